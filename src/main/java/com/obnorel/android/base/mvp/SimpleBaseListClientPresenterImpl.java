/*
 * Concrete presenter for the simple list screens; it adds no behavior and inherits requestList
 * from BaseListClientPresenterImpl.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;

public class SimpleBaseListClientPresenterImpl<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>> extends
        BaseListClientPresenterImpl<RESULT, RESP, V> implements SimpleBaseListClientPresenter<RESULT, RESP, V> {
}
