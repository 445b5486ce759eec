/*
 * Routes an incoming URI to a screen. http and https links open in the in-app web view. obnorel
 * URIs with host "action" are dispatched on their action query parameter to web, home, product
 * list, card, product or promotion screens. After a recognised action, a non-empty tab parameter
 * is passed to the caller's callback so the host can switch tabs. Unknown actions, other hosts and
 * other schemes do nothing.
 */
package com.obnorel.android.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.DailyProductListActivity;
import com.obnorel.android.activity.HomeMoreItemsActivity;
import com.obnorel.android.activity.ProductListActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.model.index.Card;
import com.midatia.common.kit.utils.TDevice;

public class IntentHelper {



    /**
     * uri must be non-null because getScheme is called on it directly. callback may be null, and
     * then no tab switch is requested.
     */
    public static void handleUriIntent(Context context, Uri uri, ISwitchTabCallback callback) {
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            SimpleWebViewActivity.goWebView(context, uri.toString());
        } else if ("obnorel".equalsIgnoreCase(uri.getScheme())) {
            // obnorel://action?action=home&&tab=cart
            if (!"action".equalsIgnoreCase(uri.getHost())) return;

            String action = uri.getQueryParameter("action");
            String tab = uri.getQueryParameter("tab");
            if ("web".equalsIgnoreCase(action)) {
                // obnorel://action?action=web&&tab=home&&url=https://www.baidu.com&&browser=true
                String url = uri.getQueryParameter("url");
                String isBrowser = uri.getQueryParameter("browser");
                // A web action without a url returns before any navigation or tab switch.
                if (TextUtils.isEmpty(url)) return;

                // Only a browser value of "true", in any case, opens the URL externally through
                // TDevice.openUrl. A missing or any other value uses the in-app web view.
                if ("true".equalsIgnoreCase(isBrowser)) {
                    TDevice.openUrl(context, url);
                } else {
                    SimpleWebViewActivity.goWebView(context, url);
                }
            } else if ("home".equalsIgnoreCase(action)) {
                // obnorel://action?action=home&&tab=cart
                if (callback != null) callback.onSwitchToTab("home");
            } else if ("market".equalsIgnoreCase(action)) {
                // obnorel://action?action=market&&tab=market&&title=栗子&&tech=1&&category=1&&stage=1&&gear=1
                String title = uri.getQueryParameter("title");
                if (TextUtils.isEmpty(title)) title = "";
                String category = uri.getQueryParameter("category");
                int currentCategory = -1;
                // Missing or non-numeric values stay -1. For example, category=3 gives 3, while
                // category=abc gives -1 through parseQueryInt.
                if (!TextUtils.isEmpty(category)) currentCategory = parseQueryInt(category);
                String stage = uri.getQueryParameter("stage");
                int stageInt = -1;
                if (!TextUtils.isEmpty(stage)) stageInt = parseQueryInt(stage);
                String tech = uri.getQueryParameter("tech");
                int techInt = -1;
                if (!TextUtils.isEmpty(tech)) techInt = parseQueryInt(tech);
                String inventoryType = uri.getQueryParameter("inventoryType");
                int inventoryTypeInt = -1;
                if (!TextUtils.isEmpty(inventoryType)) inventoryTypeInt = parseQueryInt(inventoryType);
                // The fifth argument is always 0 for URI-driven launches. An absent title reaches
                // the screen as an empty string, not null.
                ProductListActivity.goProductList(context, Uri.decode(title), currentCategory, stageInt, 0, techInt, inventoryTypeInt);
            } else if ("cards".equalsIgnoreCase(action)) {
                // obnorel://action?action=cards&&tab=home&&title=特价区&&typeId=1
                String typeId = uri.getQueryParameter("typeId");
                String title = uri.getQueryParameter("title");
                if (TextUtils.isEmpty(typeId))
                    return;
                // The Card only carries typeId and title to the next screen. Title may be null.
                Card card = new Card();
                card.setType_id(typeId);
                card.setTitle(title);

                // typeId "0" opens the daily list and ignores the title. Any other non-empty id
                // shows the card's item list.
                if ("0".equals(card.getType_id())) {
                    DailyProductListActivity.goDaily(context);
                } else {
                    HomeMoreItemsActivity.showMore(context, card);
                }
            } else if ("product".equalsIgnoreCase(action)) {
                // obnorel://action?action=product&&tab=home&&productId=1
                String productId = uri.getQueryParameter("productId");
                if (TextUtils.isEmpty(productId)) return;
                ProductListViewPagerActivity.goProductListVP(context, productId);
            } else if ("promotion".equals(action)){
                String title = uri.getQueryParameter("title");
                ActivityHelper.goPromotionList(context, title);
            } else {
                // An unknown or missing action returns here, so no tab switch follows.
                return;
            }

            // The tab switch runs after navigation has started, only when tab is non-empty and a
            // callback exists.
            if (!TextUtils.isEmpty(tab) && callback != null) callback.onSwitchToTab(tab);
        }
    }

    /**
     * Returns -1 for non-numeric or out-of-int-range text, so callers cannot tell a bad value from
     * an absent one.
     */
    private static int parseQueryInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Receives either the tab query parameter or the literal "home" from the home action.
     */
    public interface ISwitchTabCallback {
        void onSwitchToTab(String tab);
    }
}
