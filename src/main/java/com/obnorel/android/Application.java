package com.obnorel.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.midatia.common.base.BaseLceActivity;
import com.midatia.common.base.TopApplication;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.base.Constants;
import com.obnorel.android.content.CodeHelper;
import com.obnorel.android.content.DBOpenHelperV2;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.event.CartNumChangedEvent;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.model.DaoMaster;
import com.obnorel.android.model.DaoSession;
import com.obnorel.android.model.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The application object, used through its statics (context() and saveDisplaySize come from
 * BaseApplication). It keeps the signed-in state (token, current
 * user, cart count) and the user's flags in SharedPreferences, so they survive a restart, and
 * holds the greenDAO session. The manifest names the subclass ObnoRelApp.
 */
public class Application extends TopApplication {

    private static final String PREFS_NAME = "obnorel_app";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_CART_NUMS = "cart_nums";
    private static final String KEY_PRIVACY_POLICY_SHOWED = "privacy_policy_showed";
    private static final String KEY_ALLOW_GALLERY = "allow_gallery";
    private static final String KEY_SHOW_SERVICE_TIP = "show_service_tip";
    private static final String KEY_SHOW_WATER_MARK_TIP = "show_water_mark_tip";
    private static final String KEY_SKIP_PROMOTION_WATERMARK = "skip_promotion_watermark";
    private static final String KEY_ENABLE_NOTIFY = "enable_notify";

    private static final String DB_NAME = "obnorel-db";

    private static Application sInstance;

