/*
 * Drives product pages and the cart list through Robolectric as a signed-in user, then reads the
 * widgets back to check quantity steps, promotion prices and cart edits. cartDialog opens the
 * product pager from a bare activity and keeps clicking the cart icon until the cart dialog
 * appears. cartRows and text read the cart's item rows. Each test signs in with its own number
 * first. After every add it waits on Application.getCartNums instead of asserting at once, because
 * the count changes only after the add has gone through.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.view.ProductBuyCartDialog;

import com.obnorel.android.activity.CartListActivity;
import com.obnorel.android.activity.SettlementCenterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** Adding to the cart from a product page, and managing the cart. */
public class CartJobTest extends JobTest {

    /** Opens a product's page and its cart dialog once the full detail has loaded. */
    static ProductBuyCartDialog cartDialog(String productId) {
        // The plain Activity is only the context that starts the pager; next then returns the
        // pager it started.
        Activity from = Robolectric.setupActivity(Activity.class);
        ProductListViewPagerActivity.goProductListVP(from, productId);
        final ProductListViewPagerActivity page = next(from, ProductListViewPagerActivity.class);
        // The click is repeated inside await because the icon opens the cart dialog only after the
        // product detail has loaded; earlier clicks yield no ProductBuyCartDialog, and the loop
        // tries again.
        await("the cart dialog", () -> {
            page.findViewById(R.id.iv_cart).performClick();
            return dialog() instanceof ProductBuyCartDialog;
        });
        // dialog() is read once more; the loop has just shown that the latest dialog is the cart
        // dialog, so the cast holds.
        return (ProductBuyCartDialog) dialog();
    }

