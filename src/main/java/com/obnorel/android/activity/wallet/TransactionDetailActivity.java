/*
 * Shows one TransactionRecord passed in as a Parcelable: title, signed and coloured amount, time
 * and remark, plus a withdrawal progress block whose rows depend on the withdraw order state. All
 * views are looked up in init before the record is read. In every case the state switch sets the
 * visibility of all five status views, so no row keeps whatever state the layout gave it. Only
 * states 10, 20 and 30 show the block.
 */
package com.obnorel.android.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.TransactionRecord;
import com.obnorel.android.utils.PriceUtils;

public class TransactionDetailActivity extends MBaseActivity {
    /**
     * The extra key is the list activity's simple class name. goDetail writes and init reads
     * through this constant, so the value only has to match itself.
     */
    private static final String KEY_DATA = TransactionListActivity.class.getSimpleName();
    TextView mTvTitle;
    TextView mTvPrice;
    TextView mTvTime;
    TextView mTvRemark;
    TextView mTvStatus;
    View statusSplit;
    View lyStatus;

    View rlStart;
    View rlDone;
    View rlDoing;
    TextView mTvStartTime;
    TextView mTvOptName;
    TextView mTvOptTime;
    ImageView mIvDone;

    /**
     * putExtra here needs the record to be Parcelable; init reads it back with getParcelableExtra
     * under the same key.
     */
    public static void goDetail(Context context, TransactionRecord transactionRecord) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra(KEY_DATA, transactionRecord);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_transaction_record_detail;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("明细");
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        statusSplit = findViewById(R.id.status_split);
        lyStatus = findViewById(R.id.ly_status);

        rlStart = findViewById(R.id.rl_start);
        rlDone = findViewById(R.id.rl_done);
        rlDoing = findViewById(R.id.rl_doing);
        mTvStartTime = (TextView) findViewById(R.id.tv_step_one_time);
        mTvOptName = (TextView) findViewById(R.id.tv_step_two_title_done);
        mTvOptTime = (TextView) findViewById(R.id.tv_step_two_desc_done);
        mIvDone = (ImageView) findViewById(R.id.iv_step_two_done);

        // The fields are read below without a null check, so the activity expects to be opened
        // through goDetail.
        TransactionRecord transactionRecord = getIntent().getParcelableExtra(KEY_DATA);

        mTvTitle.setText(transactionRecord.getTitle());
        // The sign comes from getYuan and the absolute value is formatted. For example, -25.5
        // shows as "-" plus the formatted 25.5 in red, while 0 counts as positive and shows "+" in
        // green.
        mTvPrice.setText((transactionRecord.getYuan() >= 0 ? "+" : "-")
                + PriceUtils.getFormatPrice(Math.abs(transactionRecord.getYuan())));
        mTvPrice.setTextColor(mTvPrice.getResources().getColor(transactionRecord.getYuan()
                >= 0 ? R.color.main_green : R.color.main_red));
        mTvTime.setText(transactionRecord.getCreate_time());
        mTvRemark.setText(transactionRecord.getRemark());

        switch (transactionRecord.getWithdraw_order_state()) {
            // State 10 shows the start row and the in-progress row, fills only the creation time,
            // and hides the done row.
            case 10:
                mTvStatus.setText("待审核");
                statusSplit.setVisibility(View.VISIBLE);
                lyStatus.setVisibility(View.VISIBLE);
                rlDoing.setVisibility(View.VISIBLE);
                rlDone.setVisibility(View.GONE);
                rlStart.setVisibility(View.VISIBLE);
                mTvStartTime.setText(transactionRecord.getWithdraw_order_create_time());
                break;
            // State 20 swaps the in-progress row for the done row, with the refusal text, the
            // operation time and the error icon.
            case 20:
                mTvStatus.setText("已拒绝");
                statusSplit.setVisibility(View.VISIBLE);
                lyStatus.setVisibility(View.VISIBLE);
                rlDoing.setVisibility(View.GONE);
                rlDone.setVisibility(View.VISIBLE);
                rlStart.setVisibility(View.VISIBLE);
                mTvOptName.setText("已拒绝提现");
                mTvOptTime.setText(transactionRecord.getWithdraw_order_opt_time());
                mTvStartTime.setText(transactionRecord.getWithdraw_order_create_time());
                mIvDone.setImageResource(R.mipmap.ic_step_done_error);
                break;
            // State 30 uses the same done row as 20, with the arrival text and the normal done
            // icon. Both cases set the icon explicitly because the one view shows either image.
            case 30:
                mTvStatus.setText("已到账");
                statusSplit.setVisibility(View.VISIBLE);
                lyStatus.setVisibility(View.VISIBLE);
                rlDoing.setVisibility(View.GONE);
                rlDone.setVisibility(View.VISIBLE);
                rlStart.setVisibility(View.VISIBLE);
                mTvOptName.setText("提现已到账");
                mTvOptTime.setText(transactionRecord.getWithdraw_order_opt_time());
                mTvStartTime.setText(transactionRecord.getWithdraw_order_create_time());
                mIvDone.setImageResource(R.mipmap.ic_step_done);
                break;
            // Any other state hides the whole progress block, including its divider.
            default:
                rlDoing.setVisibility(View.GONE);
                rlDone.setVisibility(View.GONE);
                rlStart.setVisibility(View.GONE);
                statusSplit.setVisibility(View.GONE);
                lyStatus.setVisibility(View.GONE);
                break;
        }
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
