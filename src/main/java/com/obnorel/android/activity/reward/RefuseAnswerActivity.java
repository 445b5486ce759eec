/*
 * Collects a reason for rejecting an answer to a reward and submits it through
 * RefuseAnswerPresenter. The reward and answer ids come in as int extras from goRefuse, which
 * starts the screen for a result. Three preset reason labels can fill the text box, and the right
 * toolbar button checks the text before calling the presenter. A successful rejection sets
 * RESULT_OK and closes the screen.
 */
package com.obnorel.android.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.reward.RefuseAnswerPresenter;
import com.obnorel.android.mvp.reward.RefuseAnswerPresenterImpl;
import com.obnorel.android.mvp.reward.RefuseAnswerView;
import com.midatia.common.kit.utils.TDevice;

public class RefuseAnswerActivity extends MBaseActivity<RefuseAnswerView, RefuseAnswerPresenter> implements RefuseAnswerView {

    private static final String KEY_REWARD_ID = "key_reward_id";
    private static final String KEY_ANSWER_ID = "key_answer_id";

    /**
     * Because the screen is started with startActivityForResult, the caller's onActivityResult
     * receives RESULT_OK with the given requestCode after a successful rejection.
     */
    public static void goRefuse(Activity activity, int reward_id, int answer_id, int requestCode) {
        Intent intent = new Intent(activity, RefuseAnswerActivity.class);
        intent.putExtra(KEY_REWARD_ID, reward_id);
        intent.putExtra(KEY_ANSWER_ID, answer_id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reward_refuse;
    }

    private int mRewardId;
    private int mAnswerId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("拒绝打赏");
        setActionBarRight("确认");
        // A missing extra leaves -1, and that value is passed unchanged to the presenter.
        mRewardId = getIntent().getIntExtra(KEY_REWARD_ID, -1);
        mAnswerId = getIntent().getIntExtra(KEY_ANSWER_ID, -1);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mTvReason1 = (TextView) findViewById(R.id.tv_reason_1);
        mTvReason2 = (TextView) findViewById(R.id.tv_reason_2);
        mTvReason3 = (TextView) findViewById(R.id.tv_reason_3);

        mTvReason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickReason1();
            }
        });
        mTvReason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickReason2();
            }
        });
        mTvReason3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickReason3();
            }
        });
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        // The text is trimmed first, so input made only of spaces counts as empty.
        String value = mEtReason.getText().toString().trim();
        // With an empty reason the user gets a toast, the focus moves to the input and the
        // keyboard opens, and no request is sent.
        if (TextUtils.isEmpty(value)) {
            Application.showToastShort("请输入拒绝打赏理由~");
            mEtReason.requestFocus();
            TDevice.showSoftKeyboard(mEtReason);
            return;
        }

        // The outcome comes back through RefuseAnswerView callbacks such as
        // executeOnRejectSuccess.
        presenter.requestRejectAnswer(mRewardId, mAnswerId, value);
    }

    EditText mEtReason;

    TextView mTvReason1;
    TextView mTvReason2;
    TextView mTvReason3;

    @Override
    public RefuseAnswerPresenter createPresenter() {
        return new RefuseAnswerPresenterImpl();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Tapping a preset replaces whatever the user typed. Moving the selection to the text's length
     * puts the cursor after the inserted reason, for example at 6 for a 6-character label.
     */
    public void clickReason1() {
        mEtReason.setText(mTvReason1.getText());
        mEtReason.setSelection(mEtReason.getText().toString().length());
    }

    public void clickReason2() {
        mEtReason.setText(mTvReason2.getText());
        mEtReason.setSelection(mEtReason.getText().toString().length());
    }

    public void clickReason3() {
        mEtReason.setText(mTvReason3.getText());
        mEtReason.setSelection(mEtReason.getText().toString().length());
    }

    @Override
    public void executeOnRejectSuccess() {
        Application.showToastShort("拒绝成功~");
        // RESULT_OK reaches the activity that called goRefuse before this screen finishes. A back
        // press without success returns no OK result.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
