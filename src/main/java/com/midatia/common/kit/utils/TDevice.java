package com.midatia.common.kit.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.midatia.common.base.PackageUtil;
import com.midatia.common.kit.app.BaseApplication;

/**
 * Device helpers that work from the application context (BaseApplication.context()).
 */
public class TDevice {

    /**
     * 每页条数: rows asked for per list page; a page with fewer rows is the last one.
     */
    private static final int PAGE_SIZE = 20;

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.context().getResources().getDisplayMetrics();
    }

    public static float dpToPixel(float dp) {
        // Example: 16dp at density 2.0 gives 32.0 pixels. The result is not rounded.
        return dp * getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Context context = BaseApplication.context();
        // Looked up by name among the platform's resources. getIdentifier gives 0 when there is no
        // such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * False when the window is full screen, so no status bar is drawn over it.
     */
    public static boolean hasStatusBar(Activity activity) {
        // Only the FULLSCREEN bit is tested; other window flags do not matter.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as no internet.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSoftKeyboard(View view) {
        // Focus comes first, because the input method shows only for a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A null view (no focused view) is ignored.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view in the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean copyTextToBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        // Always true.
        return true;
    }

    public static void openDial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK for the same reason as in openDial.
        context.startActivity(intent);
    }

    public static String getVersionName() {
        return PackageUtil.getPackageInfo(BaseApplication.context()).versionName;
    }

    public static int getVersionCode() {
        return PackageUtil.getPackageInfo(BaseApplication.context()).versionCode;
    }
}
