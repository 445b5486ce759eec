/*
 * Drives the product detail pagers against the test backend. A user is signed in, and products are
 * opened by id through the pagers' static starters. Rendered titles, prices, attributes, cart
 * counts and menu actions are then compared with the backend's sample catalogue. open waits until
 * the title starts with OB-, which marks a loaded detail, before any check is made. Saving an
 * image depends on the account's identity state and on a storage permission granted through
 * Robolectric's shadow application. Sharing is checked by decoding the poster file the app writes
 * and reading its pixels, which needs native graphics.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.JobTest;
import com.obnorel.android.activity.AuthIDActivity;
import com.obnorel.backend.AccountApi;
import com.obnorel.backend.State;
import com.obnorel.android.utils.ProductImageGenerator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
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

import java.util.List;

/** The product detail pagers, saving a product image, sharing a product (its poster drawn natively). */
public class ProductDetailJobTest extends JobTest {

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found in the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Product product(String id) {
        // Only the id is set; the tests rely on the detail screen showing title and price for that
        // id.
        Product p = new Product();
        p.setId(id);
        return p;
    }

    private static ProductListViewPagerActivity open(String id) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ProductListViewPagerActivity.goProductListVP(from, product(id));
        ProductListViewPagerActivity pager = next(from, ProductListViewPagerActivity.class);
        // Sample product titles start with OB-, so that prefix shows the detail has loaded,
        // whichever product it is.
        await("detail of " + id, () -> text(pager, R.id.tv_title).startsWith("OB-"));
        settle();
        return pager;
    }

    @Test
    public void detailPagersShowPricesAttributesAndCartCount() throws Exception {
        State.UserRecord u = signedIn("13800000021");
        // Two different SKUs of five units each; the cart badge later reads 2, so it counts cart
        // lines rather than units (5 + 5 would give 10).
        post(u, "tc/addToCart", "skuId", "101", "maturity", "1", "buyType", "10", "buyNums", "5");
        post(u, "tc/addToCart", "skuId", "102", "maturity", "1", "buyType", "10", "buyNums", "5");
        Activity from = Robolectric.setupActivity(Activity.class);

        // A lace product opened from a product list: its prices, attributes and the cart count.
        ProductListViewPagerActivity.goProductListViewPager(from, 1, "101", 0, 0, 0, 0, 0, null, 0, null, product("101"));
        ProductListViewPagerActivity lace = next(from, ProductListViewPagerActivity.class);
        await("lace detail", () -> "OB-L01".equals(text(lace, R.id.tv_title)));
        List<String> shown = texts(lace.getWindow().getDecorView());
        // These are exact matches: a TextView must hold ¥38.00/码 as its whole text, and another
        // 成分：锦纶 氨纶.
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
        // The search for OB-L0 finds five products. Opened on 102, the pager shows OB-L02;
        // setCurrentItem(2) moves to the third page, which must show OB-L03.
        assertEquals(5, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        await("swiped", () -> "OB-L03".equals(text(deep, R.id.tv_title)));
        // For this product the price field shows the enquiry text 请询盘 rather than an amount.
        assertEquals("请询盘", text(deep, R.id.tv_product_price));

        // An "other" category product: its attributes.
        CategoryProductListViewPagerActivity.goProductListVP(from, product("201"));
        CategoryProductListViewPagerActivity other = next(from, CategoryProductListViewPagerActivity.class);
        await("other detail", () -> "OB-B01".equals(text(other, R.id.tv_title)));
        // Attributes arrive after the title, so 15mm is awaited on its own before the full check.
        await("attributes", () -> texts(other.getWindow().getDecorView()).contains("15mm"));
        shown = texts(other.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("¥0.50/个") && shown.contains("黑色") && shown.contains("15mm"));
        // Its buy dialog takes another unit, though the product names no inventory type.
        other.findViewById(R.id.iv_cart).performClick();
        // buy is kept in a variable because the unit picker opens a second dialog on top of it.
        // The second dialog() call answers that picker, and the chosen unit is then read back from
        // buy's tv_unit.
        Dialog buy = dialog();
        buy.findViewById(R.id.tv_unit).performClick();
        clickRow(dialog().getWindow().getDecorView(), "公斤");
        assertEquals("公斤", ((TextView) buy.findViewById(R.id.tv_unit)).getText().toString());
        buy.dismiss();

        // 举报 in either pager's menu opens the report page of the product shown, from the web root.
        for (Activity pager : new Activity[] {lace, other}) {
            pager.findViewById(R.id.iv_more).performClick();
            dialog().findViewById(R.id.ly_report).performClick();
            // The report link is read from the key_url extra of the intent the menu starts.
            String report = shadowOf(pager).getNextStartedActivity().getStringExtra("key_url");
            // Each pager's link must carry its own product id: 101 for lace, 201 for the other.
            String id = pager == lace ? "101" : "201";
            assertEquals(System.getProperty(Constants.PROPERTY_WEB_ROOT) + "report/center?productId=" + id, report);
        }
    }

    @Test
    public void savingAnImageWaitsForIdentityVerification() throws Exception {
        State.UserRecord u = signedIn("13800000022");
        // Never verified: saving asks for the verification first.
        ProductListViewPagerActivity first = open("101");
        first.findViewById(R.id.iv_save).performClick();
        withText(dialog().getWindow().getDecorView(), "去认证").performClick();
        assertEquals(AuthIDActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A verification sent from the identity screen (another job) and approved by the stand-in's admin.
        post(u, "uc/postUserIdentity", "identity.realname", "张三", "identity.tel", "13800000022", "identity.company", "示例",
                "identity.licenseImg", backend.state.addMedia(backend.state.imageUrl("black"), 300, 300).get("id").getAsString());
        // The identity request is posted straight to the backend with a media id for the licence
        // image and then approved, so the next screen sees the account verified without going
        // through the form.
        AccountApi.reviewIdentity(backend, u.id, true, null);
        // Granting storage permission up front keeps the save from stopping at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A fresh pager on 102 loads the now verified state.
        ProductListViewPagerActivity pager = open("102");
        pager.findViewById(R.id.iv_save).performClick();
        await("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
        // The saved path is whatever follows the toast's 图片已保存至： prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至：".length()));
        assertTrue(saved.length() > 0);
        // Saved again: the file already there stays whole.
        ShadowToast.reset();
        // The earlier toast was cleared, so the await below passes only on this second save's
        // message.
        pager.findViewById(R.id.iv_save).performClick();
        await("saved again", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
        // It is the same path as before, so a length above zero shows the second save left the
        // file non-empty.
        assertTrue(saved.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingHandsOverTheProductLinkAndItsPoster() {
        signedIn("13800000023");
        ProductListViewPagerActivity pager = open("104");
        pager.findViewById(R.id.iv_share).performClick();
        // ShareHelper.shared holds what was last handed to sharing. It must contain the product
        // link for id 104, a newline, the page title and the price lead-in.
        assertTrue(ShareHelper.shared, ShareHelper.shared.contains("product.html?id=104\n" + text(pager, R.id.tv_title) + "，成品价只需"));

        // The poster picked on the share board: the app draws it and hands the file over.
        ShareHelper.last().pickImage(SHARE_MEDIA.WEIXIN);
        // The poster's file name ends with _v4.jpg, which tells it apart from the link text shared
        // just before.
        await("the poster", () -> ShareHelper.shared.endsWith("_v4.jpg"));
        // Native graphics mode makes drawing write real pixels, so the decoded file holds the
        // poster as drawn.
        Bitmap poster = BitmapFactory.decodeFile(ShareHelper.shared);
        // Its price row (y 654, after "成品价：") is drawn in red as wide as the price the page shows.
        TextPaint label = new TextPaint();
        // Both paints use text size 18, and the price paint is also fake-bold; their measurements
        // are compared with the drawn row.
        label.setTextSize(18);
        TextPaint price = new TextPaint(label);
        price.setFakeBoldText(true);
        // from is where the price should begin: the left margin 20 plus the label's width. to
        // starts at from, so a row with no red pixels gives a width of 0.
        int from = 20 + ProductImageGenerator.getTextWidth(label, "成品价："), to = from;
        // Scans every column from from to the right edge, over rows 654 to 679. It keeps the
        // largest x of a strongly red pixel: red above 200, green and blue below 120.
        for (int x = from; x < poster.getWidth(); x++) {
            for (int y = 654; y < 680; y++) {
                int c = poster.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 120 && Color.blue(c) < 120) {
                    to = x;
                }
            }
        }
        String shown = text(pager, R.id.tv_product_price);
        // The red span must match the bold price's measured width within 4 pixels. For example,
        // with from at 92 and the last red column at 150, the span is 58, so the measured width
        // must lie between 54 and 62.
        assertEquals(shown, price.measureText(shown), to - from, 4);
    }
}
