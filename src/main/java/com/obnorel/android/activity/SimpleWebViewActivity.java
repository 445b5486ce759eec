/*
 * Shows one web page in a WebView with JavaScript and DOM storage on; the URL comes from the
 * intent extra set by goWebView. Links in the app's own scheme go to IntentHelper, and other links
 * load in the WebView. Back presses walk the page history before leaving. The chrome client copies
 * non-empty page titles to the action bar and drives a progress bar. Each progress report animates
 * the bar from its current value, and the first report of 100 fades the bar out while filling it,
 * with isAnimStart keeping that fade from starting twice.
 */
package com.obnorel.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.utils.IntentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class SimpleWebViewActivity extends MBaseActivity<MvpView, MvpPresenter<MvpView>> {
    /**
     * Extra key for the URL, shared by goWebView and init.
     */
    private static final String KEY_URL = "key_id";
    private static final String TAG     = "SimpleWeb";

    WebView                     mWebView;
    ProgressBar                 progressbar;

    /**
     * Bar value read at each progress report and used as the start of the next progress animation.
     */
    private int                 currentProgress;
    /**
     * True from the first report of 100 until the fade animation ends.
     */
    private boolean             isAnimStart;

    private WebViewClient       client  = new WebViewClient() {
                                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                                // The default implementation passes the URL string
                                                // to the other overload, so the scheme check below
                                                // applies on both API paths.
                                                return super.shouldOverrideUrlLoading(view, request);
                                            }

                                            @TargetApi(Build.VERSION_CODES.KITKAT)
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                Uri uri = Uri.parse(url);
                                                String scheme = uri.getScheme();
                                                // Links with the app's own "obnorel" scheme are
                                                // handed to the app instead of the WebView.
                                                // Returning true stops the page from loading them.
                                                if ("obnorel".equals(scheme)) {
                                                    IntentHelper.handleUriIntent(SimpleWebViewActivity.this, uri, null);
                                                    return true;
                                                } else {
                                                    return super.shouldOverrideUrlLoading(view, url);
                                                }
                                            }
                                        };


    private WebChromeClient     chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (progressbar == null) return;
            currentProgress = progressbar.getProgress();
            // For reports of 30, 70 and 100, the first two animate the bar up from its current
            // value, and 100 sets the bar and starts the fade. A further 100 while the fade runs
            // takes the else branch and animates toward 100 again.
            if (newProgress >= 100 && !isAnimStart) {
                // 防止调用多次动画
                isAnimStart = true;
                progressbar.setProgress(newProgress);
                // 开启属性动画让进度条平滑消失
                startDismissAnimation(progressbar.getProgress());
            } else {
                // 开启属性动画让进度条平滑递增
                startProgressAnimation(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title leaves the earlier title in place.
            if (!TextUtils.isEmpty(title)) {
                setActionBarTitle(title);
            }
        }


    };


    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history, and leaves the screen only
        // when it has none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    public static void goWebView(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_simple_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("all")
    @Override
    protected void init(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webView);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        WebSettings settings = mWebView.getSettings();

        settings.setDomStorageEnabled(true);
        String cacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        // 开启 JavaScript 支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);

        settings.setSaveFormData(true);

        settings.setDatabaseEnabled(true);

        // Lays the page out at its viewport width, then zooms out so that the whole width fits the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);

        settings.setPluginState(WebSettings.PluginState.ON);

        // Lets an HTTPS page load some HTTP content, as the WebView's compatibility mode decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        // 设置 Web视图
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(chromeClient);

        mWebView.loadUrl(url);

    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current load and then frees the WebView, which must not be used after destroy.
        mWebView.stopLoading();
        mWebView.destroy();
    }

    @Override
    public MvpPresenter createPresenter() {
        // This screen has no presenter logic, so a plain base presenter fills the MVP slot.
        return new MvpBasePresenter<MvpView>();
    }

    /**
     * 隐藏进度条动画
     */
    private void startDismissAnimation(final int progress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressbar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        // 关键, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();      // 0.0f ~ 1.0f
                // Fills the bar from its start value to 100 in step with the fade; for example,
                // from 80 at fraction 0.5 it shows 90.
                int offset = 100 - progress;
                progressbar.setProgress((int) (progress + offset * fraction));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Resets the bar to 0, hides it and clears isAnimStart, so the next report of 100
                // can start a fade again.
                progressbar.setProgress(0);
                progressbar.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /**
     * 更新进度条动画
     */
    private void startProgressAnimation(int newProgress) {
        // Animates the progress property from the value read at this report to the new one over
        // 300 ms, so a jump such as 10 to 60 looks smooth.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressbar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

}
