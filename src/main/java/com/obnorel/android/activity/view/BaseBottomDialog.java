/*
 * Wraps any dialog content inside a FrameLayout root inflated from common_dialog. onCreate or the
 * first setContentView call, whichever runs first, creates that root once. Each setContentView
 * overload adds the given view to the root and then installs the root as the dialog's content.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorel.android.R;

public class BaseBottomDialog extends Dialog {


    public BaseBottomDialog(Context context) {
        super(context);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseBottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Reused across calls, so each setContentView adds one more child instead of replacing the
     * last.
     */
    protected FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRootView == null)
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);
    }

    @Override
    public void setContentView(int layoutResID) {

        // Inflated with no parent, so the layout's root parameters are not applied until the view
        // is added to mRootView.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);

        if (mRootView == null)
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);

        if (view != null)
            mRootView.addView(view);

        super.setContentView(mRootView);

    }

    @Override
    public void setContentView(View view) {
        if (mRootView == null)
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);
        if (view != null)
            mRootView.addView(view);

        super.setContentView(mRootView);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mRootView == null)
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);
        if (view != null)
            mRootView.addView(view);

        // The params apply to mRootView, not to the view passed in.
        super.setContentView(mRootView, params);
    }

    @Override
    public void show() {
        super.show();
    }

}
