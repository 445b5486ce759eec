/*
 * Extends the base list presenter over GetConsultListResult items and adds requestNewAnswer, a
 * request for newly answered consults.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetConsultListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;

public interface ConsultListPresenter extends BaseListClientPresenter<GetConsultListResult, GetBaseListResultClientResponse<GetConsultListResult>, ConsultListView> {

    void requestNewAnswer();
}
