/*
 * Static launchers, grouped by area, that build an explicit Intent for a target screen and put its
 * extras under keys the target class defines. Context overloads go through start, which handles
 * callers that are not activities. Activity and Fragment overloads use startActivityForResult, so
 * the reply reaches that caller's onActivityResult. A few methods hand off to a static starter on
 * the target class. goSmartUri picks where a free-form link goes.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.obnorel.android.MainActivity;
import com.obnorel.android.model.Address;
import com.obnorel.android.model.CropDoneOption;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.Tag;
import com.obnorel.android.utils.IntentHelper;

import java.util.ArrayList;

/**
 * 页面跳转
 * <p>
 * Every goXxx starts one screen with the extras that screen reads. A request code below 0 starts
 * it without waiting for a result.
 */
public class ActivityHelper {

    /**
     * A context that is not an Activity (an adapter's view, a push message) needs a new task.
     */
    private static void start(Context context, Intent intent) {
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK and throws instead, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An Activity context needs no flag; the new screen goes on top of that activity's own
        // back stack.
        context.startActivity(intent);
    }

    //************************账户******************************

    public static void goSignIn(Context context) {
        // This overload waits for no result, so it can be called from any context, such as an
        // adapter or a push handler.
        start(context, new Intent(context, SignInActivity.class));
    }

    public static void goSignIn(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
    }

    public static void goSignIn(Fragment fragment, int requestCode) {
        // The fragment must be attached, because getContext() returns null once it is detached;
        // the result then goes to the fragment's own onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), SignInActivity.class), requestCode);
    }

    public static void goSignUp(Activity activity, int requestCode) {
        // Sign-up always starts at its first step.
        activity.startActivityForResult(new Intent(activity, SignUpStepOneActivity.class), requestCode);
    }

