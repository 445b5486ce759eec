package com.midatia.common.base.mvp;

import android.content.DialogInterface;

import com.midatia.common.widget.WaitDialog;

/**
 * View contract of BaseLceActivity / BaseLceFragment: wait dialog, availability and API service
 * creation on top of the LCE states.
 */
public interface BaseLceView extends TMvpLceView {

    /**
     * The overloads differ only in where the message comes from (a resource id or text) and in how
     * cancelling is set up.
     */
    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resid);

    WaitDialog showWaitDialog(String message);

    WaitDialog showWaitDialog(int resid, boolean cancelable);

    WaitDialog showWaitDialog(String message, boolean cancelable);

    WaitDialog showWaitDialog(int resid, DialogInterface.OnCancelListener onCancelListener);

    WaitDialog showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener);

    void hideWaitDialog();

    boolean isAvailable();

    boolean isVisible();

    <API> API createApiService(Class<API> clz);
}
