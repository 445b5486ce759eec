/*
 * Hosts the support chat page: goWebView puts the url in the intent and init reads it back, then
 * sets up the WebView and loads it. A chrome client drives the progress bar, and a long click on a
 * picture that hit-tests as an http(s) image shows a one-item dialog. Choosing it calls
 * presenter.requestSaveImage, and the presenter answers through executeOnSaveImage with the stored
 * path, which is then sent to the media scanner. Back walks the page history before leaving, and
 * onDestroy releases the WebView.
 */
package com.obnorel.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.mvp.chat.ChatWebViewPresenter;
import com.obnorel.android.mvp.chat.ChatWebViewPresenterImpl;
import com.obnorel.android.mvp.chat.ChatWebViewView;
import com.obnorel.android.widget.CustomDialog;

/**
 * 在线客服: the customer-service web chat. A long press on a picture in the chat offers to save it
 * to the Pictures folder.
 */
public class ChatWebViewActivity extends MBaseActivity<ChatWebViewView, ChatWebViewPresenter> implements ChatWebViewView {

    /**
     * The same key is used by goWebView to write the url and by init to read it.
     */
    private static final String KEY_URL = "key_url";

    WebView mWebView;
    ProgressBar mProgressBar;

    public static void goWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, ChatWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chat_webview;
    }

    @Override
    public ChatWebViewPresenter createPresenter() {
        return new ChatWebViewPresenterImpl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("在线客服");
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        // The page is laid out at its own viewport width and zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an HTTPS page load some insecure content, such as images,
        // instead of blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100; at 60 the bar shows 60, and at 100 it hides.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what is under the long press; only plain images and
                // linked images are handled.
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    final String url = result.getExtra();
                    // Only urls starting with http (which includes https) are offered for saving;
                    // others return false, so the WebView's default long-press handling runs.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        showSaveImage(url);
                        return true;
                    }
                }
                return false;
            }
        });

        // With no url the WebView stays blank.
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void showSaveImage(final String url) {
        new CustomDialog.Builder(this).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed first; the presenter then does the download and reports
                // back through executeOnSaveImage.
                presenter.requestSaveImage(url);
            }
        }).setNegative(R.string.cancel, null).show();
    }

    /**
     * The saved picture is announced so galleries list it.
     */
    @Override
    public void executeOnSaveImage(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the chat's page history first.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init never ran; loading is stopped before destroy,
        // and the view must not be used afterwards.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }
}