    /**
     * fromChange true changes the password of the signed-in user through the bound phone.
     */
    public static void goForgetPwd(Activity activity, boolean fromChange) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        // Started without a result, so the caller learns nothing when the password flow ends.
        intent.putExtra(ForgetPwdActivity.INTENT_FROM_CHANGE, fromChange);
        activity.startActivity(intent);
    }

    /**
     * fromSignIn true shows the "switch account" button.
     */
    public static void goBindMobile(Activity activity, boolean fromSignIn, int requestCode) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        // The caller decides whether this screen counts as part of sign-in.
        intent.putExtra(BindMobileActivity.KEY_FROM_SIGN_IN, fromSignIn);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * After a WeChat sign-in that the server answered with "bind a phone first".
     */
    public static void goBindMobile(Activity activity, String openId, String unionId, int requestCode) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra(BindMobileActivity.KEY_OPEN_ID, openId);
        intent.putExtra(BindMobileActivity.KEY_UNION_ID, unionId);
        // This path always comes from a WeChat sign-in, so the from-sign-in flag is forced on next
        // to both WeChat ids.
        intent.putExtra(BindMobileActivity.KEY_FROM_SIGN_IN, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goBindMobile(Activity activity, int requestCode) {
        // Puts no extras, so the target sees neither the from-sign-in flag nor any WeChat ids.
        activity.startActivityForResult(new Intent(activity, BindMobileActivity.class), requestCode);
    }

    /**
     * The chosen code comes back as the extra "key_code".
     */
    public static void goSelectCountryCode(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectCountryCodeActivity.class), requestCode);
    }

    public static void goCompleteUserInfo(Activity activity, boolean isUpdate) {
        Intent intent = new Intent(activity, CompleteUserInfoActivity.class);
        // isUpdate is passed through unchanged as KEY_UPDATE, and no result is awaited.
        intent.putExtra(CompleteUserInfoActivity.KEY_UPDATE, isUpdate);
        activity.startActivity(intent);
    }

    public static void goMain(Context context) {
        // Goes through start so that non-Activity callers can also open the main screen.
        start(context, new Intent(context, MainActivity.class));
    }

    //************************认证******************************

    public static void goIdAuth(Context context) {
        // The Context overload waits for no result; the next overload returns the outcome through
        // requestCode.
        start(context, new Intent(context, AuthIDActivity.class));
    }

    public static void goIdAuth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AuthIDActivity.class), requestCode);
    }

    public static void goDesignerAuth(Activity activity, int requestCode) {
        // Designer authentication has only a for-result entry point.
        activity.startActivityForResult(new Intent(activity, AuthDesignerActivity.class), requestCode);
    }

    //************************地址******************************

    /**
     * A non-null address opens the list in pick mode with that address marked; the pick comes
     * back as "key_consignee".
     */
    public static void goAddressList(Activity activity, Address selected, int requestCode) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        // With null, no INTENT_KEY_CONSIGNEE extra is put at all, so the target can tell the two
        // modes apart only by whether the extra is present.
        if (selected != null) {
            intent.putExtra(AddressListActivity.INTENT_KEY_CONSIGNEE, selected);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new address; isDefault pre-ticks "default".
     */
    public static void goAddressEdit(Activity activity, boolean isDefault, int requestCode) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        // A new address and an edit share one screen; which of the two extras is present
        // (INTENT_KEY_DEF here, INTENT_KEY_CONSIGNEE below) tells them apart.
        intent.putExtra(AddressEditActivity.INTENT_KEY_DEF, isDefault);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goAddressEdit(Activity activity, Address address, int requestCode) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        // Editing passes the existing address under INTENT_KEY_CONSIGNEE.
        intent.putExtra(AddressEditActivity.INTENT_KEY_CONSIGNEE, address);
        activity.startActivityForResult(intent, requestCode);
    }

    //************************商品******************************

    public static void goCartList(Activity activity, int requestCode) {
        // The cart is opened for a result so the caller can react when it closes.
        activity.startActivityForResult(new Intent(activity, CartListActivity.class), requestCode);
    }

    /**
     * The cropped file comes back as "key_path", the chosen category (when options were given) as
     * "key_select_option". A ratio of -1 leaves the crop free.
     */
    public static void goCropPhoto(Activity activity, String path, ArrayList<CropDoneOption> options, float ratio, int size, int requestCode) {
        Intent intent = new Intent(activity, PhotoCropActivityV2.class);
        intent.putExtra(PhotoCropActivityV2.INTENT_KEY_PATH, path);
        // Null options put no options extra, so no category comes back.
        if (options != null) {
            intent.putParcelableArrayListExtra(PhotoCropActivityV2.INTENT_KEY_OPTIONS, options);
        }
        // ratio and size are always put, even when the caller has no preference, so the caller
        // must pass -1 for a free crop.
        intent.putExtra(PhotoCropActivityV2.INTENT_KEY_RATIO, ratio);
        intent.putExtra(PhotoCropActivityV2.INTENT_KEY_SIZE, size);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goPromotionList(Context context, String title) {
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.putExtra(PromotionListActivity.KEY_NAME, title);
        // The title travels as KEY_NAME; start adds NEW_TASK when the context is not an activity.
        start(context, intent);
    }

    public static void goSearchProduct(Activity activity) {
        // Delegates to the search screen's own starter.
        SearchInputActivity.goSearch(activity);
    }

    /**
     * http(s) links and obnorel://action links go through IntentHelper; any other obnorel:// link
     * is opened as a VIEW intent inside this app, for the screen that declares its host.
     */
    public static void goSmartUri(Context context, String url) {
        // Null or empty links do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A string with no scheme gives null here; equalsIgnoreCase(null) is false, so such input
        // falls through to the VIEW branch.
        String scheme = uri.getScheme();
        // Scheme matching ignores case. For example, scheme HTTPS goes to IntentHelper, scheme
        // obnorel with host action goes there too, and scheme obnorel with any other host goes to
        // the VIEW branch.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || ("obnorel".equalsIgnoreCase(scheme) && "action".equalsIgnoreCase(uri.getHost()))) {
            IntentHelper.handleUriIntent(context, uri, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits resolution to this app's own activities, so no other app or chooser is
        // offered.
        intent.setPackage(context.getPackageName());
        // If no screen here declares the link, startActivity throws ActivityNotFoundException; it
        // is only logged, so the tap does nothing.
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //************************动态******************************

    public static void goFeedDetail(Fragment fragment, Feed feed, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FeedDetailActivity.class);
        // The feed goes under KEY_FEED, and the reply returns to the fragment.
        intent.putExtra(FeedDetailActivity.KEY_FEED, feed);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goFeedTagList(Activity activity, Tag tag, int requestCode) {
        // Both tag-list overloads delegate to FeedTagListActivity's own starters.
        FeedTagListActivity.goFeedTagList(activity, tag, requestCode);
    }

    public static void goFeedTagList(Fragment fragment, Tag tag, int requestCode) {
        FeedTagListActivity.goFeedTagList(fragment, tag, requestCode);
    }

    public static void goPublishFeed(Activity activity) {
        // Publishing waits for no result.
        activity.startActivity(new Intent(activity, FeedPublishActivity.class));
    }

    //************************代理******************************

    public static void goGoodsManager(Activity activity) {
        // Started without a result.
        activity.startActivity(new Intent(activity, ProductManagerActivity.class));
    }

    public static void goSelectProxyProduct(Activity activity) {
        // Started without a result.
        activity.startActivity(new Intent(activity, SelectProxyProductActivity.class));
    }
}
