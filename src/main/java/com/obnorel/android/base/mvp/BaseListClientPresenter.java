/*
 * Presenter contract for paged lists shown by a BaseListClientView.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;

public interface BaseListClientPresenter<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>> extends
        MBasePresenter<V> {

    /**
     * Starts loading pageNumber; pullToRefresh and isHideLoading control the loading state and
     * cache use.
     */
    public void requestList(boolean pullToRefresh, boolean isHideLoading, int pageNumber);

}
