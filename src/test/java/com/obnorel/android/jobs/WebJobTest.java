/*
 * Tests the web screens by doing by hand what their page scripts would do, since Robolectric's
 * WebView runs no JavaScript. web finds the platform WebView behind either view class. js calls a
 * method of the registered APP bridge by name and argument count through reflection. pagePost
 * sends the page's form posts with the token the bridge handed out. The tests then check what the
 * native side did: URLs loaded, toasts, dialogs, shares, pay requests and started activities.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.ChatWebViewActivity;
import com.obnorel.android.activity.MessageCenterActivity;
import com.obnorel.android.activity.MyCustomProductListActivity;
import com.obnorel.android.activity.PromotionListActivity;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.activity.web.SubWebViewActivity;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.base.Constants;
import com.obnorel.backend.Payments;
import com.obnorel.backend.State;
import com.obnorel.backend.WebApi;

import comm.leiliang.android.share.ShareHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Customer service, the custom-fabric web mall and its bridge APP, my custom
 * products, web pages. The web view does not run scripts under Robolectric, so the tests do what the
 * stand-in's page script does: read the page, call the bridge, send the page's requests.
 */
public class WebJobTest extends JobTest {

    /** A request as the web mall's page script sends it, with the token the bridge gave it. */
    static JsonObject pagePost(String path, String token, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv alternates names and values; an odd count fails with an index error on the last name.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The token goes in an auth_token header, and the body is parsed as one JSON object, so a
        // non-JSON reply throws.
        Request req = new Request.Builder().url(backend.apiRoot() + path).header("auth_token", token).post(form.build()).build();
        // Try-with-resources closes the response once its body has been read.
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    static WebView web(Activity a, int id) {
        View v = a.findViewById(id);
        // The SDK's WebView wraps an inner view returned by getView. That view, or a plain view,
        // is cast to android.webkit.WebView so Robolectric's shadow applies.
        return (WebView) (v instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) v).getView() : v);
    }

    static Object js(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods only, inherited ones included. The first match on name
        // and argument count is called, so overloads with equal counts are not told apart, and
        // each argument must already have its parameter's type.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    @Test
    public void customerServiceOpensWebChatFromMessageCentre() throws Exception {
        State.UserRecord u = signedIn("13800000028");
        MessageCenterActivity centre = launch(MessageCenterActivity.class);
        ListView list = centre.findViewById(R.id.list_view);
        // Waits for the adapter to be set and to hold more than one row before the last row is
        // taken.
        await("categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int last = list.getAdapter().getCount() - 1;
        // The last row is the entry that opens the web chat.
        list.performItemClick(null, last, 0);
        ChatWebViewActivity chat = next(centre, ChatWebViewActivity.class);
        String url = shadowOf(web(chat, R.id.webView)).getLastLoadedUrl();
        assertEquals(u.json.get("kefuUrl").getAsString(), url);
    }

    @Test
    public void webMallTalksThroughBridgeApp() throws Exception {
        signedIn("13800000052");
        Activity from = Robolectric.setupActivity(Activity.class);
        WebViewActivity.goMain(from);
        WebViewActivity mall = next(from, WebViewActivity.class);
        WebView view = web(mall, R.id.web);
        String url = shadowOf(view).getLastLoadedUrl();
        // The mall page lives under the discount path of the web root given by the system
        // property.
        assertTrue(url, url.startsWith(System.getProperty(Constants.PROPERTY_WEB_ROOT) + "discount/"));

        // APP is the name the bridge is registered under. JSReady is called first, as the page
        // would call it on load.
        Object app = shadowOf(view).getJavascriptInterface("APP");
        js(app, "JSReady");
        String token = (String) js(app, "getUserToken");
        assertEquals(Application.getAccessToken(), token);
        // Each button pairs a title with a script. Clicking the button's parent row loads that
        // script as a javascript: URL.
        js(app, "navigationBarRightButtons", "[{\"title\":\"我的定制\",\"fun\":\"showMine()\"}]");
        // Runs pending main-looper work so the button exists before it is looked up.
        settle();
        ((View) withText(mall.findViewById(R.id.ly_button_container), "我的定制").getParent()).performClick();
        assertEquals("javascript:showMine()", shadowOf(view).getLastLoadedUrl());

        // Storage takes setItem, getItem and removeItem actions. A removed key reads back as null.
        js(app, "Storage", "{\"action\":\"setItem\",\"itemKey\":\"draft\",\"itemValue\":\"弹力好\"}");
        assertEquals("弹力好", js(app, "Storage", "{\"action\":\"getItem\",\"itemKey\":\"draft\"}"));
        // These are the custom-request form's fields. The returned data.id names the new custom
        // product, which is reviewed later.
        JsonObject sent = pagePost("web/customize", token, "pubWidth", "150", "nums", "200", "expectPrice", "18", "requirement", "弹力好");
        js(app, "Storage", "{\"action\":\"removeItem\",\"itemKey\":\"draft\"}");
        assertEquals(null, js(app, "Storage", "{\"action\":\"getItem\",\"itemKey\":\"draft\"}"));
        js(app, "showToast", "已提交，请等待审核");
        assertEquals("已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        // ShareHelper.shared holds the last shared content. It must carry the discount share page
        // with a code.
        js(app, "shareDiscount");
        await("the share", () -> String.valueOf(ShareHelper.shared).contains("/pages/share/discount.html?code="));
        // After review, the first row of the page list carries a customizedOrder whose order_no is
        // then paid through the bridge.
        WebApi.reviewCustomProduct(backend, sent.getAsJsonObject("data").get("id").getAsString(), 25, 20);
        String no = pagePost("ic/pageCustomizedProduct?pi=1&ps=20", token).getAsJsonObject("data").getAsJsonArray("rows")
                .get(0).getAsJsonObject().getAsJsonObject("customizedOrder").get("order_no").getAsString();
        js(app, "payDiscountOrder", "{\"orderNo\":\"" + no + "\"}");
        // The pay call opens a method dialog. A pay number recorded for this phone proves that the
        // pay request reached the backend.
        dialog().findViewById(R.id.ly_wechat).performClick();
        await("a pay request", () -> Payments.lastPayNo(backend, "13800000052") != null);
        // A _blank target opens the URL in a SubWebViewActivity instead of the same view.
        js(app, "UrlCommon", "{\"target\":\"_blank\",\"url\":\"" + url + "\"}");
        assertNotNull(next(mall, SubWebViewActivity.class));

        // A link to another site: its script gets no token.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://other.example/", null);
        // The token check follows the page last started, not the URL loaded first.
        assertNull(js(app, "getUserToken"));
        // LogoutByJS clears the stored access token.
        js(app, "LogoutByJS", "{}");
        assertFalse(Application.hasAccessToken());
    }

    @Test
    public void myCustomProductsShowDiscountAndPayUnpaid() throws Exception {
        State.UserRecord u = signedIn("13800000053");
        // Set on the user record before the screen loads, so its header reports one chance left.
        u.discountTimes = 1;
        String token = Application.getAccessToken();
        JsonObject first = pagePost("web/customize", token, "pubWidth", "150", "nums", "100", "expectPrice", "20");
        pagePost("web/customize", token, "pubWidth", "120", "nums", "50", "expectPrice", "30", "requirement", "加厚");
        // Only the first request is reviewed. The second keeps the requirement text and quantity
        // that the list shows.
        WebApi.reviewCustomProduct(backend, first.getAsJsonObject("data").get("id").getAsString(), 40, 30);

        MyCustomProductListActivity mine = launch(MyCustomProductListActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Waits for at least three adapter items, more than the two products alone.
        await("custom products", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        View root = mine.getWindow().getDecorView();
        // A 20000-pixel layout lays out every row, so texts and isShown see them all.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        assertTrue(texts(root).toString(), texts(root).contains("我还有1次参加特价定制活动的机会,首单特惠超10%，辅布司特价定制。"));
        assertTrue(texts(root).contains("购买数量：50公斤"));
        assertTrue(texts(root).contains("待支付定金"));

        View pay = null;
        // Keeps the last pay button that is shown. If none is visible, pay stays null and the
        // click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.btn_pay);
            pay = b != null && b.isShown() ? b : pay;
        }
        pay.performClick();
        dialog().findViewById(R.id.ly_wechat).performClick();
        await("a pay request", () -> Payments.lastPayNo(backend, u.id) != null);
        settle();
        // The second row's pay_status is still 0: starting a pay request does not mark the order
        // paid.
        JsonObject again = pagePost("ic/pageCustomizedProduct?pi=1&ps=20", token);
        assertEquals(0, again.getAsJsonObject("data").getAsJsonArray("rows").get(1).getAsJsonObject()
                .getAsJsonObject("customizedOrder").get("pay_status").getAsInt());

        withText(root, "邀请好友").performClick();
        // The invite share code is YQ followed by the user id.
        await("the share", () -> String.valueOf(ShareHelper.shared).contains("code=YQ" + u.id));
        // tv_right opens the mall web view.
        mine.findViewById(R.id.tv_right).performClick();
        assertNotNull(next(mine, WebViewActivity.class));
    }

    @Test
    public void privacyPolicyFromMeWithAppLink() throws Exception {
        signedIn("13800000054");
        MainActivity main = launch(MainActivity.class);
        settle();
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(MainActivity.INDEX_ME, true);
        settle();
        main.findViewById(R.id.ly_policy).performClick();
        SimpleWebViewActivity page = next(main, SimpleWebViewActivity.class);
        WebView view = web(page, R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(System.getProperty(Constants.PROPERTY_WEB_ROOT) + "privacyPolicy.html", url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the client handled the app link itself instead of letting the WebView load
        // it. next then picks up the PromotionListActivity it started.
        assertTrue(client.shouldOverrideUrlLoading(view, "obnorel://action?action=promotion"));
        next(page, PromotionListActivity.class);
    }
}
