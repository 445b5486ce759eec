package com.obnorel.android.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.obnorel.android.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: the API root every request is sent to, extra request headers and the local
 * folders for cached and saved pictures.
 */
public class Constants {

    /**
     * System property that points the app at another server, e.g. -Dobnorel.api.root=http://127.0.0.1:8080/api/
     */
    public static final String PROPERTY_API_ROOT = "obnorel.api.root";

    /**
     * The production API root. Retrofit needs the trailing "/".
     */
    public static final String DEFAULT_API_ROOT = "https://api.shop.example/api/";

    /**
     * Set through setApiRoot; null means the system property, else the production root.
     */
    private static String sApiRoot;

    /**
     * The root all API calls use: setApiRoot's value, else the system property PROPERTY_API_ROOT,
     * else DEFAULT_API_ROOT.
     */
    public static String getApiRoot() {
        if (sApiRoot != null) {
            return sApiRoot;
        }
        // Read on each call, so a property set at runtime applies to the next API service built.
        return System.getProperty(PROPERTY_API_ROOT, DEFAULT_API_ROOT);
    }

    /**
     * Points the app at another server; null goes back to the system property or the default.
     * Must end with "/".
     */
    public static void setApiRoot(String apiRoot) {
        sApiRoot = apiRoot;
    }

    /**
     * The root of another production server (the feed host): that address, or getApiRoot() when the
     * API root is set through setApiRoot or PROPERTY_API_ROOT.
     */
    public static String apiUrl(String productionRoot) {
        // Any override, by setApiRoot or the property, sends this host's calls to the same API
        // root as well.
        return sApiRoot != null || System.getProperty(PROPERTY_API_ROOT) != null ? getApiRoot() : productionRoot;
    }

    /**
     * System property that serves the app's web pages from another place, e.g.
     * -Dobnorel.web.root=http://127.0.0.1:8080/pages/ ; unset, every page keeps its production address.
     */
    public static final String PROPERTY_WEB_ROOT = "obnorel.web.root";

    /**
     * The address of a web page, read when it opens: its production address, or, when
     * PROPERTY_WEB_ROOT is set, that root followed by the page's path (the part after the host and
     * an "app/" folder), e.g. https://app.shop.example/privacyPolicy.html -> ROOT + privacyPolicy.html.
     */
    public static String webUrl(String productionUrl) {
        String root = System.getProperty(PROPERTY_WEB_ROOT);
        if (root == null) {
            return productionUrl;
        }
        String path = productionUrl.substring(productionUrl.indexOf('/', productionUrl.indexOf("//") + 2) + 1);
        // Only one leading "app/" is removed.
        return root + (path.startsWith("app/") ? path.substring(4) : path);
    }

    /**
     * 图形验证码地址。The reply carries a Set-Cookie header that the screens read.
     */
    public static String getImageCodePath() {
        // Relies on the root ending with "/", as setApiRoot requires.
        return getApiRoot() + "com/imageCode";
    }

    /**
     * Extra headers for every API call besides those HttpUtils sets itself; none at present.
     */
    public static Map<String, String> getApiCommonHeaders() {
        // A new map on each call, so callers may add to it without affecting others.
        return new HashMap<>();
    }

    /**
     * 缓存目录, ending with a separator so callers can append a file name.
     */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable; the internal cache is
        // then used.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 图片保存目录 for pictures the user saves. Below Android Q the shared Pictures folder is used,
     * from Q on the app's own Pictures folder, which needs no storage permission.
     */
    public static String getPictureDir(Context context) {
        File dir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "obnorel");
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Falls back to internal storage when external storage is unavailable.
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 大屏模式: tablets (smallest width 600dp and up) show the large product cells and images.
     */
    public static boolean isBigScreenMode() {
        // smallestScreenWidthDp ignores orientation, so the mode does not change on rotation.
        return Application.resources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
