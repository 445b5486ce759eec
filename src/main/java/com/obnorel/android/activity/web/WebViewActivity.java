/*
 * Hosts a full-screen web page and lets that page drive the app through a JavaScript bridge
 * published as "APP". onCreate builds the start URL from the intent, or from the home page with a
 * timestamp, and loads it. From then on, navigation, sub-pages, key-value storage, toolbar
 * buttons, sharing, downloads and payments are all started by bridge calls. Payment results come
 * back either through mHandler, from a worker thread, or through EventBus events, and both paths
 * reload mUrl. File inputs on the page follow one chain: the chrome client stores a pending
 * callback, a dialog picks camera or gallery, and onActivityResult answers and clears that
 * callback.
 */
package com.obnorel.android.activity.web;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.view.ChooseImageFromDialog;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.web.model.DownloadTask;
import com.obnorel.android.activity.web.model.FunPageParam;
import com.obnorel.android.activity.web.model.StorageAction;
import com.obnorel.android.activity.web.model.ToolbarButton;
import com.obnorel.android.api.response.GetCustomProductShareInfoResponse;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.WXPayInfoResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.CustomProductWebParam;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.web.WebCorePresenter;
import com.obnorel.android.mvp.web.WebCorePresenterImpl;
import com.obnorel.android.mvp.web.WebCoreView;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TDevice;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, which pairs pickFromCamera with the rationale, denied
 * and never-ask handlers further down and is reached through WebViewActivityPermissionsDispatcher.
 */
@RuntimePermissions
public class WebViewActivity extends MBaseActivity<WebCoreView, WebCorePresenter> implements WebCoreView {
    private static final String TAG = "Web";
    /**
     * Holds a single entry. DownloadAndShareExcelFile and onRequestPermissionsResult only ever
     * read index 0, so any permission added here would be requested but never checked.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The message code mHandler uses for a finished payment. It must stay different from
     * MSG_UPDATE_STATUSBAR, or the two switch cases would collide.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String KEY_MAIN = "key_main";
    private static final String KEY_URL = "key_url";
    private static final String KEY_SHOW_TITLE_BAR = "key_show_title_bar";
    private static final String KEY_FROM_BANNER = "KEY_FROM_BANNER";
    private static final String KEY_SHOW_BACK = "key_show_back";
    private static final String KEY_NO_REFRESH = "key_no_refresh";
    private static final String KEY_UI_PARAM = "key_ui_param";
    /**
     * Used as the start page when the intent carries no URL. It is also passed through
     * Constants.webUrl by isAppPage to find the host that may receive the user's token.
     */
    private static String HOME_URL = "https://shop.example/app/discount/";

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_BACK_JS = "key_back_js";

    public static final int REQUEST_FILE_PICKER = 1;
    private static final int REQUEST_PERMISSION_CODE = 100;

    private WebView webView;
    private ProgressBar mProgress;
    private TextView mTvTitle;
    private View mIvShare;
    private Toolbar mToolBar;

    /**
     * Shared by every instance because it is static. It is set before super.onCreate for main
     * instances only, and onDestroy clears it again for the same instances.
     */
    public static boolean isRunning = false;
    private boolean mIsMain;
    private String mUrl;
    private boolean mShowTitleBar;
    private View mLyError;
    private TextView mTvMessage;
    private Button mBtnReload;
    private CustomProductWebParam mUIParam;
    private int mTopBgColor;
    private String mTitle;
    private LinearLayout mToolbarItemContainer;
    /**
     * Holds the download request from the page while the storage permission is being asked for, so
     * onRequestPermissionsResult can start it once the permission is granted.
     */
    private DownloadTask mPendingTask;
    private boolean mFromBanner;
    /** The page the web view last started; only the app's own pages get the user's token. */
    private volatile String mPageUrl;

    /**
     * Built while the activity is constructed, so it runs messages on that thread's looper. The
     * bridge and the payment thread use it to hand work back for view changes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The payment thread puts the map returned by payV2 into msg.obj, so the cast
                    // matches what executeGetPayInfo4Ali sends.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Application.showToastShort("支付成功");
                        // Reloads the current page after a successful payment so it can show the
                        // new order state. loadUrl returns at once if onDestroy has already
                        // released the web view.
                        loadUrl(mUrl);
                    } else {
                        // A failed payment shows the generic failure text when the result has no
                        // memo, and the prefix plus the memo otherwise.
                        if (TextUtils.isEmpty(payResult.getMemo())) {
                            Application.showToastShort(getString(R.string.pay_failure));
                        } else {
                            Application.showToastShort(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                        }
                    }
                    break;
                }
                // The bridge stores the new colour in mTopBgColor first and then sends this
                // message, so updateColors reads the value that was just set.
                case MSG_UPDATE_STATUSBAR: {
                    updateColors();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Applies the same colour to the status bar and the toolbar so the two always match.
     */
    private void updateColors() {
        Utils.setStatusBarColor(this, mTopBgColor);
        mToolBar.setBackgroundColor(mTopBgColor);
    }

