/*
 * Shows the outcome of a finished top-up. goResult passes the charged amount and the new balance
 * in yuan as doubles, and init formats both into one sentence. The right toolbar action acts like
 * back, and since no presenter logic is used, the base Mosby presenter is supplied.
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
import com.obnorel.android.utils.PriceUtils;

public class ChargeResultActivity extends MBaseActivity {
    private static final String KEY_BALANCE = "key_balance";
    private static final String KEY_CHARGE = "key_charge";
    TextView mTvInfo;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_title_with_right_text;
    }

    public static void goResult(Context context, double charge, double balance) {
        Intent intent = new Intent(context, ChargeResultActivity.class);
        intent.putExtra(KEY_CHARGE, charge);
        intent.putExtra(KEY_BALANCE, balance);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_charge_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("充值成功");
        setActionBarRight("完成");
        mTvInfo = (TextView) findViewById(R.id.tv_info);

        // Missing extras fall back to 0, so a launch without goResult shows zero for both amounts.
        double charge = getIntent().getDoubleExtra(KEY_CHARGE, 0);
        double balance = getIntent().getDoubleExtra(KEY_BALANCE, 0);
        mTvInfo.setText("您已成功充值" + PriceUtils.getFormatPrice(charge) + "元,当前账户余额" + PriceUtils.getFormatPrice(balance) + "元");
    }

    @Override
    protected void onActionRightClick(View v) {
        super.onActionRightClick(v);
        // Closes the screen the same way as the system back button.
        onBackPressed();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
