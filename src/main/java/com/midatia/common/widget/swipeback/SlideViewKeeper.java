/*
 * Keeps a process-wide stack of weakly held views so a page being swiped can find the view just
 * beneath the top and shift it. Weak references let a view be collected even if it is never
 * removed.
 */
package com.midatia.common.widget.swipeback;

import android.view.View;

import com.midatia.common.kit.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.Stack;

/**
 * 视图管理 用于依次弹出视图的处理
 */
public class SlideViewKeeper {

    private static final String TAG = "SlideViewKeeper";

    private static Stack<WeakReference<View>> mSlidingViews = new Stack<>();

    public static synchronized void pushTopView(View view) {
        synchronized (mSlidingViews) {
            TLog.log(TAG, "Push top view:" + view);
            mSlidingViews.push(new WeakReference<>(view));
        }
    }

    /**
     * Scans from the bottom of the stack upward and drops the first entry whose referent is this
     * view; breaking right after the removal stops the iterator from advancing over the changed
     * stack. A null argument matches the first cleared reference.
     */
    public static synchronized void removeView(View view) {
        synchronized (mSlidingViews) {
            try {
                for (WeakReference<View> viewWeak : mSlidingViews) {
                    if (viewWeak.get() == view) {
                        TLog.log(TAG, "Remove top view:" + view);
                        mSlidingViews.remove(viewWeak);
                        break;
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the entry second from the top: with A, B, C pushed in that order, size 3 gives index
     * 1, so B. Null with fewer than two entries or when that view has been collected.
     */
    public static View getSlideView() {
        if (mSlidingViews.size() > 1) {
            return mSlidingViews.get(mSlidingViews.size() - 2).get();
        }
        return null;
    }

}
