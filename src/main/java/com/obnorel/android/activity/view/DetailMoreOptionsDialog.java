/*
 * Shows a bottom sheet with four options: message, home, search and report. A tap on any of them
 * reports the index 0 to 3 to an OptionListener and then closes the sheet. Cancel calls onCancel
 * with the dialog and then dismisses. clickMessage and clickHome give the same result as tapping
 * those rows. The onCreate override pins the window to the bottom and sets its width to the
 * display width.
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

public class DetailMoreOptionsDialog extends Dialog implements View.OnClickListener {
    private OptionListener mListener;


    public interface OptionListener {
        void onOptionClick(int option);
        void onCancel(Dialog dialog);
    }

    /**
     * init attaches the click listeners before mListener is assigned. This works because no click
     * can arrive during construction, and the handlers read the field only when clicked.
     */
    public DetailMoreOptionsDialog(Context context, OptionListener listener) {
        super(context, R.style.Widget_Dialog_Bottom);
        init(context);
        this.mListener = listener;
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_detail_more_options, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> clickCancel());
        view.findViewById(R.id.ly_message).setOnClickListener(this);
        view.findViewById(R.id.ly_home).setOnClickListener(this);
        view.findViewById(R.id.ly_search).setOnClickListener(this);
        view.findViewById(R.id.ly_report).setOnClickListener(this);

        setContentView(view);
    }

    /**
     * The indexes are fixed: message is 0, home 1, search 2, report 3. The listener runs before
     * dismiss. A null listener means the tap only closes the sheet, and clicks from any other id
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ly_message){
            if(mListener != null){
                mListener.onOptionClick(0);
            }
            dismiss();
        } else if(id == R.id.ly_home){
            if(mListener != null){
                mListener.onOptionClick(1);
            }
            dismiss();
        } else if(id == R.id.ly_search){
            if(mListener != null){
                mListener.onOptionClick(2);
            }
            dismiss();
        } else if(id == R.id.ly_report){
            if(mListener != null){
                mListener.onOptionClick(3);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is set to the display width so the sheet spans the screen. The height is left
        // as the window attributes already hold it.
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    /**
     * Cancel passes this dialog to the listener before dismissing, so the listener still gets a
     * live dialog reference.
     */
    public void clickCancel() {
        if(mListener != null){
            mListener.onCancel(this);
        }
        dismiss();
    }

    /**
     * Reports index 0, the message option, like a tap on ly_message.
     */
    public void clickMessage() {
        if (mListener != null) {
            mListener.onOptionClick(0);
        }
        dismiss();
    }

    /**
     * Reports index 1, the home option, like a tap on ly_home.
     */
    public void clickHome() {
        if (mListener != null) {
            mListener.onOptionClick(1);
        }
        dismiss();
    }
}
