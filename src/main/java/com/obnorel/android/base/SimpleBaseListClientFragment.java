/*
 * Base fragment for list screens that load one page at a time. It implements the list view
 * contract for BaseListClientFragment and supplies the default presenter; subclasses provide the
 * request, cache and display hooks.
 */
package com.obnorel.android.base;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.base.mvp.SimpleBaseListClientPresenter;
import com.obnorel.android.base.mvp.SimpleBaseListClientPresenterImpl;
import com.obnorel.android.base.mvp.SimpleBaseListClientView;

public abstract class SimpleBaseListClientFragment<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>> extends
        BaseListClientFragment<RESULT, RESP, SimpleBaseListClientView<RESULT, RESP>, SimpleBaseListClientPresenter<RESULT, RESP, SimpleBaseListClientView<RESULT, RESP>>> implements
        SimpleBaseListClientView<RESULT, RESP> {

    /**
     * Returns a new SimpleBaseListClientPresenterImpl on each call, so paging comes from
     * BaseListClientPresenterImpl.requestList with this fragment as the view.
     */
    @Override
    public SimpleBaseListClientPresenter<RESULT, RESP, SimpleBaseListClientView<RESULT, RESP>> createPresenter() {
        return new SimpleBaseListClientPresenterImpl<RESULT, RESP, SimpleBaseListClientView<RESULT, RESP>>();
    }

}
