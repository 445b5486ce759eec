/*
 * A bottom input dialog for writing a comment: it keeps the soft keyboard up while shown, caps the
 * text at MAX_WORD_COUNT characters, and hands the text to a DialogListener on send. onCreate
 * sizes the window and calls initView, which binds the views and attaches the text watcher and the
 * show and dismiss listeners. The draft lives in defaultContent: the watcher copies the trimmed
 * text into it on each edit, and onShow writes it back into the field, so the last non-empty text
 * returns on the next show. Send is enabled only while the trimmed text is non-empty.
 */
package com.obnorel.android.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.midatia.common.kit.utils.TDevice;

public class CommentDialog extends BaseBottomDialog implements View.OnClickListener {
    private static final String TAG = "CommentDialog";
    private Activity mActivity;
    private EditText mContentEditText;
    private TextView mCancerTextView, mSendTextView;
    private DialogListener mDialogListener;
    /**
     * Restored into the field on each show. It holds trimmed text and is not cleared when the
     * field is emptied, so it keeps the last non-empty value.
     */
    private String defaultContent = "";
    /**
     * Starts as the dialog_hint_input string until setEditTextHint replaces it.
     */
    private String defaultHintContent;

    public interface DialogListener {
        void sendOnClick(String content);

        void cancelClick();

        void onDialogShow();

        void onDialogDismiss();
    }

    /**
     * Counted in characters (String length), not words. The text watcher cuts anything past this
     * limit.
     */
    public static final int MAX_WORD_COUNT = 10000;

    public CommentDialog(Activity context) {
        super(context, R.style.bottom_menu_dialog);
        defaultHintContent = context.getString(R.string.dialog_hint_input);
        mActivity = context;
        setOwnerActivity(mActivity);
    }

    private void initView() {
        // These are two separate listener instances, one per event. They hold no state of their
        // own.
        setOnShowListener(new DialogOpenCloseListener());
        setOnDismissListener(new DialogOpenCloseListener());
        mContentEditText = findViewById(R.id.content_EditText);
        mCancerTextView = findViewById(R.id.cancer_TextView);
        mSendTextView = (TextView) findViewById(R.id.send_TextView);
        mCancerTextView.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);

