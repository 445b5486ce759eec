/*
 * Bottom dialog for choosing a payment channel. The constructor inflates the layout and routes the
 * two channel rows and the cancel text to onClick. A channel dismisses the dialog first and then
 * reports its number to onOptionClick; cancel reports to onCancel first and dismisses afterwards.
 * onCreate pins the window to the bottom and makes it as wide as the display.
 */
package com.obnorel.android.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnorel.android.R;

/**
 * Bottom sheet for the pay channel: Alipay reports 0 and WeChat 1. The cancel button reports
 * onCancel; back and tap-outside go to the caller's own OnCancelListener, if any.
 */
public class ChoosePayTypeDialog extends Dialog implements View.OnClickListener {
    private OptionListener mListener;

    public interface OptionListener {
        void onOptionClick(int payType);

        void onCancel(Dialog dialog);
    }

    public ChoosePayTypeDialog(Activity activity, OptionListener listener) {
        // The bottom dialog style is applied through the theme passed to the superclass.
        super(activity, R.style.Widget_Dialog_Bottom);
        this.mListener = listener;
        // The title feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_pay_type, null);
        view.findViewById(R.id.ly_alipay).setOnClickListener(this);
        view.findViewById(R.id.ly_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A channel row closes the dialog before the listener runs, so the listener sees a dialog
        // that is already dismissed.
        if (id == R.id.ly_alipay) {
            dismiss();
            if (mListener != null) {
                mListener.onOptionClick(0);
            }
        } else if (id == R.id.ly_wechat) {
            dismiss();
            if (mListener != null) {
                mListener.onOptionClick(1);
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel calls the listener while the dialog is still showing and passes this dialog,
            // and only then dismisses it.
            if (mListener != null) {
                mListener.onCancel(this);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window exists only once the dialog is created, so the bottom gravity and full width
        // are applied here rather than in the constructor.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }
}
