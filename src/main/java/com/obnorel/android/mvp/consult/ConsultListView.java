/*
 * Consult list view; besides the base list callbacks it receives the count of newly answered
 * consults and an ask id.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetConsultListResult;
import com.obnorel.android.base.mvp.BaseListClientView;

public interface ConsultListView extends BaseListClientView<GetConsultListResult, GetBaseListResultClientResponse<GetConsultListResult>> {

    void executeOnLoadNewAnswer(int newCount, String askId);
}
