/*
 * Runs the app's main screen: a five-slot bottom bar whose taps switch among root fragments held
 * by a FragNavController, plus a full-screen image pager overlay and a publish button over the
 * middle slot. Incoming intents flow through handleIntent, which signs the user out, picks a tab,
 * or decodes a push payload or data Uri into navigation to another screen. Badge counts for cart
 * and unread IM messages are read from application state and refreshed on tab changes, resume,
 * sign-in/out and EventBus events. The selected tab is kept in the tab field across pause and
 * resume. On each resume the privacy dialog must be accepted before the SDK is initialised.
 */
package com.obnorel.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.alexvasilkov.android.commons.texts.SpannableBuilder;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.google.gson.Gson;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.ConsultDetailActivity;
import com.obnorel.android.activity.ConsultListActivity;
import com.obnorel.android.activity.MessageListActivity;
import com.obnorel.android.activity.MyCustomProductListActivity;
import com.obnorel.android.activity.MyInviteCodeActivity;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.view.ChoosePublishDialog;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.adapter.MultiImagePagerAdapter;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.content.AreaManager;
import com.obnorel.android.event.CartChangedEvent;
import com.obnorel.android.event.CartNumChangedEvent;
import com.obnorel.android.event.ChangeToProductTabEvent;
import com.obnorel.android.event.IMMessageCountChanged;
import com.obnorel.android.event.ReceiveNewAnswerCountEvent;
import com.obnorel.android.event.RequestNewAnswerCountEvent;
import com.obnorel.android.fragment.CartListFragment;
import com.obnorel.android.fragment.MainConsultPagerFragment;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.fragment.MainMeFragment;
import com.obnorel.android.fragment.MainSearchFragmentV2;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.android.model.message.PushContent;
import com.obnorel.android.mvp.main.MainPresenter;
import com.obnorel.android.mvp.main.MainPresenterImpl;
import com.obnorel.android.mvp.main.MainView;
import com.obnorel.android.update.UpdateAgent;
import com.obnorel.android.utils.IntentHelper;
import com.obnorel.android.utils.LinkSpan;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.rangebar.RangeBar;
import com.obnorel.android.widget.rangebar.Tag;
import com.midatia.common.fragment.navi.FragNavController;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MBaseActivity<MainView, MainPresenter>
        implements MainView, FragNavController.TransactionListener, FragNavController.RootFragmentListener, MultiImagePagerAdapter.OnImageOptionDelegate {

    /**
     * Extra that, when true, makes handleIntent send the user to sign-in and close this screen;
     * restart() sets it.
     */
    private static final String KEY_EXIT = "key_exit";
    /**
     * Extra that, when true, makes handleIntent open the product tab (INDEX_SEARCH).
     */
    public static final String KEY_CHOOSE_PRODUCT = "key_choose_product";


    /**
     * Each value is both a bottom bar position and a FragNavController root index, so the order
     * must match the addItem calls in init and the root count of 5 given to rootFragmentListener.
     */
    public static final int INDEX_INDEX = 0, INDEX_SEARCH = 1, INDEX_DISCOVER = 2, INDEX_CART = 3, INDEX_ME = 4;

    /**
     * Set to true in init and back to false in onDestroy, so it reflects whether an instance has
     * been created and not yet destroyed.
     */
    private static boolean HAS_CREATED;

    private FragNavController mNavController;
    /**
     * Last selected bottom bar position: captured in onPause, reapplied in onResume, and set
     * directly by handleIntent and handleSwitchTab so a later resume selects the same tab.
     */
    private int tab = 0;


    private MainHomeFragment homeFrg;
    private MainSearchFragmentV2 searchFrg;
    private MainMeFragment meFrg;
    private CartListFragment cartFrg;
    private MainConsultPagerFragment consultFrg;


    private TextBadgeItem msgBadge;
    private TextBadgeItem cartBadge;
    private TextBadgeItem consultBadge;

    /**
     * Listens on the local broadcast bus (registered in init, unregistered in onDestroy); the
     * logout action relaunches this activity with KEY_EXIT so the user ends up on sign-in.
     */
    private BroadcastReceiver mReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.obnorel.android.main.logout".equals(action)) {
                restart();
            }
        }
    };

    /**
     * Whether this intent reaches an existing instance through onNewIntent or a new one through
     * init, both call handleIntent, which sees KEY_EXIT, opens sign-in and finishes.
     */
    private void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(KEY_EXIT, true);
        startActivity(intent);
    }


    /**
     * Time of the back press that showed the exit toast; used for the two-second double-press
     * window.
     */
    private long lastPressedTime;

    @Override
    public void onBackPressed() {

        // The current root fragment gets the back press first; when it returns true it has handled
        // the press and the activity does nothing more.
        if (mNavController.getCurrentFrag() != null && mNavController.getCurrentFrag() instanceof MBaseFragment
                && ((MBaseFragment) mNavController.getCurrentFrag()).onBackPressed()) {

        } else {
            // Example: a first press at t=0 shows the toast and records 0; a press at t=1500 is
            // within 2000 ms and exits; a press at t=2500 instead shows the toast again and resets
            // the timer.
            if (System.currentTimeMillis() - lastPressedTime < 2000) {
                super.onBackPressed();
            } else {
                Application.showToastShort(getString(R.string.tab_back_again_to_exit) + getString(R.string.app_name));
                lastPressedTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceivers);
        HAS_CREATED = false;
    }


    @Override
    public MainPresenter createPresenter() {
        return new MainPresenterImpl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its fragment stack into the bundle; init passes the same bundle
        // back to FragNavController.newBuilder so the stack is restored after recreation.
        if (mNavController != null)
            mNavController.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true runs the tab listener, so the nav controller switches to the stored tab's
        // fragment and the badges refresh.
        mNavigation.selectTab(tab, true);
        // Counts and user info are requested only when signed in; without a token the badges are
        // still refreshed from local state below.
        if (Application.hasAccessToken()) {
            presenter.requestNewAnswerCount();
            presenter.requestUserInfo();
        }
        updateMessageBadge();
        tryShowPrivacyPolicy();
    }

    /**
     * Kept so a second resume while the dialog is open does not show another one.
     */
    private CustomDialog mPrivacyDialog;

    /**
     * Runs on every onResume: once the policy was accepted, initSDK is called on each call;
     * otherwise a non-cancellable dialog asks for consent first.
     */
    private void tryShowPrivacyPolicy() {
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            return;
        }
        // Acceptance is persisted by the positive button below, so after it this branch is always
        // taken.
        if (Application.getPrivacyPolicyShowed()) {
            ObnoRelApp.getInstance().initSDK();
            return;
        }
        View inflate = inflateView(R.layout.dialog_privacy_policy);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_desc);

        String content = "您可以通过阅读完整版《辅布司隐私政策》来了解详细的个人信息处理规则和您的权利义务。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The link span covers characters 11 up to 18 of the content, the policy title inside the
        // brackets; editing the text means recounting these offsets. LinkMovementMethod on the
        // next lines makes the span clickable.
        ssb.setSpan(new LinkSpan(Constants.webUrl("https://app.shop.example/privacyPolicy.html")), 11, 18, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ssb);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Back and outside touches cannot close the dialog, so the user must pick one of the two
        // buttons.
        mPrivacyDialog = new CustomDialog.Builder(this)
                .setTitle("隐私政策更新")
                .setContentView(inflate)
                .setCancelable(false)
                .setCancelTouchOutside(false)
                .setNegative("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining closes the main screen without initialising the SDK; the
                        // dialog will appear again on the next resume.
                        finish();
                    }
                })

                .setPositive("我同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Flag is stored before initSDK so later resumes take the early-return
                        // branch.
                        Application.setPrivacyPolicyShowed(true);
                        ObnoRelApp.getInstance().initSDK();
                    }
                })
                .create();
        mPrivacyDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the selected position so onResume can reselect it; handleIntent and
        // handleSwitchTab also write this field.
        tab = mNavigation.getCurrentSelectedPosition();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Called from init with the launch intent and from onNewIntent. It needs mNavigation to be
     * bound already, since it may select tabs.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The exit case returns before any notification or Uri handling.
        final boolean isExit = intent.getBooleanExtra(KEY_EXIT, false);
        if (isExit) {
            ActivityHelper.goSignIn(this, 0);
            finish();
            return;
        } else if (intent.getBooleanExtra(KEY_CHOOSE_PRODUCT, false)) {
            tab = INDEX_SEARCH;
            mNavigation.selectTab(INDEX_SEARCH, true);
        }
        // Intents with KEY_FROM equal to FROM_NOTIFYCATION carry a JSON PushContent in
        // KEY_MESSAGE; any other intent is treated as a possible deep link through its data Uri.
        int from = intent.getIntExtra(KEY_FROM, -1);
        if (from == FROM_NOTIFYCATION) {
            String msg = intent.getStringExtra(KEY_MESSAGE);
            if (!TextUtils.isEmpty(msg)) {
                try {
                    // A malformed payload throws inside Gson and is caught below, so the main
                    // screen still opens and only the navigation is skipped.
                    PushContent pushContent = new Gson().fromJson(msg, PushContent.class);
                    // Dispatch is on content_type: a consult id opens a consult, a URL is routed
                    // like a deep link, an identity result opens auth only when not passed,
                    // message types open a message list, and the remaining types open custom
                    // product or invite code screens. Unknown types do nothing.
                    if ("BJ".equals(pushContent.getContent_type())) {
                        ConsultDetailActivity.goConsult(this, pushContent.getAsk_id());
                    } else if ("URL".equals(pushContent.getContent_type())) {
                        String url = pushContent.getUrl();

                        // An empty URL stops handling here; the return only leaves handleIntent.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        // IntentHelper may ask for a tab switch through the callback, which lands
                        // in handleSwitchTab.
                        IntentHelper.handleUriIntent(this, Uri.parse(url), new IntentHelper.ISwitchTabCallback() {
                            @Override
                            public void onSwitchToTab(String tab) {
                                handleSwitchTab(tab);
                            }
                        });
                    } else if ("RZ".equals(pushContent.getContent_type())) {
                        if (!pushContent.isIs_pass()) {
                            ActivityHelper.goIdAuth(this);
                        }
                    } else if ("XSZH_SHSB".equals(pushContent.getContent_type())
                            ||"XSZH_SHTG".equals(pushContent.getContent_type())
                            ||"XSZH_BSC".equals(pushContent.getContent_type())
                            ||"XSZH_SCPL".equals(pushContent.getContent_type())
                            ||"XSZH".equals(pushContent.getContent_type())
                    ) {
                        // Builds the list header from the push: the message type comes from the
                        // payload, and the name is chosen by whether the type is the plain XSZH or
                        // one of its variants.
                        MessageCenterItem item = new MessageCenterItem();
                        item.setType(pushContent.getMessage_type());
                        if ("XSZH".equals(pushContent.getContent_type())) {
                            item.setName("互动消息");
                        } else {
                            item.setName("通知消息");
                        }
                        MessageListActivity.goMessageList(this, item);
                    } else if ("DZSP".equals(pushContent.getContent_type())) {
                        MyCustomProductListActivity.goMyCustomProductList(this);
                    } else if ("DZSPYQM".equals(pushContent.getContent_type()) || "DZSPYQM_BUY".equals(pushContent.getContent_type())) {
                        MyInviteCodeActivity.goMyInviteCode(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Deep links without a data Uri are ignored.
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            IntentHelper.handleUriIntent(this, uri, new IntentHelper.ISwitchTabCallback() {
                @Override
                public void onSwitchToTab(String tab) {
                    handleSwitchTab(tab);
                }
            });
        }

    }

    /**
     * Maps a tab name to a position: home, market, cart, user and ask_price map to 0, 1, 3, 4 and
     * 2, ignoring case; any other name keeps the current position.
     */
    private void handleSwitchTab(String tab) {
        int onSwitchToTab = mNavigation.getCurrentSelectedPosition();
        if ("home".equalsIgnoreCase(tab)) {
            onSwitchToTab = INDEX_INDEX;
        } else if ("market".equalsIgnoreCase(tab)) {
            onSwitchToTab = INDEX_SEARCH;
        } else if ("cart".equalsIgnoreCase(tab)) {
            onSwitchToTab = INDEX_CART;
        } else if ("user".equalsIgnoreCase(tab)) {
            onSwitchToTab = INDEX_ME;
        } else if ("ask_price".equalsIgnoreCase(tab)) {
            onSwitchToTab = INDEX_DISCOVER;
        }
        // Stored at once, so an onResume that runs before the delayed post below already reselects
        // the target tab.
        this.tab = onSwitchToTab;
        final int position = onSwitchToTab;

        // The bar selection happens one second later on the main thread, with the listener called
        // so the fragment switches too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNavigation.selectTab(position, true);
            }
        }, 1000);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Views are bound first because handleIntent, initPager and the badge methods below all
        // use them.
        mNavigation = (BottomNavigationBar) findViewById(R.id.navigation);
        mRoot = (LinearLayout) findViewById(R.id.root);
        pager = (ViewPager) findViewById(R.id.advanced_pager);
        pagerToolbar = (Toolbar) findViewById(R.id.advanced_full_toolbar);
        pagerTitle = (TextView) findViewById(R.id.advanced_full_title);
        pagerBackground = findViewById(R.id.advanced_full_background);
        findViewById(R.id.fl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAdd();
            }
        });
        HAS_CREATED = true;
        // The controller holds five roots supplied lazily by getRootFragment and restores its
        // stack from savedInstanceState when present.
        mNavController = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.container)
                .transactionListener(this)
                .rootFragmentListener(this, 5)
                .build();
        mNavigation.setActiveColor(R.color.main_color)
                .setInActiveColor("#909AA6")
                .setBarBackgroundColor(R.color.list_item_background_normal);

        mNavigation.setMode(BottomNavigationBar.MODE_FIXED);

        BottomNavigationItem bottomNavigationItem1 = new BottomNavigationItem(R.drawable.main_tab_icon_index, getString(R.string.tab_index));
        BottomNavigationItem bottomNavigationItem2 = new BottomNavigationItem(R.drawable.main_tab_icon_product, getString(R.string.tab_product));
        // The third item has a transparent icon and empty title so the fl_add publish button can
        // sit over that slot.
        BottomNavigationItem bottomNavigationItem3 = new BottomNavigationItem(R.color.transparent, "");
        BottomNavigationItem bottomNavigationItem4 = new BottomNavigationItem(R.drawable.main_tab_icon_cart, getString(R.string.tab_cart));
        // The cart and message badges are styled the same way and attached to the cart and me
        // items; setBade and updateMessageBadge later fill them.
        cartBadge = new TextBadgeItem()
                .setBackgroundColorResource(R.color.white)
                .setBorderColorResource(R.color.main_color)
                .setBorderWidth((int) TDevice.dpToPixel(1))
                .setTextColorResource(R.color.main_color);
        bottomNavigationItem4.setBadgeItem(cartBadge);
        BottomNavigationItem bottomNavigationItem5 = new BottomNavigationItem(R.drawable.main_tab_icon_me, getString(R.string.tab_me));

        msgBadge = new TextBadgeItem()
                .setBackgroundColorResource(R.color.white)
                .setBorderColorResource(R.color.main_color)
                .setBorderWidth((int) TDevice.dpToPixel(1))
                .setTextColorResource(R.color.main_color);
        bottomNavigationItem5.setBadgeItem(msgBadge);
        // initialise must follow all addItem calls; the resulting positions 0 to 4 line up with
        // the INDEX constants.
        mNavigation.addItem(bottomNavigationItem1)
                .addItem(bottomNavigationItem2)
                .addItem(bottomNavigationItem3)
                .addItem(bottomNavigationItem4)
                .addItem(bottomNavigationItem5)
                .initialise();
        mNavigation.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                // the middle item is only a placeholder under the publish button
                if (position == INDEX_DISCOVER) {
                    return;
                }
                // FragmentManager throws IllegalStateException when a transaction is committed
                // after state has been saved; such a switch is logged here instead of crashing.
                try {
                    switch (position) {
                        case INDEX_INDEX:
                            mNavController.switchTab(INDEX_INDEX);
                            break;
                        case INDEX_SEARCH:
                            mNavController.switchTab(INDEX_SEARCH);
                            break;
                        case INDEX_DISCOVER:
                            mNavController.switchTab(INDEX_DISCOVER);
                            break;
                        case INDEX_CART:
                            mNavController.switchTab(INDEX_CART);
                            break;
                        case INDEX_ME:
                            mNavController.switchTab(INDEX_ME);
                            break;
                    }
                    // Badges are refreshed on every tab change because their visibility depends on
                    // the selected position.
                    setBade();
                    updateMessageBadge();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                mNavController.getCurrentFrag();
            }
        });
        // Registers the logout receiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obnorel.android.main.logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceivers, intentFilter);
        initPager();
        UpdateAgent.update(this);
        TLog.error("app:" + Application.getUID());

        AreaManager.init(ObnoRelApp.instance());
        AreaManager.getAllAreas();
        // The launch intent is handled after the bar and controller exist, then badges are drawn
        // from current state.
        handleIntent(getIntent());
        setBade();
        updateMessageBadge();

        // Builds six labels 1 to 6 and a six-tick RangeBar using them, then appends it to the root
        // layout with 12 dp side margins.
        List<Tag> tags = new ArrayList<>();
        Tag tag = new Tag();
        tag.mValue = "1";
        tags.add(tag);
        Tag tag2 = new Tag();
        tag2.mValue = "2";
        tags.add(tag2);
        Tag tag3 = new Tag();
        tag3.mValue = "3";
        tags.add(tag3);
        Tag tag4 = new Tag();
        tag4.mValue = "4";
        tags.add(tag4);
        Tag tag5 = new Tag();
        tag5.mValue = "5";
        tags.add(tag5);
        Tag tag6 = new Tag();
        tag6.mValue = "6";
        tags.add(tag6);
        RangeBar rangeBar = new RangeBar(this);
        rangeBar.setCondition(new String[]{"1", "2", "3", "4", "5", "6"});
        rangeBar.setDisplyList(tags);
        rangeBar.setTickCount(6);
        rangeBar.setBarColor(getResources().getColor(R.color.main_color));
        rangeBar.setConnectingLineColor(getResources().getColor(R.color.main_blue));
        rangeBar.setConnectingLineWeight(TDevice.dpToPixel(2));
        rangeBar.setAlpha(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) TDevice.dpToPixel(12), 0, (int) TDevice.dpToPixel(12), 0);
        rangeBar.setLayoutParams(params);
        mRoot.addView(rangeBar);
        // Push delivery follows the user's notification setting each time the screen is created.
        if (!Application.isEnableNotify()) {
            JPushInterface.stopPush(this);
        } else {
            JPushInterface.resumePush(this);
        }

    }


    /**
     * Shows the cart count from Application, capped as text: 5 gives "5" and 120 gives "99+". A
     * hidden badge is revealed, without animation, only while the cart tab is not selected; a
     * count of zero or less hides it.
     */
    private void setBade() {
        int cartNum = Application.getCartNums();
        if (cartNum > 0) {
            cartBadge.setText(cartNum > 99 ? "99+" : cartNum + "");
            if (cartBadge.isHidden() && mNavigation.getCurrentSelectedPosition() != INDEX_CART) {
                cartBadge.show(false);
            }
        } else {
            if (!cartBadge.isHidden()) {
                cartBadge.hide(false);
            }
        }
    }

    private void updateConsultBade() {
        if (mCount > 0) {
            consultBadge.setText(mCount > 99 ? "99+" : mCount + "");
            if (consultBadge.isHidden() && mNavigation.getCurrentSelectedPosition() != INDEX_DISCOVER) {
                consultBadge.show(false);
            }
        } else {
            if (!consultBadge.isHidden()) {
                consultBadge.hide(false);
            }
        }
    }

    /**
     * Same capping as the cart badge for unread IM messages: 0 hides the badge, 150 shows "99+". A
     * hidden badge is revealed only when the current position is not INDEX_CART.
     */
    private void updateMessageBadge() {
        int unreadMsgCount = ObnoRelApp.getIMUnreadMessageCount();

        if (unreadMsgCount > 0) {
            msgBadge.setText(unreadMsgCount > 99 ? "99+" : unreadMsgCount + "");
            if (msgBadge.isHidden() && mNavigation.getCurrentSelectedPosition() != INDEX_CART) {
                msgBadge.show(false);
            }
        } else {
            if (!msgBadge.isHidden()) {
                msgBadge.hide(false);
            }
        }
    }

    /**
     * New answer count; written by the EventBus subscriber and by executeOnLoadNewAnswer, and
     * reset to 0 on sign-out.
     */
    private int mCount;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewCount(ReceiveNewAnswerCountEvent e) {
        mCount = e.getCount();
    }

    /**
     * Any component can post this event to make the presenter fetch the new answer count again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestNewAnswerEvent(RequestNewAnswerCountEvent e) {
        presenter.requestNewAnswerCount();
    }

    @Override
    public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {

    }

    @Override
    public void onTabTransaction(Fragment fragment, int index) {

    }

    /**
     * Each root is created on first request and the same instance is returned afterwards. Indices
     * outside 0 to 4 throw, so the root count given to the controller must not exceed five.
     */
    @Override
    public Fragment getRootFragment(int index) {
        switch (index) {
            case INDEX_INDEX:
                if (homeFrg == null) {
                    homeFrg = new MainHomeFragment();
                }
                return homeFrg;
            case INDEX_SEARCH:
                if (searchFrg == null) {
                    searchFrg = new MainSearchFragmentV2();
                }
                return searchFrg;
            case INDEX_DISCOVER:
                if (consultFrg == null) {
                    consultFrg = new MainConsultPagerFragment();
                }
                return consultFrg;
            case INDEX_CART:
                if (cartFrg == null) {
                    cartFrg = new CartListFragment();
                }
                return cartFrg;
            case INDEX_ME:
                if (meFrg == null) {
                    meFrg = new MainMeFragment();
                }
                return meFrg;

        }
        throw new IllegalStateException("Need to send an index that we know");
    }

    //图片浏览
    private ViewPager.OnPageChangeListener pagerListener;
    private MultiImagePagerAdapter pagerAdapter;
    private ViewsTransitionAnimator<Integer> animator;

    /**
     * Sets up the full-screen image pager: page changes update the title, pages use a depth
     * transformer, and the toolbar back arrow routes through onBackPressed.
     */
    private void initPager() {
        pagerAdapter = new MultiImagePagerAdapter(pager, this);

        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPhotoInPagerSelected(position);
            }
        };

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerListener);
        pager.setPageTransformer(true, new DepthPageTransformer());


        pagerToolbar.setNavigationIcon(R.drawable.ic_back);
        pagerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Returning false leaves menu clicks unconsumed.
        pagerToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return false;
            }
        });
    }

    /**
     * A position with no photo clears the title.
     */
    private void onPhotoInPagerSelected(int position) {
        Media photo = pagerAdapter.getPhoto(position);

        if (photo == null) {
            pagerTitle.setText(null);
        } else {
            SpannableBuilder builder = new SpannableBuilder(this);
            pagerTitle.setText(builder.build());
        }
    }

    public MultiImagePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager getPager() {
        return pager;
    }


    /**
     * pos runs from 0 (viewer closed) to 1 (fully open). Example: pos 0.5 gives a background alpha
     * of 127 (255 × 0.5 truncated), toolbar alpha 0.5 and a hidden title; at pos 1 the title
     * appears.
     */
    public void onPositionUpdate(float pos, boolean settled) {
        pagerBackground.setVisibility(pos == 0f ? View.INVISIBLE : View.VISIBLE);

        pagerBackground.getBackground().setAlpha((int) (255 * pos));
        pagerToolbar.setVisibility(pos == 0f ? View.INVISIBLE : View.VISIBLE);
        pagerToolbar.setAlpha(pos);
        pagerTitle.setVisibility(pos == 1f ? View.VISIBLE : View.INVISIBLE);

        // The adapter is deactivated only when the animation has settled fully closed, not while
        // passing through 0.
        if (settled && pos == 0f) {
            pagerAdapter.setActivated(false);
        }

        // Main color while closed, black otherwise.
        int statusColorId = pos == 0f ? R.color.main_color : R.color.black;
        updateStatusBarColor(statusColorId);
    }

    /**
     * Replaces the photos shown by the pager adapter; callers then activate it through
     * setPagerActivated.
     */
    public void setPagerAdapterData(ArrayList<Media> data) {
        pagerAdapter.setPhotos(data);
    }

    public void setPagerActivated(boolean activated) {
        pagerAdapter.setActivated(activated);
    }


    private void updateStatusBarColor(int statusColorId) {

    }

    /**
     * Tapping an image acts like back, which the current fragment may handle first.
     */
    @Override
    public void onClickImage(int position, String imageUrl) {
        onBackPressed();
    }

    /**
     * Both cart events just redraw the cart badge from Application's stored count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CartChangedEvent event) {
        setBade();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartNumCahgendEvent(CartNumChangedEvent event) {
        setBade();
    }

    /**
     * Selecting with the listener enabled also switches the fragment to the product tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeToProductTab(ChangeToProductTabEvent changeToProductTabEvent) {
        mNavigation.selectTab(INDEX_SEARCH, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventIMMessageChanged(IMMessageCountChanged event) {
        updateMessageBadge();
    }

    /**
     * Clears the answer count and redraws badges from state left after sign-out.
     */
    @Override
    protected void onAccountSignOut() {
        mCount = 0;
        setBade();
        updateMessageBadge();
    }

    /**
     * Fetches a fresh answer count for the new account; its result arrives later through
     * executeOnLoadNewAnswer.
     */
    @Override
    protected void onAccountSignIn() {
        presenter.requestNewAnswerCount();
        setBade();
        updateMessageBadge();

    }

    /**
     * Presenter callback: stores the count and republishes it with the last message item on
     * EventBus so any subscriber, including onReceiveNewCount here, gets the same value.
     */
    @Override
    public void executeOnLoadNewAnswer(int newCount, String lastMessagesItem) {
        mCount = newCount;
        EventBus.getDefault().post(new ReceiveNewAnswerCountEvent(newCount, lastMessagesItem));
    }


    /**
     * Bound to the fl_add button over the middle slot. Choice 0 opens reward publishing, 1 opens
     * the consult list, and 2 opens the web page only when signed in, sending the user to sign-in
     * otherwise.
     */
    public void clickAdd() {
        ChoosePublishDialog dialog = new ChoosePublishDialog(this);
        dialog.setDelegate(new ChoosePublishDialog.ChooseDelegate() {
            @Override
            public void onChooseType(int index) {
                switch (index) {
                    case 0:
                        PublishRewardActivity.goPublish(MainActivity.this);
                        break;
                    case 1:
                        ConsultListActivity.goConsultList(MainActivity.this);
                        break;
                    case 2:
                        if (!Application.hasAccessToken()) {
                            ActivityHelper.goSignIn(MainActivity.this);
                        } else {

                            WebViewActivity.goMain(MainActivity.this);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the current root fragment so it can handle requests it started.
        Fragment f = mNavController.getCurrentFrag();
        if (f != null) f.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * View references bound in init; they stay null until init has run.
     */
    BottomNavigationBar mNavigation;

    LinearLayout mRoot;

    ViewPager pager;

    Toolbar pagerToolbar;

    TextView pagerTitle;

    View pagerBackground;

    /**
     * Intent extras read by handleIntent: a notification launch sets KEY_FROM to FROM_NOTIFYCATION
     * and puts the JSON push payload in KEY_MESSAGE.
     */
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_FROM = "key_from";
    public static final int FROM_NOTIFYCATION = 1;
}
