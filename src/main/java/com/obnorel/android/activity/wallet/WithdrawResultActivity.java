/*
 * Confirmation screen shown after a successful withdrawal. goResult passes the amount and
 * submission time as extras, and init shows that time formatted as "yyyy-MM-dd HH:mm:ss". The
 * right toolbar text acts like the back button. A bare MvpBasePresenter is created because the
 * base activity requires a presenter.
 */
package com.obnorel.android.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.midatia.common.kit.utils.DateUtil;

public class WithdrawResultActivity extends MBaseActivity {

    TextView mTvTime;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_title_with_right_text;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Extra keys shared by goResult and init.
     */
    private static final String KEY_TIME = "key_time";
    private static final String KEY_WITHDRAW = "key_withdraw";

    public static void goResult(Context context, double price, long time){
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        intent.putExtra(KEY_WITHDRAW, price);
        intent.putExtra(KEY_TIME, time);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_withdraw_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("提交成功");
        setActionBarRight("完成");
        mTvTime = (TextView) findViewById(R.id.tv_step_one_time);

        // Missing extras fall back to 0, so a screen opened without goResult shows the time for
        // timestamp 0.
        double price = getIntent().getDoubleExtra(KEY_WITHDRAW, 0);
        long time = getIntent().getLongExtra(KEY_TIME, 0);

        mTvTime.setText(DateUtil.getDateStr(time, "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        // Closes this screen the same way the back button does.
        onBackPressed();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter<>();
    }

}
