package com.midatia.common.widget;

import android.app.Activity;

public class DialogHelper {

    /**
     * Returns the dialog without showing it; the caller calls show().
     */
    public static WaitDialog getWaitDialog(Activity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }
}
