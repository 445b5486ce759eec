/*
 * View type for the simple list screens; it adds nothing to BaseListClientView.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;

public interface SimpleBaseListClientView<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>> extends BaseListClientView<RESULT, RESP> {
}
