/*
 * Shows the user's invite code and discount usage, the friends they invited, and who invited them.
 * From here the user can share the code, enter an inviter's code, or go on to ordering. Each load
 * asks the presenter for invite info; executeOnLoadInfo stores it in mData and rebuilds the views,
 * and the click handlers read mData to choose an action. A code entered in the dialog goes to
 * presenter.setWhoInviteMe, and its success triggers a refresh. Sharing goes from the presenter to
 * executeGetShareInfo and then to handleShare, which needs loaded data with a code.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alexvasilkov.android.commons.ui.KeyboardHelper;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.result.MyInviteCodeInfo;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.databinding.ItemIInviteBinding;
import com.obnorel.android.mvp.invite_code.MyInviteCodePresenter;
import com.obnorel.android.mvp.invite_code.MyInviteCodePresenterImpl;
import com.obnorel.android.mvp.invite_code.MyInviteCodeView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.util.List;

public class MyInviteCodeActivity extends MBaseActivity<MyInviteCodeView, MyInviteCodePresenter>
        implements MyInviteCodeView, View.OnClickListener {

    /**
     * Passes no extras; all content is fetched by requestData.
     */
    public static void goMyInviteCode(Context context) {
        context.startActivity(new Intent(context, MyInviteCodeActivity.class));
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_invite_code;
    }

    /**
     * Bound once in init and filled each time executeOnLoadInfo runs.
     */
    private TextView mTvInviteCode;
    private TextView mTvNotJoin;
    private TextView mTvHasCount;
    private TextView mTvLessCount;
    private TextView mTvBtn1;
    private TextView mTvBtn2;
    private TextView mTvLabelIInvite;
    private View lyHasJoin;
    private View lyLessJoin;
    private View splitHas;
    private LinearLayout lyIInviteWho;


    /**
     * Inviter views: hasInvite shows an existing inviter and whoInviteMe offers code entry, and
     * executeOnLoadInfo shows exactly one of them.
     */
    private View hasInvite;
    private View whoInviteMe;
    private ImageView mIvAvatar;
    private TextView mTvNickName;
    private View mTvHasTip;
    private View mTvCounTip;

    @Override
    public MyInviteCodePresenter createPresenter() {
        return new MyInviteCodePresenterImpl();
    }

    @Override
    protected void requestData(int page, boolean clean, boolean refreshHeader) {
        // Every load, including refreshes, also fetches the invite info after the base class's own
        // work.
        super.requestData(page, clean, refreshHeader);
        presenter.requestInviteInfo();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_invite_code);
        // All views are looked up before refresh(true) at the end, so the first result finds the
        // fields set.
        mTvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        mTvNotJoin = (TextView) findViewById(R.id.tv_not_join);
        mTvHasCount = (TextView) findViewById(R.id.tv_has_count);
        mTvLessCount = (TextView) findViewById(R.id.tv_less_count);
        mTvBtn1 = (TextView) findViewById(R.id.tv_btn_1);
        mTvBtn2 = (TextView) findViewById(R.id.tv_btn_2);

        mTvLabelIInvite = (TextView) findViewById(R.id.tv_label_i_invite);
        lyHasJoin = findViewById(R.id.ly_has_join);
        lyLessJoin = findViewById(R.id.ly_less_join);
        splitHas = findViewById(R.id.split_has);
        lyIInviteWho = (LinearLayout) findViewById(R.id.ly_i_invite_who);
        hasInvite = findViewById(R.id.has_invite);
        whoInviteMe = findViewById(R.id.ly_who_invite_me);

        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvHasTip = findViewById(R.id.tv_has_tip);
        mTvCounTip = findViewById(R.id.tv_count_tip);

        findViewById(R.id.ly_share_invite_code).setOnClickListener(this);
        findViewById(R.id.ly_has_join).setOnClickListener(this);
        findViewById(R.id.ly_less_join).setOnClickListener(this);
        findViewById(R.id.ly_btn).setOnClickListener(this);
        findViewById(R.id.ly_who_invite_me).setOnClickListener(this);

        refresh(true);
    }

    @Override
    public void onClick(View v) {
        // Both count rows open the custom product list, and the inviter row opens code entry.
        if (v.getId() == R.id.ly_share_invite_code) {
            // 去分享
            presenter.requestShareInfo();
        } else if (v.getId() == R.id.ly_has_join || v.getId() == R.id.ly_less_join) {
            MyCustomProductListActivity.goMyCustomProductList(MyInviteCodeActivity.this);
        } else if (v.getId() == R.id.ly_btn) {
            if (mData == null)
                return;
            // With no discount used yet, or with chances left, the button goes to ordering a custom
            // product; otherwise it goes to inviting friends, matching the labels set in
            // executeOnLoadInfo.
            if (mData.getTimes_used() <= 0 || mData.getTimes() > 0) {
                WebViewActivity.goMain(MyInviteCodeActivity.this);
            } else {
                presenter.requestShareInfo();
            }

        } else if (v.getId() == R.id.ly_who_invite_me) {
            handleInputInviteCode();
        }
    }

    private void handleInputInviteCode() {
        // The dialog focuses the field and raises the keyboard once it is shown.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_input_invite_code, null, false);
        final EditText etInviteCode = (EditText) layout.findViewById(R.id.et_invite_code);
        new CustomDialog.Builder(this)
                .setCancelable(true)
                .setTitle("好友的邀请码")
                .setContentView(layout)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        etInviteCode.requestFocus();
                        KeyboardHelper.showSoftKeyboard(MyInviteCodeActivity.this, etInviteCode);
                    }
                })
                .setPositive("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = etInviteCode.getText().toString();
                        // TextUtils.isEmpty only checks for zero length, so a code of spaces
                        // passes. Empty input shows the field's hint as a toast and keeps the
                        // dialog open, because dismiss is only called in the other branch.
                        if (TextUtils.isEmpty(code)) {
                            Application.showToast(etInviteCode.getHint().toString() + "");
                            etInviteCode.requestFocus();
                            KeyboardHelper.showSoftKeyboard(MyInviteCodeActivity.this, etInviteCode);
                        } else {
                            // The keyboard is hidden before dismissing so it does not stay over
                            // the activity; the raw text is then sent to the presenter.
                            etInviteCode.clearFocus();
                            KeyboardHelper.hideSoftKeyboard(MyInviteCodeActivity.this, etInviteCode);
                            dialog.dismiss();
                            presenter.setWhoInviteMe(code);
                        }
                    }
                })
                .setNegative("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etInviteCode.clearFocus();
                        KeyboardHelper.hideSoftKeyboard(MyInviteCodeActivity.this, etInviteCode);
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Null until the first executeOnLoadInfo; onClick and handleShare both return early while it
     * is null.
     */
    private MyInviteCodeInfo mData;

    private void handleShare(final GetCustomProductShareInfoResponse.ShareInfo info) {
        // Sharing does nothing until data is loaded with a non-empty code, even if share info has
        // already arrived.
        if (mData == null || TextUtils.isEmpty(mData.getCode())) {
            return;
        }
        // 接入分享
        new ShareHelper(this, info.getTitle(), info.getUrl(), info.getDesc(), null,
                new ShareHelper.OnShareCallBack() {
                    @Override
                    public void onShareImage(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareSuccess() {
                    }

                    @Override
                    public void onShareGoodsImage(SHARE_MEDIA platform) {
                    }
                }).shareInviteCode();
    }

    @Override
    public void executeOnLoadInfo(MyInviteCodeInfo data) {
        // Stores the data first so later clicks and shares see the latest values.
        this.mData = data;
        //执行填充页面数据

        mTvInviteCode.setText(data.getCode());
        // With no discount used, the count rows are hidden and the button invites ordering.
        // Otherwise the counts are shown, and the button labels depend on what remains: for
        // example, times_used 1 with times 0 gives invite labels, while times 2 gives ordering
        // labels. The not-joined text set visible here is overridden further down by the inviter
        // section.
        if (data.getTimes_used() <= 0) {
            // 显示我未定制
            mTvNotJoin.setVisibility(View.VISIBLE);
            lyHasJoin.setVisibility(View.GONE);
            lyLessJoin.setVisibility(View.GONE);
            splitHas.setVisibility(View.GONE);

            mTvBtn1.setText("我要定制商品");
            mTvBtn2.setText("享受首单特惠活动优惠");
        } else {
            // 显示享受优惠的情况
            mTvNotJoin.setVisibility(View.GONE);
            mTvHasCount.setText(data.getTimes_used() + "次");
            mTvLessCount.setText(data.getTimes() + "次");
            mTvNotJoin.setVisibility(View.GONE);
            lyHasJoin.setVisibility(View.VISIBLE);
            lyLessJoin.setVisibility(View.VISIBLE);
            splitHas.setVisibility(View.VISIBLE);
            if (data.getTimes() > 0) {
                mTvBtn1.setText("我要定制商品");
                mTvBtn2.setText("再次享受首单特惠活动优惠");
            } else {
                mTvBtn1.setText("邀请好友");
                mTvBtn2.setText("各增加1次首单特惠活动机会");
            }

        }

        // 处理我邀请的好友
        mTvLabelIInvite.setVisibility(View.GONE);
        // Clears rows from earlier loads so a refresh does not duplicate friends; the label and
        // container stay hidden unless the list has entries.
        lyIInviteWho.removeAllViews();
        lyIInviteWho.setVisibility(View.GONE);
        List<MyInviteCodeInfo.InviteByMe> inviteByMes = data.getInvitedByMe();
        if (inviteByMes != null && !inviteByMes.isEmpty()) {
            ItemIInviteBinding binding;
            for (MyInviteCodeInfo.InviteByMe inviteByMe : inviteByMes) {
                // Each friend row is inflated through data binding with no parent and appended.
                // The count tip shows only for a positive count; for example, 2 gives a tip
                // stating two added chances.
                binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_i_invite, null, false);
                ImageDisplay.displayAvatar(binding.ivAvatar, inviteByMe.getAvatar());
                binding.tvNickname.setText(inviteByMe.getNickname());
                binding.tvHasTip.setVisibility(inviteByMe.isBuyCustomizedOrder() ? View.VISIBLE : View.GONE);
                binding.tvCountTip.setVisibility(inviteByMe.getTimesBuyCustomizedOrder() > 0 ? View.VISIBLE : View.GONE);
                binding.tvCountTip.setText(String.format("我的活动优惠机会增加%d次", inviteByMe.getTimesBuyCustomizedOrder()));

                lyIInviteWho.addView(binding.getRoot());
            }
            mTvLabelIInvite.setVisibility(View.VISIBLE);
            lyIInviteWho.setVisibility(View.VISIBLE);
        }

        // Decides the final visibility of the not-joined text: with an inviter it shows only when
        // times_used is exactly 0, and without one it is always hidden. The inviter's badges
        // appear only once a discount has been used.
        MyInviteCodeInfo.InviteMe invitedMe = data.getInvitedMe();
        if (invitedMe != null) {
            mTvNotJoin.setText(String.format("我定制商品并享受首单特惠活动优惠后，我的邀请人“%s”将会增加1次享受首单特惠活动优惠。", invitedMe.getNickname()));
            mTvNotJoin.setVisibility(data.getTimes_used() == 0 ? View.VISIBLE : View.GONE);
            hasInvite.setVisibility(View.VISIBLE);
            whoInviteMe.setVisibility(View.GONE);

            ImageDisplay.displayAvatar(mIvAvatar, invitedMe.getAvatar());
            mTvNickName.setText(invitedMe.getNickname());
            mTvHasTip.setVisibility(data.getTimes_used() > 0 ? View.VISIBLE : View.GONE);
            mTvCounTip.setVisibility(data.getTimes_used() > 0 ? View.VISIBLE : View.GONE);
        } else {
            whoInviteMe.setVisibility(View.VISIBLE);
            hasInvite.setVisibility(View.GONE);
            mTvNotJoin.setVisibility(View.GONE);
        }

    }

    @Override
    public void executeSetWhoInviteMeSuccess() {
        // Reloads everything so the new inviter replaces the code-entry row.
        refresh(false);
    }

    @Override
    public void executeGetShareInfo(GetCustomProductShareInfoResponse.ShareInfo info) {
        handleShare(info);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
