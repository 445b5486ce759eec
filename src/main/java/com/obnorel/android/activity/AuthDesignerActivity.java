/*
 * Shows the current user's designer verification record and submits it for review. init binds the
 * views and calls refresh(true). requestData asks the presenter for the stored auth info, which
 * comes back in executeOnLoadInfo. That method keeps the info in mData and sets up the form for
 * one of four cases: not yet submitted, under review, approved or rejected. Submitting, or
 * withdrawing a pending review, goes through the presenter; on success the screen reloads the info
 * to show the new state.
 */
package com.obnorel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.designer.DesignerAuthPresenter;
import com.obnorel.android.mvp.user.designer.DesignerAuthPresenterImpl;
import com.obnorel.android.mvp.user.designer.DesignerAuthView;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;

public class AuthDesignerActivity extends MBaseActivity<DesignerAuthView, DesignerAuthPresenter>
        implements DesignerAuthView {


    TextView mTvReason;


    View authTip;
    TextView mBtnSubmit;

    EditText mEtCompany;

    EditText mEtPosition;

    EditText mEtMobile;

    EditText mEtRealName;

    TextView mTvNickname;

    /**
     * Last loaded auth info, possibly null. It is passed to the presenter on submit and cancel,
     * and read by onActionRightClick to decide whether to act.
     */
    private IDAuthInfo mData;

    private TextView mTvLastTime;

    private TextView mTvState;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_designer_auth;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("设计师认证");
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvLastTime = (TextView) findViewById(R.id.tv_last_time);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mEtRealName = (EditText) findViewById(R.id.et_realname);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPosition = (EditText) findViewById(R.id.et_position);
        mEtCompany = (EditText) findViewById(R.id.et_company);
        authTip = findViewById(R.id.tv_auth_tip);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mBtnSubmit = (TextView) findViewById(R.id.tv_submit);
        // The nickname is for display only and is not part of the submission.
        User currentUser = Application.getCurrentUser();
        if (currentUser != null) {
            mTvNickname.setText(currentUser.getNickname());
        }
        // Called last, after every view is found, because executeOnLoadInfo writes into all of
        // them.
        refresh(true);

    }

    /**
     * Paging hook from the base class. There is a single record here, so page is unused and only
     * clean is passed to the presenter.
     */
    @Override
    protected void requestData(int page, boolean clean, boolean refreshHeader) {
        super.requestData(page, clean, refreshHeader);
        presenter.requestDesignerAuthInfo(clean);
    }

    @Override
    public DesignerAuthPresenter createPresenter() {
        return new DesignerAuthPresenterImpl();
    }


    /**
     * Checks the four fields in screen order and stops at the first empty one. It uses that
     * field's hint as the toast text, focuses the field and opens the keyboard.
     */
    public void clickSubmit(View view) {
        String realName = mEtRealName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String position = mEtPosition.getText().toString().trim();
        String company = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            Application.showToastShort(mEtRealName.getHint().toString());
            mEtRealName.requestFocus();
            TDevice.showSoftKeyboard(mEtRealName);
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            return;
        }
        if (TextUtils.isEmpty(position)) {
            Application.showToastShort(mEtPosition.getHint().toString());
            mEtPosition.requestFocus();
            TDevice.showSoftKeyboard(mEtPosition);
            return;
        }
        if (TextUtils.isEmpty(company)) {
            Application.showToastShort(mEtCompany.getHint().toString());
            mEtCompany.requestFocus();
            TDevice.showSoftKeyboard(mEtCompany);
            return;
        }
        // mData is passed exactly as last loaded and can be null.
        presenter.requestSubmit(realName, mobile, position, company, mData);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void executeOnLoadInfo(IDAuthInfo data) {
        mData = data;
        // Editable case: no record at all, or a user not on the white list whose record has state
        // -2, or state 0 with no create time. Fields are refilled from the record if there is one;
        // otherwise they are cleared and the user's phone is prefilled.
        if (data == null
                || (!data.isIs_user_white()
                && ((data.getState() == 0 && TextUtils.isEmpty(data.getCreate_time())) || data.getState() == -2))) {
            setActionBarTitle("设计师认证");
            mEtRealName.setEnabled(true);
            mEtMobile.setEnabled(true);
            mEtPosition.setEnabled(true);
            mEtCompany.setEnabled(true);
            if (data != null) {
                mEtRealName.setText(data.getRealname());
                mEtMobile.setText(data.getTel());
                mEtPosition.setText(data.getPosition());
                mEtCompany.setText(data.getCompany());
            } else {
                mEtRealName.setText("");
                mEtMobile.setText(Application.getCurrentUser().getTel());
                mEtPosition.setText("");
                mEtCompany.setText("");
            }
            // Status, last time and reject reason are hidden, and the right action is cleared,
            // since there is no pending review to withdraw.
            mTvState.setVisibility(View.GONE);
            mTvLastTime.setVisibility(View.GONE);

            mBtnSubmit.setText("提交审核");
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setVisibility(View.VISIBLE);

            authTip.setVisibility(View.VISIBLE);
            mTvReason.setVisibility(View.GONE);

            setActionBarRight("");
        } else {
            // Read-only case: state 0 with a create time is under review, and state 1 is approved.
            // The fields show the record and are disabled. Any record matching none of these
            // branches, e.g. a white-listed user with state -2, leaves the views as they were.
            if ((data.getState() == 0 && !TextUtils.isEmpty(data.getCreate_time())) || data.getState() == 1) {
                mEtRealName.setText(data.getRealname());
                mEtMobile.setText(data.getTel());
                mEtPosition.setText(data.getPosition());
                mEtCompany.setText(data.getCompany());

                mEtRealName.setEnabled(false);
                mEtMobile.setEnabled(false);
                mEtPosition.setEnabled(false);
                mEtCompany.setEnabled(false);

                // Under review: the submit button is disabled with a review label, the status and
                // last send time are shown, and the right action is enabled so onActionRightClick
                // can offer to edit.
                if (data.getState() == 0) {
                    setActionBarTitle("设计师认证(审核中)");

                    mTvReason.setVisibility(View.GONE);

                    authTip.setVisibility(View.VISIBLE);

                    mBtnSubmit.setText("审核中");
                    mBtnSubmit.setEnabled(false);
                    mBtnSubmit.setVisibility(View.VISIBLE);
                    mTvState.setText("审核中");
                    mTvState.setVisibility(View.VISIBLE);
                    mTvLastTime.setText("上次提交审核时间：" + data.getSend_review_time());
                    mTvLastTime.setVisibility(View.VISIBLE);

                    setActionBarRight("修改");
                } else if (data.getState() == 1) {
                    // Approved: tip, reason, submit button and last time are all hidden, leaving
                    // only the status line.
                    authTip.setVisibility(View.GONE);
                    setActionBarTitle("设计师认证(已认证)");
                    mTvReason.setVisibility(View.GONE);
                    mBtnSubmit.setVisibility(View.GONE);
                    mTvLastTime.setVisibility(View.GONE);
                    mTvState.setText("已通过审核");
                    mTvState.setVisibility(View.VISIBLE);
                    mTvLastTime.setText("上次提交审核时间：" + data.getSend_review_time());
                    mTvLastTime.setVisibility(View.GONE);
                    setActionBarRight("");

                }
            } else if (data.getState() == -1) {
                // Rejected (state -1): fields stay editable with the old values, the button
                // resubmits, and the last send time and reject reason are shown.
                setActionBarTitle("设计师认证(审核未通过)");

                mEtRealName.setText(data.getRealname());
                mEtMobile.setText(data.getTel());
                mEtPosition.setText(data.getPosition());
                mEtCompany.setText(data.getCompany());

                mEtRealName.setEnabled(true);
                mEtMobile.setEnabled(true);
                mEtPosition.setEnabled(true);
                mEtCompany.setEnabled(true);

                mBtnSubmit.setText("已修改，并重新提交审核");
                mBtnSubmit.setEnabled(true);
                mBtnSubmit.setVisibility(View.VISIBLE);

                authTip.setVisibility(View.VISIBLE);
                mTvState.setVisibility(View.GONE);
                mTvLastTime.setText("上次提交审核时间：" + data.getSend_review_time());
                mTvLastTime.setVisibility(View.VISIBLE);
                mTvReason.setText("失败原因：" + data.getReject_reason());
                mTvReason.setVisibility(View.VISIBLE);
                setActionBarRight("");
            }

        }
        // Runs in every case and moves the cursor to the end of the real name.
        mEtRealName.setSelection(mEtRealName.getText().toString().length());
    }

    @Override
    protected void onActionRightClick(View view) {
        super.onActionRightClick(view);
        // Acts only in the under-review case, the same state that shows the right action; in other
        // states only the base handler runs.
        if (mData != null && !TextUtils.isEmpty(mData.getCreate_time()) && mData.getState() == 0) {
            new CustomDialog.Builder(this)
                    .setMessage("确定需要修改设计师认证信息吗？\n修改完成后请再次提交审核。")
                    .setNegative("取消", null)
                    .setPositive("确定修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // cancelAuth runs only after the user confirms. Success arrives in
                            // executeOnCancelSuccess.
                            presenter.cancelAuth(mData);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void executeOnCancelSuccess() {
        Application.showToastShort("已撤销认证申请~");
        // Reloads so the form reflects the record after the pending review is withdrawn.
        refresh(true);
    }

    @Override
    public void executeOnSubmitSuccess() {
        Application.showToastShort("已提交认证，请您耐心等待~");
        // Reloads so the screen shows the state of the new submission.
        refresh(true);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

}
