/*
 * Dialog that rises from the bottom with three text choices and reports the tapped one to an
 * OptionListener as a number. The constructor inflates the layout and sends all three clicks to
 * onClick, which maps the view id to a number, dismisses the dialog, then calls the listener.
 * onCreate pins the window to the bottom of the screen and stretches it to the width of the
 * display.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnorel.android.R;

/**
 * Bottom sheet that asks where a picture comes from: camera reports 0, gallery 1 and cancel 2.
 * The dialog closes before the listener runs.
 */
public class ChooseImageFromDialog extends Dialog implements View.OnClickListener {
    private OptionListener mListener;

    public interface OptionListener {
        void onOptionClick(int option);
    }

    public ChooseImageFromDialog(Context context, OptionListener listener) {
        // The bottom dialog style is applied through the theme passed to the superclass.
        super(context, R.style.Widget_Dialog_Bottom);
        this.mListener = listener;
        // The title feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_image_from, null);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int option;
        if (id == R.id.tv_camera) {
            option = 0;
        } else if (id == R.id.tv_gallery) {
            option = 1;
        } else {
            // Any other id, including the cancel text, reports 2, so only these three views should
            // send clicks here.
            option = 2;
        }
        dismiss();
        // A null listener is allowed; the dialog then only closes.
        if (mListener != null) {
            mListener.onOptionClick(option);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window exists only once the dialog is created, so the bottom gravity and full width
        // are set here rather than in the constructor.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }
}