    private static String num(Dialog d) {
        // The quantity is text with two decimals, such as "10.00", so the tests compare strings.
        return ((TextView) d.findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void addToCartKeepsTheQuantityRules() {
        signedIn("13800000291");
        ProductBuyCartDialog d = cartDialog("101");
        // Bulk finished goods by the yard, from the minimum order (10) in steps of 10.
        assertEquals("10.00", num(d));
        assertEquals("码", ((TextView) d.findViewById(R.id.tv_unit)).getText().toString());
        // At the minimum of 10, minus changes nothing, because the quantity never drops below the
        // minimum order.
        d.findViewById(R.id.iv_minus).performClick();
        assertEquals("10.00", num(d));
        // One plus adds one step of 10: 10 becomes 20.
        d.findViewById(R.id.iv_plus).performClick();
        assertEquals("20.00", num(d));
        // The count tracks cart lines, not yards: this add makes it 1 and the next product makes
        // it 2.
        d.findViewById(R.id.tv_buy).performClick();
        await("the cart count", () -> Application.getCartNums() == 1);

        // A sample: 1 to 5 yards, a step below the minimum is ignored.
        d = cartDialog("102");
        // rb_jianyang switches the dialog to a sample, which resets the quantity to the bottom of
        // the 1 to 5 range.
        d.findViewById(R.id.rb_jianyang).performClick();
        assertEquals("1.00", num(d));
        d.findViewById(R.id.iv_minus).performClick();
        assertEquals("1.00", num(d));
        // Plus moves the sample to 2, which is still within the 5-yard cap; the value goes
        // unchecked before buying.
        d.findViewById(R.id.iv_plus).performClick();
        d.findViewById(R.id.tv_buy).performClick();
        await("the second cart item", () -> Application.getCartNums() == 2);
    }

    @Test
    public void aPromotedProductShowsAndCostsOnePrice() {
        signedIn("13800000292");
        // An address is added up front so the settlement page further down can show its preview.
        ShopSteps.addAddress("周八", true, true);
        // OB-L02, 25.50 a yard, is in the running promotion at 80%.
        ProductBuyCartDialog d = cartDialog("102");
        // The dialog shows the promoted price: 25.50 × 0.8 = 20.40, in the form "¥x/码".
        assertEquals("¥20.40/码", ((TextView) d.findViewById(R.id.tv_price)).getText().toString());
        d.findViewById(R.id.tv_buy).performClick();
        await("the cart count", () -> Application.getCartNums() == 1);
        CartListActivity cart = launch(CartListActivity.class);
        await("the cart row", () -> cartRows(cart).size() == 1);
        // The cart row must show the same promoted price, not the list price of 25.50.
        assertEquals("¥20.40/码", text(cartRows(cart).get(0), R.id.tv_price));
        // checkoutCart checks every cart row, so the single item goes to settlement.
        SettlementCenterActivity s = CheckoutJobTest.checkoutCart();
        // The address name appearing is the sign that the settlement preview has loaded.
        await("the stand-in's preview", () -> texts(s.getWindow().getDecorView()).contains("周八"));
        ShopSteps.rows(s, R.id.list_view);
        // The message is the full text list, so a failure shows what was on screen; the order must
        // also charge 20.40.
        assertTrue(texts(s.getWindow().getDecorView()).toString(), texts(s.getWindow().getDecorView()).contains("¥20.40"));
    }

    /**
     * Keeps only rows that have a check box and skips every other row the recycler view holds, so
     * index 0 is the first item.
     */
    private static List<View> cartRows(CartListActivity cart) {
        List<View> rows = new ArrayList<>();
        for (View row : ShopSteps.rows(cart, R.id.recycler_view)) {
            if (row.findViewById(R.id.iv_check) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cartChangesQuantitySelectsAndDeletes() {
        signedIn("13800000301");
        // Two separate products go in, so the cart shows two rows.
        ShopSteps.addToCart("101", 10, 10);
        ShopSteps.addToCart("103", 20, 10);
        final CartListActivity cart = launch(CartListActivity.class);
        await("two cart rows", () -> cartRows(cart).size() == 2);
        List<View> rows = cartRows(cart);
        // Row 0 is OB-L03; the quantity and delete steps below depend on this order.
        assertEquals("OB-L03", text(rows.get(0), R.id.tv_title));
        // A positive width shows that layout did not squeeze the title to nothing.
        assertTrue("the title has room", rows.get(0).findViewById(R.id.tv_title).getWidth() > 0);

        // One step of 10 takes row 0 from 20 to 30; startsWith tolerates the decimal formatting.
        rows.get(0).findViewById(R.id.iv_plus).performClick();
        // The rows are fetched again on every poll instead of reusing the old list, so a row
        // rebuilt after the change is still read.
        await("the new quantity", () -> text(cartRows(cart).get(0), R.id.tv_num).startsWith("30"));
        rows.get(0).findViewById(R.id.iv_minus).performClick();
        await("the quantity back at 20", () -> text(cartRows(cart).get(0), R.id.tv_num).startsWith("20"));

        // The rows are fetched again here, after the quantity updates, before the check boxes are
        // clicked.
        rows = cartRows(cart);
        rows.get(0).findViewById(R.id.iv_check).performClick();
        rows.get(1).findViewById(R.id.iv_check).performClick();
        // With both rows checked, the delete button counts 2. The total is 380 (10 yards at 38)
        // plus 240 (20 yards at 12) = 620.
        assertEquals("删除(2)", ((TextView) cart.findViewById(R.id.tv_delete)).getText().toString());
        assertEquals("¥620.00", text(cart.getWindow().getDecorView(), R.id.tv_total_price));

        // Swiped open, the row's delete asks first.
        rows.get(1).findViewById(R.id.delete).performClick();
        withText(dialog().getWindow().getDecorView(), "删除").performClick();
        // After confirming, one row is left, the cart count falls to 1 and the total keeps only
        // row 0's 240.
        await("one row left", () -> cartRows(cart).size() == 1);
        assertEquals(1, Application.getCartNums());
        assertEquals("¥240.00", text(cart.getWindow().getDecorView(), R.id.tv_total_price));
    }
}
