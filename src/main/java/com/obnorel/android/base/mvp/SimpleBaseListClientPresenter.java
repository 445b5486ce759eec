/*
 * Presenter type for the simple list screens; it adds nothing to BaseListClientPresenter.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;

public interface SimpleBaseListClientPresenter<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>> extends
        BaseListClientPresenter<RESULT, RESP, V> {
}
