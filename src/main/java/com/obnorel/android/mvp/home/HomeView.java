/*
 * View contract for the home screen: the base paged-list callbacks plus delivery of the summed
 * message count.
 */
package com.obnorel.android.mvp.home;

import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.result.GetHomeResult;
import com.obnorel.android.base.mvp.BaseListClientView;

public interface HomeView extends BaseListClientView<GetHomeResult, GetHomeResultResponse> {

    void executeOnLoadMessageCount(int count);

}