    private SwipeRefreshLayout mRefresh;
    private static final int MSG_UPDATE_STATUSBAR = 2;

    /**
     * Set to true when the page calls JSReady, and reset by every loadUrl, so a newly loaded page
     * has to report again that it is ready.
     */
    private boolean isJSReady;


    /**
     * All extras are read and the start URL is built before the base class creates the screen.
     * With no URL the start page gets a cache-busting timestamp, for example the home URL plus
     * "?_lt=1700000000000".
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsMain = getIntent().getBooleanExtra(KEY_MAIN, false);
        mUrl = getIntent().getStringExtra(KEY_URL);
        mShowTitleBar = getIntent().getBooleanExtra(KEY_SHOW_TITLE_BAR, false);
        mFromBanner = getIntent().getBooleanExtra(KEY_FROM_BANNER, false);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        boolean showBack = getIntent().getBooleanExtra(KEY_SHOW_BACK, false);
        boolean noRefresh = getIntent().getBooleanExtra(KEY_NO_REFRESH, false);
        mUIParam = getIntent().getParcelableExtra(KEY_UI_PARAM);
        // Opening from a data URI, such as a link, forces main mode with the title bar and back
        // button shown, whatever the extras say.
        Uri uri = getIntent().getData();
        if (uri != null) {
            mIsMain = true;
            mShowTitleBar = true;
            showBack = true;
        }

        final String backJS = getIntent().getStringExtra(KEY_BACK_JS);
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = Constants.webUrl(HOME_URL) + "?_lt=" + System.currentTimeMillis();
        } else {
            mUrl = mUrl + (mUrl.contains("?") ? "&" : ("?_lt=" + System.currentTimeMillis()));
        }

        if (mIsMain) {
            isRunning = true;
        }

        super.onCreate(savedInstanceState);

        // A signed-out user is sent to sign-in and the activity finishes before any view is bound.
        // That is why onDestroy checks webView for null.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);

        mToolbarItemContainer = findViewById(R.id.ly_button_container);
        mLyError = findViewById(R.id.ly_error);
        mTvMessage = findViewById(R.id.tv_error_message);
        mBtnReload = findViewById(R.id.btn_reload);
        // Retries the URL the web view currently holds. Going through loadUrl also updates mUrl
        // and mPageUrl to that address.
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(webView.getUrl());
            }
        });
        View ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mProgress = findViewById(R.id.progress);
        mTvTitle = findViewById(R.id.tv_title);
        mToolBar = findViewById(R.id.action_bar);
        webView = findViewById(R.id.web);

        mRefresh = findViewById(R.id.refresh);
        mRefresh.setColorSchemeResources(R.color.main_color);
        // The spinner is turned off right away here. onProgressChanged turns it back on while the
        // reload is below 100 percent.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                mRefresh.setRefreshing(false);
            }
        });
        // Pull-to-refresh stays enabled unless the opener asked for no refresh. openNewPage passes
        // that choice on to sub-pages.
        mRefresh.setEnabled(!noRefresh);

        mToolBar.setVisibility(mShowTitleBar ? View.VISIBLE : View.GONE);
        mIvShare = findViewById(R.id.iv_share);
        // The share button exists only in main mode. Pages opened from a banner ask the presenter
        // for the banner share text instead of the normal one.
        mIvShare.setVisibility(mIsMain ? View.VISIBLE : View.GONE);
        if (mIsMain) {
            mIvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 调用Presenter 获取分享文案
                    if (mFromBanner) {
                        presenter.requestFromBannerShareInfo();
                    } else {
                        presenter.requestShareInfo();
                    }
                }
            });
        }

        // An explicit title wins. onReceivedTitle only fills the title from the page when mTitle
        // is empty.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        // Turns on DOM storage, databases, the app cache in the app's cache directory and
        // JavaScript, which the page and the bridge need in order to work.
        WebSettings webSettings = webView.getSettings();
        //开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        //设置应用缓存的最大尺寸
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        //设置应用缓存的保存路径
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        //设置是否开启数据库
        webSettings.setDatabaseEnabled(true);
        //设置是否允许应用访问文件
        webSettings.setAllowFileAccess(true);
        //设置是否开启应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webView.getSettings().setMixedContentMode(0);
        // Pages call the JSBridge methods as APP.methodName(...). Every method marked
        // @JavascriptInterface is reachable from whatever page is loaded.
        webView.addJavascriptInterface(new JSBridge(), "APP");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(client);
        Log.e(TAG, "load url:" + mUrl);
        // The start URL is recorded before loading begins. A getUserToken call made before
        // onPageStarted then checks this URL and not null.
        mPageUrl = mUrl;
        webView.loadUrl(mUrl);
        handleIntent(getIntent());
    }

    /**
     * Opens main mode with no purchase parameters, so getAgainBuyParams returns null.
     */
    public static void goMain(Activity activity) {
        WebViewActivity.goMain(activity, null);
    }