    private DaoSession mDaoSession;
    /**
     * The current user parsed from the preferences; loaded on first use.
     */
    private User mCurrentUser;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything the base start-up runs can already use the
        // statics.
        sInstance = this;
        super.onCreate();
    }

    @Override
    protected String getDexPackage() {
        return getPackageName();
    }

    @Override
    protected Set<String> getOtherProcessList() {
        return Collections.singleton(getPackageName() + ":pushcore");
    }

    @Override
    protected void initConfig() {
        Hawk.init(this).build();
        Fresco.initialize(this);
        CodeHelper.getInstance().init();
    }

    public static Application instance() {
        return sInstance;
    }

    public static Resources resources() {
        return sInstance.getResources();
    }

    public static String string(int resId, Object... formatArgs) {
        // With no arguments the resource string is not passed through the formatter, so a bare '%'
        // in it cannot throw.
        if (formatArgs == null || formatArgs.length == 0) {
            return sInstance.getString(resId);
        }
        return sInstance.getString(resId, formatArgs);
    }

    /**
     * 屏幕宽高 in pixels: {width, height}, as the first screen recorded them (saveDisplaySize),
     * else from the resources.
     */
    public static int[] getDisplaySize() {
        // Both values must be positive; a half-recorded size falls back to the resources.
        if (sDisplayWidth > 0 && sDisplayHeight > 0) {
            return new int[]{sDisplayWidth, sDisplayHeight};
        }
        DisplayMetrics dm = resources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    // ----------------------------------------------------------------- toasts

    public static void showToast(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showToast(int messageRes) {
        toast(sInstance.getString(messageRes), Toast.LENGTH_LONG);
    }

    public static void showToastShort(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int messageRes) {
        toast(sInstance.getString(messageRes), Toast.LENGTH_SHORT);
    }

    /**
     * Toasts from any thread; an empty message shows nothing.
     */
    private static void toast(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Posting to the main looper lets callers on any thread show a toast.
        sInstance.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sInstance, message, duration).show();
            }
        });
    }

    // ----------------------------------------------------------------- database

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            DBOpenHelperV2 helper = new DBOpenHelperV2(this, DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    // ----------------------------------------------------------------- account

    private static SharedPreferences prefs() {
        return sInstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The token sent as auth_token; "" when signed out.
     */
    public static String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(String token) {
        prefs().edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public static User getCurrentUser() {
        // With nothing stored, the cache stays null and the preferences are read again on every
        // call.
        if (sInstance.mCurrentUser == null) {
            String json = prefs().getString(KEY_CURRENT_USER, null);
            if (!TextUtils.isEmpty(json)) {
                sInstance.mCurrentUser = new Gson().fromJson(json, User.class);
            }
        }
        return sInstance.mCurrentUser;
    }

    public static void setCurrentUser(User user) {
        sInstance.mCurrentUser = user;
        // Storing null removes the key, so a later getCurrentUser returns null.
        prefs().edit().putString(KEY_CURRENT_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    /**
     * The current user's id; "" when signed out.
     */
    public static String getUID() {
        User user = getCurrentUser();
        // A user without an id counts as signed out for callers.
        return user == null || user.getId() == null ? "" : user.getId();
    }

    /**
     * Called after the token and user are stored: tells the screens (AccountSignInEvent).
     */
    public static void signIn() {
        // The push alias is bound before screens react to the sign-in event.
        ObnoRelApp.setPushAlias(getUID());
        EventHelper.postEvent(new AccountSignInEvent());
    }

    /**
     * Ends the session on the server (uc/signout with the session's token, reply not awaited),
     * forgets the token, the user and the cart count, closes the screens that need a sign-in
     * (broadcast BaseLceActivity.INTENT_ACTION_SIGNOUT), has the main screen reopen sign-in (local
     * broadcast com.obnorel.android.main.logout) and tells the others (AccountSignOutEvent).
     * Without a token (a guest's request answered 401) there is no session to end: nothing is
     * closed or restarted.
     */
    public static void signOut() {
        if (!hasAccessToken()) {
            return;
        }
        // The request is built with the token before the token is removed below; reordering would
        // send an empty token.
        HttpUtils.createApi(Constants.getApiRoot(), ApiService.class).signOut(getAccessToken())
                .enqueue(new Callback<EmptyResultClientResponse>() {
                    @Override
                    public void onResponse(Call<EmptyResultClientResponse> call, Response<EmptyResultClientResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<EmptyResultClientResponse> call, Throwable t) {
                    }
                });
        // The cached user is cleared as well, else getCurrentUser would keep returning the old
        // user.
        sInstance.mCurrentUser = null;
        prefs().edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_CURRENT_USER)
                .remove(KEY_CART_NUMS)
                .apply();
        ObnoRelApp.setPushAlias(null);
        Intent intent = new Intent(BaseLceActivity.INTENT_ACTION_SIGNOUT);
        // Restricting the broadcast to this package keeps other apps from receiving the sign-out.
        intent.setPackage(sInstance.getPackageName());
        sInstance.sendBroadcast(intent);
        // MainActivity reopens sign-in on this one.
        LocalBroadcastManager.getInstance(sInstance).sendBroadcast(new Intent("com.obnorel.android.main.logout"));
        EventHelper.postEvent(new AccountSignOutEvent());
    }

    // ----------------------------------------------------------------- counters and flags

    public static int getCartNums() {
        return prefs().getInt(KEY_CART_NUMS, 0);
    }

    /**
     * Stores the cart count and tells the badges (CartNumChangedEvent).
     */
    public static void setCartNums(int cartNums) {
        // apply writes to disk later, but the in-memory value is updated at once, so listeners of
        // the event already read the new count.
        prefs().edit().putInt(KEY_CART_NUMS, cartNums).apply();
        EventHelper.postEvent(new CartNumChangedEvent());
    }

    public static boolean getPrivacyPolicyShowed() {
        return prefs().getBoolean(KEY_PRIVACY_POLICY_SHOWED, false);
    }

    public static void setPrivacyPolicyShowed(boolean showed) {
        prefs().edit().putBoolean(KEY_PRIVACY_POLICY_SHOWED, showed).apply();
    }

    public static boolean hasAllowGallery() {
        return prefs().getBoolean(KEY_ALLOW_GALLERY, false);
    }

    public static void setAllowGallery(boolean allow) {
        prefs().edit().putBoolean(KEY_ALLOW_GALLERY, allow).apply();
    }

    public static boolean hasShowServiceTip() {
        return prefs().getBoolean(KEY_SHOW_SERVICE_TIP, false);
    }

    public static boolean hasShowWaterMarkTip() {
        return prefs().getBoolean(KEY_SHOW_WATER_MARK_TIP, false);
    }

    public static void setShowWaterMarkTip(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_WATER_MARK_TIP, show).apply();
    }

    public static boolean isSkipPromotionWatermark() {
        return prefs().getBoolean(KEY_SKIP_PROMOTION_WATERMARK, false);
    }

    public static void setSkipPromotionWatermark(boolean skip) {
        prefs().edit().putBoolean(KEY_SKIP_PROMOTION_WATERMARK, skip).apply();
    }

    /**
     * 是否接收推送通知; on unless the user turned it off.
     */
    public static boolean isEnableNotify() {
        // Defaults to true, so a user who never touched the setting receives notifications.
        return prefs().getBoolean(KEY_ENABLE_NOTIFY, true);
    }

    public static void setEnableNotify(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLE_NOTIFY, enable).apply();
    }
}
