/*
 * Shows a payment-success screen with a countdown tip, and when the count runs out it either
 * returns RESULT_OK to the caller or opens the order detail screen for the order. Callers start it
 * through goPaySuccess with the order number and whether they came from the order detail screen,
 * and init reads both back from the intent. The first onResume posts one message to mHandler,
 * which then reposts itself each second, lowering seconds and redrawing mTvTip until it reaches
 * zero. onDestroy clears pending messages so no countdown step runs after the screen is gone.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;

public class OrderPaySuccessActivity extends MBaseActivity {


    private static final int MSG_GO_ORDER = 1;
    TextView mTvTip;
    private int seconds = 5;

    private static final String KEY_FROM_ORDER_DETAIL = "key_from_order_detail";
    private static final String KEY_ORDER_NUM = "key_order_num";

    private String orderNum;

    private boolean fromOrderDetail;

    // Counts down once per second, then leaves for the order detail
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GO_ORDER) {
                // Each message lowers seconds before checking it, so starting from 5 the tip shows
                // 4, 3, 2, 1 and the screen leaves on the fifth message, about four seconds after
                // the first one.
                OrderPaySuccessActivity.this.seconds--;
                if (seconds <= 0) {
                    // When opened from the order detail screen it just reports RESULT_OK and
                    // closes so that screen comes back; otherwise it opens the order detail for
                    // orderNum, passing RESULT_OK, and closes itself.
                    if (fromOrderDetail) {
                        OrderPaySuccessActivity.this.setResult(RESULT_OK);
                        OrderPaySuccessActivity.this.finish();
                    } else {
                        OrderDetailActivity.goOrderDetail(OrderPaySuccessActivity.this, orderNum, RESULT_OK);
                        finish();
                    }
                } else {
                    SpannableStringBuilder n = new SpannableStringBuilder(
                            seconds + getString(R.string.auto_go_back_detail_suffix));
                    // Only the leading number is colored: for seconds = 4 the text starts with
                    // "4", so characters 0 to 1 get the span, and a two-digit count would color
                    // both digits.
                    n.setSpan(new ForegroundColorSpan(Color.parseColor("#D72C25")), 0,
                            String.valueOf(seconds).length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mTvTip.setText(n);
                    // The next step is posted only on this branch, which is what ends the chain
                    // once the count reaches zero.
                    mHandler.sendEmptyMessageDelayed(MSG_GO_ORDER, 1000);
                }
            }
        }
    };


    /**
     * Starts this screen for a result from an activity, so the outcome comes back to that activity
     * with the given requestCode.
     */
    public static void goPaySuccess(Activity activity, String orderNum, boolean fromOrderDetail, int requestCode) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra(KEY_FROM_ORDER_DETAIL, fromOrderDetail);
        intent.putExtra(KEY_ORDER_NUM, orderNum);
        activity.startActivityForResult(intent, requestCode);

    }


    /**
     * Same as the activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void goPaySuccess(Fragment f, String orderNum, boolean fromOrderDetail, int requestCode) {
        Intent intent = new Intent(f.getContext(), OrderPaySuccessActivity.class);
        intent.putExtra(KEY_FROM_ORDER_DETAIL, fromOrderDetail);
        intent.putExtra(KEY_ORDER_NUM, orderNum);
        f.startActivityForResult(intent, requestCode);
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter<>();
    }


    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_order_pay_success;
    }

    /**
     * Guards onResume so the countdown starts only on the first resume; a later resume does not
     * post a second chain, which would make the count drop twice per second.
     */
    private boolean initTime;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_pay_success);
        mTvTip = (TextView) findViewById(R.id.tv_tip);

        fromOrderDetail = getIntent().getBooleanExtra(KEY_FROM_ORDER_DETAIL, false);
        // A missing order number extra leaves orderNum null, and it is passed on to the order
        // detail screen as it is.
        orderNum = getIntent().getStringExtra(KEY_ORDER_NUM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initTime) {
            initTime = true;
            mHandler.sendEmptyMessage(MSG_GO_ORDER);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops the chain, so a destroyed screen never calls finish
        // or opens the order detail later.
        mHandler.removeMessages(MSG_GO_ORDER);
    }


}
