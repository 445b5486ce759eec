/*
 * Drives the "me" tab: profile header, favourite/follow/view counts, order-status shortcuts with
 * unpaid badges, an IM unread badge and links to account, wallet, service and policy screens.
 * initViews binds the views and listeners and first draws from the cached current user. Each
 * onResume calls refresh(false), and requestData asks the presenter for center info, which comes
 * back through executeOnLoadInfo; that stores mData, fills the counts and badges and redraws the
 * header. Most click handlers first check Application.hasAccessToken and send a signed-out user to
 * sign-in instead.
 */
package com.obnorel.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.activity.AboutActivity;
import com.obnorel.android.base.Constants;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.ChatWebViewActivity;
import com.obnorel.android.activity.FavoritePagerActivity;
import com.obnorel.android.activity.FollowingUserListActivity;
import com.obnorel.android.activity.MyCustomProductListActivity;
import com.obnorel.android.activity.NotifySettingActivity;
import com.obnorel.android.activity.OrderListActivity;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.activity.VisitProductListActivity;
import com.obnorel.android.activity.reward.MyPublishListActivity;
import com.obnorel.android.activity.wallet.WalletActivity;
import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.event.IMMessageCountChanged;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.MainMePresenter;
import com.obnorel.android.mvp.user.MainMePresenterImpl;
import com.obnorel.android.mvp.user.MainMeView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.widget.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMeFragment extends MBaseFragment<MainMeView, MainMePresenter>
        implements MainMeView, View.OnClickListener {

    /**
     * Request codes passed when launching the bind-mobile screen and the sign-in started from the
     * avatar or nickname.
     */
    private static final int REQUEST_BIND_MOBILE = 1;
    private static final int REQUEST_SIGN = 2;

    View ivService;

    TextView mTvHasReviewCustomizedProduct;

    ImageView mIvAvatar;

    TextView mTvNickname;

    TextView mTvFavoriteCount;

    TextView mTvFollowCount;

    TextView mTvViewCount;

    View logout;

    TextView mTvMsgDFK;

    TextView mTvMsgDFKFull;

    TextView mTvNewMessage;

    /**
     * Last center info from the presenter; null until the first load, and clickService does
     * nothing while it is null.
     */
    private MeCenterInfoResult mData;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_me;
    }

    @Override
    protected void initViews(View view) {
        mTvHasReviewCustomizedProduct = view.findViewById(R.id.tv_has_review_customized_product);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvNickname = view.findViewById(R.id.tv_nickname);

        mTvFavoriteCount = view.findViewById(R.id.tv_favorite_count);
        mTvFollowCount = view.findViewById(R.id.tv_follow_count);
        mTvViewCount = view.findViewById(R.id.tv_view_count);
        logout = view.findViewById(R.id.ly_logout);
        mTvMsgDFK = view.findViewById(R.id.tv_msg_order_dfk);
        mTvMsgDFKFull = view.findViewById(R.id.tv_msg_order_dfk_full);
        mTvNewMessage = view.findViewById(R.id.tv_new_message);
        ivService = view.findViewById(R.id.ly_service);

        // Avatar and nickname get their own listeners, so onClick never sees these ids.
        view.findViewById(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAvatar();
            }
        });
        view.findViewById(R.id.tv_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNickname();
            }
        });
        view.findViewById(R.id.ly_all_order).setOnClickListener(this);
        view.findViewById(R.id.rl_order_dfk).setOnClickListener(this);
        view.findViewById(R.id.rl_order_dfk_full).setOnClickListener(this);
        view.findViewById(R.id.tv_order_dfh).setOnClickListener(this);
        view.findViewById(R.id.tv_order_yfh).setOnClickListener(this);
        view.findViewById(R.id.tv_order_tksh).setOnClickListener(this);

        view.findViewById(R.id.ly_publish).setOnClickListener(this);
        view.findViewById(R.id.ly_wallet).setOnClickListener(this);
        view.findViewById(R.id.ly_address).setOnClickListener(this);

        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        view.findViewById(R.id.ly_change_pwd).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);


        view.findViewById(R.id.ly_bind).setOnClickListener(this);

        view.findViewById(R.id.ly_favorite).setOnClickListener(this);
        view.findViewById(R.id.ly_following).setOnClickListener(this);
        view.findViewById(R.id.ly_notify).setOnClickListener(this);
        view.findViewById(R.id.ly_visit).setOnClickListener(this);
        view.findViewById(R.id.ly_service).setOnClickListener(this);
        view.findViewById(R.id.ly_about).setOnClickListener(this);
        view.findViewById(R.id.ly_policy).setOnClickListener(this);
        view.findViewById(R.id.ly_custom).setOnClickListener(this);
        view.findViewById(R.id.ly_legal).setOnClickListener(this);

        // Draws the cached user at once so the header is filled before the network answer arrives.
        setupUI(Application.getCurrentUser());
        ivService.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so counts reflect changes made on other screens, and logout
        // visibility is recomputed because the token may have changed while away.
        refresh(false);

        if (!Application.hasAccessToken()) {
            logout.setVisibility(View.GONE);
        } else {
            logout.setVisibility(View.VISIBLE);
        }

        updateNewMsgDot();
    }

    /**
     * Shows the badge with MathUtils.limitNumberFormat for a positive count and hides it for zero
     * or less.
     */
    private void updateNewMsgDot() {
        int not_read = ObnoRelApp.getIMUnreadMessageCount();
        if (not_read > 0) {
            mTvNewMessage.setText(MathUtils.limitNumberFormat(not_read));
            mTvNewMessage.setVisibility(View.VISIBLE);
        } else {
            mTvNewMessage.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, which is needed because the
     * handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void eventReceiveIMMessageChanged(IMMessageCountChanged event) {
        updateNewMsgDot();
    }

    /**
     * Signed-out means no user or no access token: counts are set to "0", the nickname shows the
     * sign-in prompt, the avatar is drawn from an empty URL, and the review badge and logout are
     * hidden. The signed-in branch sets only avatar, nickname and logout, leaving counts to
     * executeOnLoadInfo.
     */
    private void setupUI(User user) {
        if (user == null || !Application.hasAccessToken()) {
            //未登录
            mTvFavoriteCount.setText("0");
            mTvFollowCount.setText("0");
            mTvViewCount.setText("0");

            mTvNickname.setText(R.string.login_in_register);
            ImageDisplay.displayAvatar(mIvAvatar, "");

            mTvHasReviewCustomizedProduct.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);

            return;
        }

        ImageDisplay.displayAvatar(mIvAvatar, user.getAvatar());
        mTvNickname.setText(user.getNickname());

        logout.setVisibility(View.VISIBLE);
    }

    /**
     * The page and flags only go to the base class; every call issues one center-info request.
     */
    @Override
    protected void requestData(int page, boolean showLoading, boolean isRefresh) {
        super.requestData(page, showLoading, isRefresh);
        presenter.requestCenterInfo();
    }


    /**
     * Each order shortcut passes a status key to OrderListActivity as the filter, here "ALL";
     * sign-in uses request code -1.
     */
    void clickAllOrder() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "ALL");
    }

    void clickDFK() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "NOT_PAID");
    }

    void clickDFKFull() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "NOT_FULL_PAID");
    }

    void clickDFH() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "WAITTING_DELIVERY");
    }

    void clickDSH() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "WAITTING_RECEIVE");
    }

    void clickTKSH() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        OrderListActivity.goOrderList(getActivity(), "FINISHED");
    }

    void clickPublish() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        MyPublishListActivity.goMyPublish(getActivity());
    }

    void clickWallet() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        WalletActivity.goWallet(getActivity());
    }

    void clickAddress() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        ActivityHelper.goAddressList(getActivity(), null, -1);
    }

    /**
     * Uses request code 0, unlike the -1 used by the guarded handlers.
     */
    void clickSignIn() {
        ActivityHelper.goSignIn(getActivity(), 0);
    }

    /**
     * Signed in opens profile editing; otherwise sign-in starts with REQUEST_SIGN.
     */
    void clickAvatar() {
        if (Application.hasAccessToken()) {
            ActivityHelper.goCompleteUserInfo(getActivity(), true);
        } else {
            ActivityHelper.goSignIn(getActivity(), REQUEST_SIGN);
        }
    }

    void clickNickname() {
        if (Application.hasAccessToken()) {
            ActivityHelper.goCompleteUserInfo(getActivity(), true);
        } else {
            ActivityHelper.goSignIn(getActivity(), REQUEST_SIGN);
        }
    }

    /**
     * Changing the password needs a bound phone number.
     */
    void clickChangePwd() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        // An empty tel shows a dialog whose positive button runs clickBind; a bound number opens
        // the forget-password flow with true as its flag.
        if (TextUtils.isEmpty(Application.getCurrentUser()
                                         .getTel())) {
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_message_bind_mobile)
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.bind_mobile, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            clickBind();
                        }
                    })
                    .show();
        } else {
            ActivityHelper.goForgetPwd(getActivity(), true);
        }
    }

    /**
     * Sign-out happens only after confirmation: the positive button calls Application.signOut and
     * dismisses, cancel just closes the dialog.
     */
    void clickSignOut() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Application.signOut();
                dialog.dismiss();
            }
        };

        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.sign_out_message)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, listener)
                .show();
    }

    /**
     * Also reached from the change-password dialog, so it repeats the sign-in check.
     */
    public void clickBind() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        ActivityHelper.goBindMobile(getActivity(), REQUEST_BIND_MOBILE);
    }

    void clickFavorite() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        FavoritePagerActivity.goMyFavorite(getActivity());
    }

    void clickFollowing() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }
        Intent it = new Intent(getActivity(), FollowingUserListActivity.class);
        startActivity(it);
    }

    void clickVisit() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }

        startActivity(new Intent(getActivity(), VisitProductListActivity.class));
    }

    /**
     * Needs sign-in and loaded center info.
     */
    void clickService() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
            return;
        }

        if (mData == null) {
            return;
        }

        // The WeChat program is tried first; when Utils.openWXProgram returns true, the web chat
        // is skipped.
        if (Utils.openWXProgram(requireActivity())) {
            return;
        }

        //WebView
        if (!TextUtils.isEmpty(mData.getKefu())) {
            ChatWebViewActivity.goWebView(getActivity(), mData.getKefuUrl());
        }
    }

    /**
     * About, policy and legal pages open without a sign-in check.
     */
    void clickAbout() {
        Intent it = new Intent(getActivity(), AboutActivity.class);
        startActivity(it);
    }

    void clickPolicy() {
        SimpleWebViewActivity.goWebView(getActivity(), Constants.webUrl("https://app.shop.example/privacyPolicy.html"));
    }

    @Override
    public MainMePresenter createPresenter() {
        return new MainMePresenterImpl();
    }

    /**
     * Counts become text by string concatenation, for example 5 becomes "5".
     */
    @Override
    public void executeOnLoadInfo(MeCenterInfoResult data) {
        mData = data;

        mTvFavoriteCount.setText("" + data.getMyFavCount());
        mTvFollowCount.setText("" + data.getMyFollowCount());
        mTvViewCount.setText("" + data.getMyViewCount());

        mTvMsgDFK.setText(MathUtils.limitNumberFormat(data.getNotPayOrderCount()));
        mTvMsgDFKFull.setText(MathUtils.limitNumberFormat(data.getNotFullPayOrderCount()));

        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero.
        mTvMsgDFK.setVisibility(data.getNotPayOrderCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvMsgDFKFull.setVisibility(
                data.getNotFullPayOrderCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        if (data.getUser() != null && data.getUser()
                                          .isHasReviewCustomizedProduct()) {
            mTvHasReviewCustomizedProduct.setVisibility(View.VISIBLE);
        } else {
            mTvHasReviewCustomizedProduct.setVisibility(View.GONE);
        }

        // If getUser() is null, setupUI takes the signed-out branch and overwrites the three
        // counts just written with "0".
        setupUI(data.getUser());
    }

    /**
     * Dispatches by view id; note that tv_order_yfh runs clickDSH (WAITTING_RECEIVE) and
     * tv_order_tksh runs clickTKSH (FINISHED).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ly_all_order) {
            clickAllOrder();
        } else if (id == R.id.rl_order_dfk) {
            clickDFK();
        } else if (id == R.id.rl_order_dfk_full) {
            clickDFKFull();
        } else if (id == R.id.tv_order_dfh) {
            clickDFH();
        } else if (id == R.id.tv_order_yfh) {
            clickDSH();
        } else if (id == R.id.tv_order_tksh) {
            clickTKSH();

        } else if (id == R.id.ly_publish) {
            clickPublish();

        } else if (id == R.id.ly_wallet) {
            clickWallet();

        } else if (id == R.id.ly_address) {
            clickAddress();
        } else if (id == R.id.btn_sign_in) {
            clickSignIn();

        } else if (id == R.id.ly_change_pwd) {
            clickChangePwd();

        } else if (id == R.id.btn_logout) {
            clickSignOut();

        } else if (id == R.id.ly_bind) {
            clickBind();

        } else if (id == R.id.ly_favorite) {
            clickFavorite();
        } else if (id == R.id.ly_following) {
            clickFollowing();
        } else if (id == R.id.ly_notify) {
            // Notification settings open with no sign-in check.
            Intent it = new Intent(getActivity(), NotifySettingActivity.class);
            startActivity(it);
        } else if (id == R.id.ly_visit) {
            clickVisit();
        } else if (id == R.id.ly_service) {
            clickService();
        } else if (id == R.id.ly_about) {
            clickAbout();

        } else if (id == R.id.ly_policy) {
            clickPolicy();

        } else if (id == R.id.ly_legal) {
            SimpleWebViewActivity.goWebView(getActivity(), Constants.webUrl("https://app.shop.example/legal.html"));

        } else if (id == R.id.ly_custom) {
            // The custom-product list is guarded inline in the same way as the click handlers.
            if (!Application.hasAccessToken()) {
                ActivityHelper.goSignIn(getActivity(), -1);
                return;
            }
            MyCustomProductListActivity.goMyCustomProductList(getActivity());
        }
    }
}
