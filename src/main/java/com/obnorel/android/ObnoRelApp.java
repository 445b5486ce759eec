package com.obnorel.android;

import android.text.TextUtils;

import com.obnorel.android.activity.web.model.FunPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The application class the manifest names. Everything shared lives in Application; this adds the
 * third-party SDK start, which waits for the privacy-policy consent, and the JS functions web
 * pages leave for later.
 */
public class ObnoRelApp extends Application {

    /**
     * Every alias set and delete uses this same sequence number.
     */
    private static final int PUSH_ALIAS_SEQUENCE = 1;

    /**
     * Static: one start per process, whichever instance calls.
     */
    private static boolean sSdkInited;

    /**
     * JS functions per page url, run by WebViewActivity when that page shows again.
     */
    private static final Map<String, List<FunPageParam>> sFunPageParams = new HashMap<>();

    public static ObnoRelApp getInstance() {
        return (ObnoRelApp) instance();
    }

    /**
     * 初始化第三方SDK (push), once; called after the user agreed to the privacy policy.
     */
    public void initSDK() {
        if (sSdkInited) {
            return;
        }
        sSdkInited = true;
        JPushInterface.init(this);
        // A session restored from an earlier run had its alias calls dropped before init; this
        // binds it now.
        if (hasAccessToken()) {
            setPushAlias(getUID());
        }
    }

    /**
     * Binds pushes to the signed-in user, or unbinds them for an empty uid. Nothing before
     * initSDK.
     */
    static void setPushAlias(String uid) {
        // Calls before initSDK are dropped rather than queued; initSDK binds the alias itself.
        if (!sSdkInited) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            JPushInterface.deleteAlias(context(), PUSH_ALIAS_SEQUENCE);
        } else {
            JPushInterface.setAlias(context(), PUSH_ALIAS_SEQUENCE, uid);
        }
    }

    /**
     * 未读IM消息数. The app has no IM SDK; customer chat runs in a web page, so there is none.
     */
    public static int getIMUnreadMessageCount() {
        return 0;
    }

    /**
     * A copy of the functions stored for url, so callers may remove while iterating.
     */
    public static List<FunPageParam> getFunPageParam(String url) {
        synchronized (sFunPageParams) {
            List<FunPageParam> list = sFunPageParams.get(url);
            // null, not an empty list, when nothing is stored for the url.
            return list == null ? null : new ArrayList<>(list);
        }
    }

    public static void setFunPageParam(String url, FunPageParam param) {
        synchronized (sFunPageParams) {
            List<FunPageParam> list = sFunPageParams.get(url);
            if (list == null) {
                list = new ArrayList<>();
                sFunPageParams.put(url, list);
            }
            list.add(param);
        }
    }

    public static void removeFunPageParam(String url, FunPageParam param) {
        synchronized (sFunPageParams) {
            List<FunPageParam> list = sFunPageParams.get(url);
            if (list != null) {
                // Removes only the first entry equal to param.
                list.remove(param);
                if (list.isEmpty()) {
                    // An emptied list is dropped, so getFunPageParam returns null for that url
                    // again.
                    sFunPageParams.remove(url);
                }
            }
        }
    }
}
