package com.midatia.common.kit.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Base application of the common library: keeps the application context in a static so the
 * library's static helpers (TDevice, CacheManager, toasts) can reach it.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; context() returns null before that.
     */
    private static Context _context;

    /**
     * 屏幕宽高 in pixels, recorded by the first screens created.
     */
    protected static int sDisplayWidth;
    protected static int sDisplayHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so the static never holds on to an activity.
        _context = getApplicationContext();
    }

    public static Context context() {
        return _context;
    }

    public static void showToastShort(String message) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * sDisplayWidth and sDisplayHeight stay 0 until this has been called.
     */
    public static void saveDisplaySize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        sDisplayWidth = dm.widthPixels;
        sDisplayHeight = dm.heightPixels;
    }
}
