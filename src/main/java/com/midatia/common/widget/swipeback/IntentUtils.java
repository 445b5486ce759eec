/*
 * Starts activities with a boolean extra telling the new screen whether the caller has an action
 * bar, which SlidingActivityHelper reads to decide whether to pad its preview below the status
 * bar. The four convenience overloads all pass a delay of zero. The for-result path can defer its
 * work to a background scheduler, then posts the actual start back to the main looper. The plain
 * start path tags the intent and starts right away on the calling thread.
 */
package com.midatia.common.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.midatia.common.R;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class IntentUtils {

    /**
     * Intent extra key for the action-bar flag; SlidingActivityHelper.attachToActivity reads it
     * back with false as the default.
     */
    protected static final String KEY_HAS_ACTIONBAR = "has_actionbar";
    protected static final String TAG = "IntentUtils";
    /**
     * Extra key for image bytes that SlidingActivityHelper decodes into the preview shown behind a
     * page being swiped away.
     */
    public static String KEY_PREVIEW_IMAGE = "preview_image";

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, 0, false);
    }

    public static void startActivity(Context context, Intent intent, boolean hasActionBar) {
        startActivity(context, intent, 0, hasActionBar);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        startActivityForResult(context, intent, 0, false, requestCode);
    }

    public static void startActivityResult(Activity context, Intent intent, boolean hasActionbar, int requestCode) {
        startActivityForResult(context, intent, 0, hasActionbar, requestCode);
    }

    public static void startActivityForResult(final Activity context, final Intent intent, long delayMs, final boolean hasActionBar, final int requestCode) {
        // Posting to a main-looper Handler keeps startActivityForResult on the UI thread even when
        // the task ran on the scheduler's worker thread; with no delay the start still happens on
        // a later pass of the main message loop, not inside this call.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final Runnable postAction = new Runnable() {
            @Override
            public void run() {
                context.startActivityForResult(intent, requestCode);
            }
        };
        Runnable task = new Runnable() {
            @Override
            public void run() {
                context.findViewById(Window.ID_ANDROID_CONTENT);
                if (hasActionBar) {
                    context.findViewById(R.id.content_view);
                }

                try {
                    intent.putExtra(KEY_HAS_ACTIONBAR, hasActionBar);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                mainThread.post(postAction);
            }
        };
        // Only a positive delay uses a scheduler; zero or a negative value runs the task on the
        // caller's thread right away.
        if (delayMs > 0) {
            Executors.newSingleThreadScheduledExecutor().schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } else {
            task.run();
        }
    }

    /**
     * delayMs plays no part here: the flag is stored and the activity started at once on the
     * calling thread.
     */
    public static void startActivity(final Context context, final Intent intent, long delayMs, final boolean hasActionBar) {
        intent.putExtra(KEY_HAS_ACTIONBAR, hasActionBar);
        context.startActivity(intent);
    }

}