    /**
     * Main mode always shows the back button and the title bar. uiParam may be null, and
     * getAgainBuyParams later serialises it for the page when it is set.
     */
    public static void goMain(Activity activity, CustomProductWebParam uiParam) {
        Intent i = new Intent(activity, WebViewActivity.class);
        i.putExtra(KEY_MAIN, true);
        i.putExtra(KEY_SHOW_BACK, true);
        i.putExtra(KEY_SHOW_TITLE_BAR, true);
        i.putExtra(KEY_UI_PARAM, uiParam);
        activity.startActivity(i);
    }

    /**
     * Each flag maps straight to an extra. fromBanner only decides which share request the share
     * button and shareDiscount make.
     */
    public static void openPage(Context context, String url, boolean isMain, boolean fromBanner,
                                boolean isShowBack, boolean isShowTitleBar) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(KEY_URL, url);
        i.putExtra(KEY_MAIN, isMain);
        i.putExtra(KEY_FROM_BANNER, fromBanner);
        i.putExtra(KEY_SHOW_BACK, isShowBack);
        i.putExtra(KEY_SHOW_TITLE_BAR, isShowTitleBar);
        context.startActivity(i);
    }

    /**
     * Every flag is left false: no title bar, no back button, not main, and pull-to-refresh
     * enabled.
     */
    public static void openPage(Context context, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(KEY_URL, url);
        context.startActivity(i);
    }

    /**
     * Shows the back button, the title bar and a fixed title, which page titles then never
     * replace.
     */
    public static void open3DPage(Context context, String title, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(KEY_URL, url);
        i.putExtra(KEY_SHOW_BACK, true);
        i.putExtra(KEY_SHOW_TITLE_BAR, true);
        i.putExtra(KEY_TITLE, title);
        context.startActivity(i);
    }

    private void handleIntent(Intent intent) {
    }

    /**
     * The normal share flow and the banner share flow end in the same handleShare call.
     */
    @Override
    public void executeGetShareInfo(final GetCustomProductShareInfoResponse.ShareInfo shareInfo) {
        handleShare(shareInfo);
    }

    @Override
    public void executeGetShareInfoForFromBanner(GetCustomProductShareInfoResponse.ShareInfo shareInfo) {
        handleShare(shareInfo);
    }

    @Override
    public void executeGetPayInfo4Ali(final GetPayInfoResult data) {
        // payV2 blocks until the payment screen returns, so it runs on its own thread. The result
        // map goes back to mHandler as SDK_PAY_FLAG to be shown and to reload the page.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebViewActivity.this);
                Map<String, String> result = alipay.payV2(data.getPayParams(), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void executeGetPayInfo(WXPayInfoResult result) {
        // Shows a wait dialog before the request starts and hides it if the request fails. The
        // later result arrives through the WXPaySuccessEvent and WXPayErrorEvent subscribers
        // below.
        WXUtils.requestWXPay(this, result, new WXUtils.OnWXPayCallback() {
            @Override
            public void onPreWXPay() {
                showWaitDialog(R.string.tip_request_pay_by_wx, true);
            }

            @Override
            public void onWXPayError() {
                hideWaitDialog();
                Application.showToastShort(R.string.tip_request_pay_by_wx_error);
            }
        });
    }

    /**
     * Passes the title, URL, description and image from the presenter to ShareHelper. No share
     * callback has any effect on this screen.
     */
    private void handleShare(GetCustomProductShareInfoResponse.ShareInfo shareInfo) {
        new ShareHelper(this, shareInfo.getTitle(),
                shareInfo.getUrl(), shareInfo.getDesc(), shareInfo.getImg(),
                new ShareHelper.OnShareCallBack() {
                    @Override
                    public void onShareStart() {
                        // do nothing
                    }

                    @Override
                    public void onShareSuccess() {
                        // do nothing
                    }

                    @Override
                    public void onShareImage(SHARE_MEDIA share_media) {
                        // do nothing
                    }

                    @Override
                    public void onShareGoodsImage(SHARE_MEDIA share_media) {
                        // do nothing
                    }
                }).shareInviteCode();
    }

    /**
     * Returns true only when the path exists. A path that makes File throw, such as null, counts
     * as missing and returns false.
     */
    public static boolean hasFile(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Opens a sub-page with the back button and title bar shown, refresh enabled and an empty back
     * script.
     */
    private void openNewPage(String url) {
        openNewPage(true, true, url, false, "");
    }

    /**
     * Used by UrlCommon for target "_blank", passing on the page's refresh choice and back script.
     */
    private void openNewPage(String url, boolean noRefresh, String backJS) {
        openNewPage(true, true, url, noRefresh, backJS);
    }

    /**
     * Starts SubWebViewActivity with the same extra keys this activity reads, so the sub-page runs
     * through the same onCreate handling, then slides it in from the right.
     */
    private void openNewPage(boolean showBack, boolean showTitleBar, String url, boolean noRefresh, String backJS) {
        Intent i = new Intent(WebViewActivity.this, SubWebViewActivity.class);
        i.putExtra(KEY_URL, url);
        i.putExtra(KEY_SHOW_TITLE_BAR, showTitleBar);
        i.putExtra(KEY_SHOW_BACK, showBack);
        i.putExtra(KEY_NO_REFRESH, noRefresh);
        i.putExtra(KEY_BACK_JS, backJS);
        startActivity(i);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The base class shows a back button only when the title bar is shown.
     */
    @Override
    protected boolean hasBackButton() {
        return mShowTitleBar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public WebCorePresenter createPresenter() {
        return new WebCorePresenterImpl();
    }

    /**
     * Pending handler messages are dropped first, so a late payment result or colour update does
     * not touch views that are being torn down. webView is then nulled for the loadUrl guard.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.onPause();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
        if (mIsMain) {
            isRunning = false;
        }
        super.onDestroy();
    }

    /**
     * Runs scripts that an earlier page registered for this URL through InitFunToPage. Only
     * "viewDidAppear" entries run here, and each one is removed after it runs once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String url = webView.getUrl();
        Log.e(TAG, "resume:" + url);
        List<FunPageParam> list = ObnoRelApp.getFunPageParam(url);
        if (list != null && list.size() > 0) {
            for (FunPageParam param : list) {
                if (param != null && "viewDidAppear".equalsIgnoreCase(param.getViewStatus())) {
                    Log.e(TAG, "exec:" + param.getFun());
                    // The script is run in the current page as a "javascript:" URL, so it sees
                    // that page's globals.
                    webView.loadUrl("javascript:" + param.getFun());
                    ObnoRelApp.removeFunPageParam(url, param);
                }
            }
        }
    }

    /**
     * Runs only after PermissionsDispatcher has confirmed both the camera and the storage
     * permission. Below API 29 the photo goes to the app cache directory, otherwise to the app's
     * own pictures folder, named after the current time in milliseconds.
     */
    @NeedsPermission({android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void pickFromCamera() {
        File cameraFile;
        if (Build.VERSION.SDK_INT < 29) {
            cameraFile = new File(Constants.getCacheDir(this), System.currentTimeMillis() + ".jpg");
        } else {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        }
        mCameraFile = cameraFile;
        // Creates the folder first so the camera app has somewhere to write the file.
        mCameraFile.getParentFile().mkdirs();
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The "no camera" check runs only below API 34. From API 34 on, a missing camera app is
        // caught by the ActivityNotFoundException handler below.
        if (i.resolveActivity(getPackageManager()) == null &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            Application.showToastShort("不支持拍照");
            return;
        }
        try {
            // The authority is the package name plus ".fileprovider", and it must match the
            // provider the app declares. Every activity that can take the photo is granted write
            // access to the URI.
            Uri uri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(i, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Application.showToastShort("不支持拍照");
        }
    }

    private File mCameraFile;

    /**
     * Answers the file request the page is waiting on. Each stored callback gets a file URI on
     * success and null on cancel or failure, and is then cleared so the next chooser starts with
     * no pending callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                handleCameraResult();
            } else {
                cancelPickImage();
            }
            // REQUEST_CODE_CAMERA and REQUEST_FILE_PICKER are both 1, so a camera result also
            // reaches the file-picker block below. Clearing both callbacks here leaves that block
            // nothing to answer a second time.
            mFilePathCallback = null;
            mFilePathCallbacks = null;
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picked image is copied into a new cache file with a random UUID name, and
                // the page receives that file's URI instead of the gallery URI.
                File imageFile = new File(Constants.getCacheDir(this), UUID.randomUUID().toString() + ".jpg");
                imageFile.getParentFile().mkdirs();
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        InputStream imgInputStream = getContentResolver().openInputStream(data.getData());
                        FileUtils.saveFile(imageFile, imgInputStream);
                        Uri cameraUri = Uri.fromFile(imageFile);
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(cameraUri);
                        }
                        if (mFilePathCallbacks != null) {
                            mFilePathCallbacks.onReceiveValue(new Uri[]{cameraUri});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy still answers the page, with null, so the request does not
                        // stay open.
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        }
                        if (mFilePathCallbacks != null) {
                            mFilePathCallbacks.onReceiveValue(null);
                        }
                    }
                } else {
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    if (mFilePathCallbacks != null) {
                        mFilePathCallbacks.onReceiveValue(null);
                    }
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                if (mFilePathCallbacks != null) {
                    mFilePathCallbacks.onReceiveValue(null);
                }
            }
            mFilePathCallback = null;
            mFilePathCallbacks = null;
        }
        // A null intent or a result other than OK sends null. Otherwise the single-URI callback
        // gets the URI as is and the array callback gets it wrapped in a one-element array.
        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result != null) {
                    mFilePathCallback.onReceiveValue(result);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result != null) {
                    mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                } else {
                    mFilePathCallbacks.onReceiveValue(null);
                }
            }
            mFilePathCallback = null;
            mFilePathCallbacks = null;
        }
    }

    /**
     * Every public method here can be called by the loaded page. Methods that change views post to
     * mHandler, and the rest act at once on the thread the call arrives on.
     */
    class JSBridge {

        @JavascriptInterface
        public void LoginByJS(String json) {
            Log.e(TAG, "login:" + json);
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    String userId = object.optString("user_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void LogoutByJS(String json) {
            Log.e(TAG, "logout:" + json);
            // Signs the whole app out when the page asks. Nothing else on this screen changes as a
            // result.
            ObnoRelApp.signOut();
        }

        /**
         * JS 准备好了
         */
        @JavascriptInterface
        public void JSReady() {
            Log.e(TAG, "JSReady...");
            // Stays true until the next loadUrl resets it.
            isJSReady = true;
        }

        @JavascriptInterface
        public String GetSource() {
            Log.e(TAG, "GetSource...");
            return "";
        }

        @JavascriptInterface
        public void showToast(final String msg) {
            // Prefixing "" turns a null message into the text "null" instead of failing.
            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public String getAppVersion() {
            Log.e(TAG, "return getAppVersion");
            // Returns the version code as a decimal string, for example "42".
            return "" + Utils.getVersionCode(WebViewActivity.this);
        }

        @JavascriptInterface
        public String getAppType() {
            Log.e(TAG, "return getAppType");
            return "Android";
        }

        @JavascriptInterface
        public void finishPage() {
            Log.e(TAG, "finishPage");
            // Closes this screen in the same way closeCurrentPage does.
            finish();
        }

        @JavascriptInterface
        public void showUpdateDialog(String json) {
            Log.e(TAG, "showupdatedialog:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                String url = object.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void UrlCommon(String json) {
            Log.e(TAG, "common json:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                String target = object.optString("target");
                final String url = object.optString("url");
                boolean isNoPullRefresh = object.optBoolean("noPullRefresh");
                final String backJs = object.optString("backJS");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // "_self" reloads this screen through mHandler. Any target other than "_self" or
                // "_blank" opens nothing, but a given backJS still runs.
                if ("_self".equals(target)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(url);
                        }
                    });
                } else if ("_blank".equals(target)) {
                    openNewPage(url, isNoPullRefresh, backJs);
                }
                // The back script is posted separately from the navigation and runs in the page
                // that made the call.
                if (!TextUtils.isEmpty(backJs)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            executeJS(backJs);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SetStatusBarBgColor(String json) {
            Log.e(TAG, "SetStatusBarBgColor json:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                String color = object.optString("topBgColor");
                if (TextUtils.isEmpty(color)) {
                    return;
                }
                // For example, {"topBgColor":"#FF6600"} stores the parsed colour here, and
                // mHandler applies it to the status bar and toolbar.
                mTopBgColor = Utils.parseColor(color);
                mHandler.sendEmptyMessage(MSG_UPDATE_STATUSBAR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void makeCall(String json) {
            Log.e(TAG, "makeCall json:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                // A missing "tel" value reads as "" and returns early without dialing.
                String tel = object.optString("tel");
                if (TextUtils.isEmpty(tel)) {
                    return;
                }
                Utils.openDial(WebViewActivity.this, tel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SystemBrowser(String json) {
            Log.e(TAG, "SystemBrowser json:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                String url = object.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Hands the URL to an app outside this web view, so mPageUrl and mUrl stay as they
                // were.
                TDevice.openUrl(WebViewActivity.this, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void InitFunToPage(String json) {
            Log.e(TAG, "InitFunToPage json:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                String nextUrl = object.optString("nextUrl");
                String fun = object.optString("fun");
                String viewStatus = object.optString("viewStatus");
                // All three fields are required, and if any is empty nothing is stored.
                if (TextUtils.isEmpty(nextUrl) || TextUtils.isEmpty(fun) || TextUtils.isEmpty(viewStatus)) {
                    return;
                }
                FunPageParam param = new FunPageParam(nextUrl, fun, viewStatus);
                ObnoRelApp.setFunPageParam(param.getUrl(), param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String Storage(final String json) {
            Log.e(TAG, "Storage:" + json);
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            // Reads the action, item key and value from the JSON and applies them to WebConfig.
            // Only "getItem" returns a stored value, while every other action, known or not,
            // returns "".
            StorageAction storageAction = new Gson().fromJson(json, StorageAction.class);
            if ("setItem".equals(storageAction.getAction())) {
                WebConfig.setItem(storageAction.getItemKey(), storageAction.getItemValue());
            } else if ("getItem".equals(storageAction.getAction())) {
                return WebConfig.getItem(storageAction.getItemKey());
            } else if ("removeItem".equals(storageAction.getAction())) {
                WebConfig.removeItem(storageAction.getItemKey());
            } else if ("clear".equals(storageAction.getAction())) {
                WebConfig.clearItems();
            }
            return "";
        }

        @JavascriptInterface
        public void CopyToSystemPaste(String text) {
            Log.e(TAG, "CopyToSystemPaste:" + text);
            // Puts the text on the system clipboard as a plain-text clip with the label "text".
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            mClipboard.setPrimaryClip(mClipData);
        }

        @JavascriptInterface
        public String ReadSystemPasteText() {
            Log.e(TAG, "ReadSystemPasteText");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData data = clipboard.getPrimaryClip();
            // Returns the text of the first clip item, or "" when the clipboard is empty or its
            // first item has no text.
            if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getText() != null) {
                return data.getItemAt(0).getText().toString();
            }
            return "";
        }

        @JavascriptInterface
        public void closeCurrentPage() {
            Log.e(TAG, "closeCurrentPage");
            finish();
        }

        @JavascriptInterface
        public void navigationBarRightButtons(String json) {
            Log.e(TAG, "navigationBarRightButtons:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }

            Type type = new TypeToken<List<ToolbarButton>>() {
            }.getType();
            // Expects a JSON array of buttons. Each call replaces all current buttons, because the
            // container is emptied before the new ones are added.
            final List<ToolbarButton> buttons = new Gson().fromJson(json, type);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mToolbarItemContainer.removeAllViews();
                    for (final ToolbarButton tb : buttons) {
                        View itemView = View.inflate(WebViewActivity.this, R.layout.toolbar_item_text, null);
                        TextView textView = itemView.findViewById(R.id.tv_text);
                        ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
                        // An image takes priority over a title, and a button with neither is
                        // skipped. For example, {"title":"Help","fun":"help()"} becomes a text
                        // button that runs help() in the page when tapped.
                        if (!TextUtils.isEmpty(tb.getImg())) {
                            ivIcon.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            Glide.with(ivIcon.getContext()).load(tb.getImg()).into(ivIcon);
                        } else if (!TextUtils.isEmpty(tb.getTitle())) {
                            ivIcon.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(tb.getTitle());
                        } else {
                            continue;
                        }
                        // A button without "fun" is shown but does nothing when tapped.
                        if (!TextUtils.isEmpty(tb.getFun())) {
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    webView.loadUrl("javascript:" + tb.getFun());
                                }
                            });
                        }
                        mToolbarItemContainer.addView(itemView);
                    }
                }
            });
        }

        @JavascriptInterface
        public void DownloadAndShareExcelFile(String json) {
            Log.e(TAG, "DownloadAndShareExcelFile:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // The task is kept in mPendingTask before the permission check so the permission
            // result can resume it.
            DownloadTask task = new Gson().fromJson(json, DownloadTask.class);
            mPendingTask = task;
            // Asks for storage with REQUEST_PERMISSION_CODE, which onRequestPermissionsResult
            // handles itself apart from the dispatcher's camera flow.
            if (ContextCompat.checkSelfPermission(WebViewActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this, permissions, REQUEST_PERMISSION_CODE);
            } else {
                startDownload(task);
            }
        }

        @JavascriptInterface
        public String getUserToken() {
            // Another site, reached through a link or UrlCommon, gets no token.
            if (!isAppPage(mPageUrl)) {
                return null;
            }
            String token = ObnoRelApp.getAccessToken();
            Log.e(TAG, "getUserToken");
            return token;
        }

        @JavascriptInterface
        public String getAgainBuyParams() {
            Log.e(TAG, "getAgainBuyParam");
            // Only goMain sets the purchase parameters, so pages opened any other way get null.
            if (mUIParam != null) {
                return new Gson().toJson(mUIParam);
            }
            return null;
        }

        /**
         * Chooses the same share request as the toolbar share button, based on mFromBanner.
         */
        @JavascriptInterface
        public void shareDiscount() {
            if (mFromBanner) {
                // 分享来自banner
                presenter.requestFromBannerShareInfo();
            } else {
                // 分享
                Log.e(TAG, "shareDiscount");
                presenter.requestShareInfo();
            }
        }

        @JavascriptInterface
        public void payDiscountOrder(final String json) {
            Log.e(TAG, "payDiscountOrder:" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Option 0 asks the presenter for pay info on channel "ALIPAY_MOBILE" and option 1 on
            // channel "WX_APP", with the page's JSON passed on unchanged. The replies arrive at
            // executeGetPayInfo4Ali and executeGetPayInfo.
            ChoosePayTypeDialog dialog = new ChoosePayTypeDialog(WebViewActivity.this, new ChoosePayTypeDialog.OptionListener() {
                @Override
                public void onOptionClick(int option) {
                    switch (option) {
                        case 0: // 支付宝
                            presenter.requestPayInfo("ALIPAY_MOBILE", json);
                            break;
                        case 1: // 微信
                            presenter.requestPayInfo("WX_APP", json);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    // do nothing
                }
            });
            dialog.show();
        }

    }

    /**
     * Set while the fade-out animation runs, so repeated 100 percent callbacks do not start a
     * second fade.
     */
    private boolean isAnimStart;
    /**
     * The bar position read just before each new animation, so the next animation starts from
     * where the bar visibly is.
     */
    private int currentProgress;

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.e(TAG, "onProgressChanged:" + newProgress);
            if (mProgress == null) {
                return;
            }
            // Any value of 100 or more starts the fade when none is running. Any other value,
            // including 100 during a running fade, animates the bar forward.
            currentProgress = mProgress.getProgress();
            if (newProgress >= 100 && !isAnimStart) {
                isAnimStart = true;
                mProgress.setProgress(newProgress);
                startDismissAnimation(mProgress.getProgress());
            } else {
                // 开启属性动画让进度平滑递增
                startProgressAnimation(newProgress);
            }
            // Keeps the pull-to-refresh spinner in step with the load: on below 100 percent, off
            // at 100.
            mRefresh.setRefreshing(newProgress < 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles fill the toolbar only when the intent gave no fixed title.
            if (TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(title);
            }
        }

        // Each chooser entry point stores its callback where onActivityResult and cancelPickImage
        // will answer it, then opens the camera-or-gallery dialog.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mFilePathCallback = valueCallback;
            handlePickImage();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mFilePathCallback = valueCallback;
            handlePickImage();
        }

        @Override
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mFilePathCallback = valueCallback;
            handlePickImage();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mFilePathCallbacks = filePathCallback;
            handlePickImage();
            // Returning true tells the web view that the app will answer filePathCallback itself.
            return true;
        }
    };

    /**
     * Fades the bar out over 1.5 s while moving its value from progress to 100. For example, with
     * progress 60 the offset is 40, so halfway through the fade the bar shows 80.
     */
    private void startDismissAnimation(final int progress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgress, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);  // 动画时长
        anim.setInterpolator(new DecelerateInterpolator());     // 减速
        // 关键, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();      // 0.0f ~ 1.0f
                int offset = 100 - progress;
                mProgress.setProgress((int) (progress + offset * fraction));
            }
        });

        // Resets the bar to 0, hides it, and allows the next page's fade to start.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress.setProgress(0);
                mProgress.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /**
     * Animates the bar from currentProgress to the new value over 300 ms. For example, 30 to 70
     * moves smoothly instead of jumping.
     */
    private void startProgressAnimation(int newProgress) {
        ObjectAnimator anim = ObjectAnimator.ofInt(mProgress, "progress", currentProgress, newProgress);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    private WebViewClient client = new WebViewClient() {

        // Tracks whether the current load had an error. onPageStarted clears it, onReceivedError
        // sets it, and onPageFinished reads it.
        private boolean hasError;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e(TAG, "should overrideurlv2 :" + request.getUrl());
            // "tel:" links open the dialer and are not loaded. substring(4) removes the
            // four-character scheme, so "tel:10086" dials "10086".
            if (request.getUrl().toString().startsWith("tel:")) {
                TDevice.openDial(WebViewActivity.this, request.getUrl().toString().substring(4));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            Log.e(TAG, "should overrideurl :" + s);
            if (s.startsWith("tel:")) {
                TDevice.openDial(WebViewActivity.this, s.substring(4));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, s);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(WebViewActivity.this.webView, url, bitmap);
            Log.e(TAG, "start:" + url);
            // The URL is recorded before the page runs any script, so getUserToken judges the page
            // that is actually loading, including redirects and link clicks.
            mPageUrl = url;
            // 重置错误状态
            hasError = false;
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            Log.e(TAG, "load resource:" + s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.e(TAG, "finished:" + s);
            // The error panel's text depends on connectivity: one message when the device has
            // internet and another when it has none.
            if (hasError) {
                mTvMessage.setText(Utils.hasInternet(WebViewActivity.this) ? "暂时无法加载该页面,请稍后再试！" : "没有可使用的网络！");
                mBtnReload.setText("刷新");
                mLyError.setVisibility(View.VISIBLE);
            } else {
                mLyError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String msg, String msg2) {
            super.onReceivedError(webView, i, msg, msg2);
            Log.e(TAG, "received error:" + i + " msg:" + msg + " msg2:" + msg2);
            // Only marks the error. The panel is shown later, when onPageFinished runs for the
            // same load.
            hasError = true;
        }
    };

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * 图库选择的参数常量
     **/
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_IMAGE = 2;

    @Override
    protected void init(Bundle state) {

    }

    /**
     * Pending answer to a single-file request. It is cleared after every answer so a stale
     * callback is never answered twice.
     */
    public ValueCallback<Uri> mFilePathCallback;
    /**
     * Pending answer to an array-style file request. It is handled in the same places as
     * mFilePathCallback and cleared at the same points.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must pick camera,
     * gallery or another option. Any other option answers the page with null.
     */
    private void handlePickImage() {
        ChooseImageFromDialog alertDialog = new ChooseImageFromDialog(this, new ChooseImageFromDialog.OptionListener() {
            @Override
            public void onOptionClick(int option) {
                switch (option) {
                    case 0: { // 拍照
                        pickCameraWithPermission();
                        break;
                    }
                    case 1: { // 图库
                        pickImage();
                        break;
                    }
                    default: {
                        cancelPickImage();
                        break;
                    }
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The gallery opens straight away once the user has agreed in the app's own prompt. Agreeing
     * saves that choice so the prompt is not shown again.
     */
    private void pickImage() {
        if (Application.hasAllowGallery()) {
            goGallery();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(WebViewActivity.this);
            builder.setMessage(R.string.pick_gallery_permission_tip)
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Application.setAllowGallery(true);
                            goGallery();
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens any app that can pick an image. The chosen image comes back to onActivityResult as
     * REQUEST_CODE_IMAGE.
     */
    private void goGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets PermissionsDispatcher check the camera and storage permissions. It calls pickFromCamera
     * when they are granted, and otherwise one of the handlers below.
     */
    public void pickCameraWithPermission() {
        WebViewActivityPermissionsDispatcher.pickFromCameraWithPermissionCheck(this);
    }

    @OnShowRationale(android.Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        showRationaleDialog(R.string.tip_request_get_camera_permission, request, null);
    }

    /**
     * A denied camera permission still answers the page, with null, through cancelPickImage.
     */
    @OnPermissionDenied(android.Manifest.permission.CAMERA)
    public void onCameraDenied() {
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
        cancelPickImage();
    }

    @OnNeverAskAgain(android.Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
        cancelPickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the dispatcher first so the camera flow can continue. Only
        // REQUEST_PERMISSION_CODE is then handled here for downloads.
        WebViewActivityPermissionsDispatcher.onRequestPermissionsResult(WebViewActivity.this, requestCode, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        // 权限被拒绝，并且不再询问
                        Toast.makeText(this, "无法获取权限~", Toast.LENGTH_SHORT).show();
                    } else {
                        // 权限被拒绝，允许系统再次提示权限请求
                        Toast.makeText(this, "无法获取权限~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A granted storage permission resumes the download the page asked for before
                    // the prompt.
                    if (mPendingTask != null) {
                        startDownload(mPendingTask);
                    }
                }
            }
        }
    }

    /**
     * The page gets the photo's file URI only if the camera app actually wrote the file, and null
     * otherwise. onActivityResult clears the callbacks afterwards.
     */
    private void handleCameraResult() {
        if (mCameraFile != null && mCameraFile.exists()) {
            Uri imageUri = Uri.fromFile(mCameraFile);
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(imageUri);
            }
            if (mFilePathCallbacks != null) {
                mFilePathCallbacks.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            if (mFilePathCallbacks != null) {
                mFilePathCallbacks.onReceiveValue(null);
            }
        }
    }

    /**
     * Answers both callbacks with null and clears them. This is used for cancelled dialogs, camera
     * results that were not OK, and denied permissions.
     */
    private void cancelPickImage() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(null);
        }
        mFilePathCallback = null;
        mFilePathCallbacks = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        // Like the other payment path, reloads the current page so it shows the paid state.
        loadUrl(mUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        // Hides the wait dialog shown by onPreWXPay before showing the error text from the event.
        hideWaitDialog();
        Application.showToastShort(event.getMessage());
    }

    /**
     * Runs the script in the page that is currently loaded, by loading it as a "javascript:" URL.
     */
    private void executeJS(String js) {
        webView.loadUrl("javascript:" + js);
    }

    private void loadUrl(String url) {
        // A payment result can still arrive after onDestroy has released the web view.
        if (webView == null) {
            return;
        }
        mUrl = url;
        Log.e(TAG, "load url:" + mUrl);
        // Stops the old load before starting the new one, and clears the ready flag so the new
        // page has to call JSReady again.
        isJSReady = false;
        webView.stopLoading();
        // Set before loading for the same reason as in onCreate, so the token check sees the
        // requested page straight away.
        mPageUrl = mUrl;
        webView.loadUrl(mUrl);
    }

    /**
     * The app's own pages: the host its discount pages are served from, and the banners' portal,
     * whose pages IndexBannerAdapter opens here for a signed-in user.
     */
    private static boolean isAppPage(String url) {
        // A URL with no host, such as "tel:123" or null, is never an app page. Hosts must match
        // exactly, so "m.portal.example" does not count as "portal.example".
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(Constants.webUrl(HOME_URL)).getHost()) || host.equals("portal.example"));
    }

    private void startDownload(DownloadTask task) {

    }

}