        mContentEditText.addTextChangedListener(new EditTextChangeListener());
        mContentEditText.setOnTouchListener(new EditTextOnTouchListener());
        // Puts the draft and the hint into the field when the dialog is created. onShow repeats
        // this on every show.
        mContentEditText.setText(defaultContent);
        mContentEditText.setHint(defaultHintContent);
        mContentEditText.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
        mContentEditText.setOnClickListener(this);
    }


    public String getEditTextContent() {
        // Returns an empty string until onCreate has bound the field.
        return mContentEditText == null ? "" : mContentEditText.getText().toString();
    }

    /**
     * Can only disable Send, never enable it. It needs the field bound by onCreate before it is
     * called.
     */
    public void hasNoData() {
        if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
            setSendViewEnabled(false);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard() {
        // getCurrentFocus() can return null when nothing in the dialog has focus. The catch
        // absorbs the resulting exception, so hiding does nothing in that case.
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back while the dialog is shown only dismisses it, and that dismissal still runs the
        // dismiss listener's keyboard hiding.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancer_TextView) {
            // cancelClick runs before the dialog closes. The dismiss listener then repeats the
            // focus clearing and keyboard hiding.
            if (mDialogListener != null) {
                mDialogListener.cancelClick();
            }

            mContentEditText.clearFocus();
            hideKeyBoard();
            dismiss();

        } else if (id == R.id.content_EditText) {

        } else if (id == R.id.send_TextView) {
            // Without a connection the dialog stays open and keeps its text, so the user can send
            // again later.
            if (!TDevice.hasInternet()) {

                Application.showToastShort(R.string.tip_no_internet);
                return;
            }
            // The raw, untrimmed text is sent. This check only stops a zero-length send, because
            // the button is already disabled for whitespace-only text.
            String content = mContentEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                if (mDialogListener != null) {
                    mDialogListener.sendOnClick(content);
                }
                hideKeyBoard();
                dismiss();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_layout);
        // Gravity BOTTOM with a MATCH_PARENT width and a WRAP_CONTENT height makes a full-width
        // strip at the bottom. ADJUST_RESIZE resizes the window so the field stays above the
        // keyboard.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, the field is focused and the keyboard is requested
            // 350 ms later.
            mContentEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentEditText.requestFocus();
                    showKeyBoard(mContentEditText);
                }
            }, 350);
        }
    }

    private class EditTextChangeListener implements TextWatcher {

        private CharSequence temp;//变化后的文本
        private int selectionEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Captured before truncating, then clamped to the truncated length so setSelection
            // stays within the text.
            selectionEnd = mContentEditText.getSelectionEnd();
            // temp is the same text as s, set in onTextChanged. Pasting up to 10005 characters
            // deletes positions 10000 to 10004, and a cursor that was at 10005 is clamped to
            // 10000.
            if (temp.length() > MAX_WORD_COUNT) {
                // The deletion fires this watcher again. That nested pass sees exactly 10000
                // characters and cuts nothing more.
                s.delete(MAX_WORD_COUNT, temp.length());
                int tempSelection = Math.min(selectionEnd, s.length());
                mContentEditText.setSelection(tempSelection);//设置光标在最后
            }
            // Trimming makes whitespace-only text count as empty, and the trimmed copy is what
            // setEditTextContent keeps as the draft.
            String commentContent = s.toString().trim();
            if (!TextUtils.isEmpty(commentContent)) {
                setEditTextContent(commentContent);
                setSendViewEnabled(true);
            } else {
                setSendViewEnabled(false);
            }
        }
    }

    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    public void setEditTextContent(String commentContent) {
        // Ignored until onCreate has bound the field. It only updates the stored draft, which
        // appears in the field at the next show.
        if (mContentEditText != null) {
            defaultContent = commentContent;
        }
    }

    public void setEditTextHint(String hint) {
        // Takes effect at creation or at the next show, not on a field that is already visible.
        defaultHintContent = hint;
    }

    /**
     * Besides switching the send button, it colors the field text text_dark when active and
     * text_lightest when inactive, the same color as the disabled send button.
     */
    public void setSendViewEnabled(boolean isActive) {
        if (isActive) {
            mContentEditText.setTextColor(mActivity.getResources().getColor(R.color.text_dark));
            mSendTextView.setEnabled(true);
            mSendTextView.setTextColor(mActivity.getResources().getColor(R.color.main_color));
        } else {
            mContentEditText.setTextColor(mActivity.getResources().getColor(R.color.text_lightest));
            mSendTextView.setEnabled(false);
            mSendTextView.setTextColor(mActivity.getResources().getColor(R.color.text_lightest));
        }
    }


    private class EditTextOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            // Returning false leaves the touch to the EditText's own handling.
            return false;
        }
    }

    private class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus, whether from a tap or from requestFocus, asks for the keyboard.
            if (hasFocus) {
                showKeyBoard(mContentEditText);
            }
        }
    }

    private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface arg0) {
            // Runs on every dismissal, including back, Cancel and Send. It clears focus, hides the
            // keyboard through TDevice and then hideKeyBoard, and notifies the listener in
            // between.
            mContentEditText.clearFocus();
            TDevice.hideSoftKeyboard(mCancerTextView);
            if (mDialogListener != null) {
                mDialogListener.onDialogDismiss();
            }
            hideKeyBoard();
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Without the activity the keyboard cannot be requested, so the whole setup is
            // skipped.
            if (mActivity == null)
                return;

            showKeyBoard(mContentEditText);
            if (mContentEditText == null)
                return;

            if (mDialogListener != null) {
                mDialogListener.onDialogShow();
            }
            // Writing the draft fires the text watcher, which stores it again and updates the send
            // button.
            mContentEditText.setText(defaultContent);
            if (!TextUtils.isEmpty(defaultHintContent)) {
                mContentEditText.setHint(defaultHintContent);
            }

            // When the draft is empty, the hint is set even if it is empty itself, unlike the
            // check above.
            if (TextUtils.isEmpty(defaultContent)) {
                mContentEditText.setHint(defaultHintContent);
            }

            String contentString = mContentEditText.getText().toString();
            if (!TextUtils.isEmpty(contentString)) {
                int length = contentString.length();
                // Moves the cursor to the end of the restored draft.
                mContentEditText.setSelection(length);//将光标移至文字末尾
            }

            // Repeats the watcher's decision for the restored text, but tests the untrimmed
            // string.
            if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
                setSendViewEnabled(false);
            } else {
                setSendViewEnabled(true);
            }
        }
    }

}
