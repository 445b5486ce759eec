package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.activity.AuthIDActivity;
import com.obnorel.backend.AccountApi;
import com.obnorel.backend.State;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;
import com.obnorel.android.R;
import com.obnorel.android.activity.CategoryProductListViewPagerActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Jobs 21-23: the product detail pagers, saving a product image, sharing a product (its poster decoded natively). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailJobTest extends JobTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Product product(String id) {
        Product p = new Product();
        p.setId(id);
        return p;
    }

    /** What the user does on another device (or screen of another job): a form POST to the stand-in. */
    private static void postElsewhere(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.apiRoot() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("auth_token", Application.getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static ProductListViewPagerActivity open(String id) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ProductListViewPagerActivity.goProductListVP(from, product(id));
        ProductListViewPagerActivity pager = next(from, ProductListViewPagerActivity.class);
        await("detail of " + id, () -> text(pager, R.id.tv_title).startsWith("OB-"));
        settle();
        return pager;
    }

    @Test
    public void detailPagersShowPricesAttributesAndCartCount() throws Exception {
        signedIn("13800000021");
        postElsewhere("tc/addToCart", "skuId=101&maturity=1&buyType=10&buyNums=5");
        postElsewhere("tc/addToCart", "skuId=102&maturity=1&buyType=10&buyNums=5");
        Activity from = Robolectric.setupActivity(Activity.class);

        // A lace product opened from a product list: its prices, attributes and the cart count.
        ProductListViewPagerActivity.goProductListViewPager(from, 1, "101", 0, 0, 0, 0, 0, null, 0, null, product("101"));
        ProductListViewPagerActivity lace = next(from, ProductListViewPagerActivity.class);
        await("lace detail", () -> "OB-L01".equals(text(lace, R.id.tv_title)));
        List<String> shown = texts(lace.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("¥38.00/码") && shown.contains("成分：锦纶 氨纶"));
        await("cart count", () -> "2".equals(text(lace, R.id.tv_cart_num)));

        // A deep search result list: swiping moves through the products it found.
        SearchHistory search = new SearchHistory();
        search.setContent("OB-L0");
        search.setType(0);
        ProductListViewPagerActivity.goProductListVPDeepSearch(from, 1, "102", search, null);
        ProductListViewPagerActivity deep = next(from, ProductListViewPagerActivity.class);
        await("deep list", () -> "OB-L02".equals(text(deep, R.id.tv_title)));
        ViewPager pages = deep.findViewById(R.id.recycler_view_pager);
        assertEquals(5, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        await("swiped", () -> "OB-L03".equals(text(deep, R.id.tv_title)));
        assertEquals("请询盘", text(deep, R.id.tv_product_price));

        // An "other" category product: its attributes.
        CategoryProductListViewPagerActivity.goProductListVP(from, product("201"));
        CategoryProductListViewPagerActivity other = next(from, CategoryProductListViewPagerActivity.class);
        await("other detail", () -> "OB-B01".equals(text(other, R.id.tv_title)));
        await("attributes", () -> texts(other.getWindow().getDecorView()).contains("15mm"));
        shown = texts(other.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("¥0.50/个") && shown.contains("黑色") && shown.contains("15mm"));

        // 举报 in either pager's menu opens the report page of the product shown, from the web root.
        for (Activity pager : new Activity[] {lace, other}) {
            pager.findViewById(R.id.iv_more).performClick();
            dialog().findViewById(R.id.ly_report).performClick();
            String report = shadowOf(pager).getNextStartedActivity().getStringExtra("key_url");
            String id = pager == lace ? "101" : "201";
            assertTrue(report, WebJobTest.get(report).contains("<span id=\"pid\">" + id + "</span>"));
        }
    }

    @Test
    public void savingAnImageWaitsForIdentityVerification() throws Exception {
        State.UserRecord u = signedIn("13800000022");
        // A verification sent from the identity screen (another job) and rejected by the stand-in's admin.
        String form = "identity.realname=张三&identity.tel=13800000022&identity.company=示例&identity.licenseImg="
                + backend.state.addMedia(backend.state.imageUrl("black"), 300, 300).get("id").getAsLong();
        postElsewhere("uc/postUserIdentity", form);
        AccountApi.reviewIdentity(backend, u.id, false, "照片不清晰");

        ProductListViewPagerActivity first = open("101");
        first.findViewById(R.id.iv_save).performClick();
        withText(dialog().getWindow().getDecorView(), "去认证").performClick();
        assertEquals(AuthIDActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        postElsewhere("uc/postUserIdentity", form);
        AccountApi.reviewIdentity(backend, u.id, true, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        for (String id : new String[] {"102", "103"}) {
            ProductListViewPagerActivity pager = open(id);
            pager.findViewById(R.id.iv_save).performClick();
            await("saved " + id, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
            File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至：".length()));
            assertTrue(saved.length() > 0);
            ShadowToast.reset();
        }
    }

    @Test
    public void sharingOffersLinkPosterAndImage() {
        signedIn("13800000023");
        for (String id : new String[] {"104", "105"}) {
            ProductListViewPagerActivity pager = open(id);
            pager.findViewById(R.id.iv_share).performClick();
            ShareHelper share = ShareHelper.last();
            assertTrue(share.url.endsWith("product.html?id=" + id));
            assertTrue(share.desc, share.desc.startsWith(text(pager, R.id.tv_title) + "，成品价只需"));

            share.pickImage(SHARE_MEDIA.WEIXIN);
            await("poster", () -> ShareHelper.lastImage != null && new File(ShareHelper.lastImage).length() > 0);
            share.pickGoodsImage(SHARE_MEDIA.WEIXIN);
            assertEquals(share.imageUrl, ShareHelper.lastImage);
            ShareHelper.lastImage = null;
        }
    }
}
