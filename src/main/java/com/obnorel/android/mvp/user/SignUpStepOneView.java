/*
 * Results of the SMS code request, with mobile and zone echoed back on success.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.mvp.MBaseView;

public interface SignUpStepOneView extends MBaseView {

    void executeGetCodeSuccess(String mobile, String zone, GetRegCodeResult result);



    void executeGetCodeError(int errorCode, String message);
}
