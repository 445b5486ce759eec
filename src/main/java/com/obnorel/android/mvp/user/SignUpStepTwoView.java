/*
 * Notified once the SMS code has been accepted.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBaseView;

public interface SignUpStepTwoView extends MBaseView {

    void executeOnSuccess();
}
