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

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 29 and 30: adding to the cart from a product page, and managing the cart. */
public class CartJobTest extends JobTest {

    /** Opens a product's page and its cart dialog once the full detail has loaded. */
    static ProductBuyCartDialog cartDialog(String productId) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ProductListViewPagerActivity.goProductListVP(from, productId);
        final ProductListViewPagerActivity page = next(from, ProductListViewPagerActivity.class);
        await("the cart dialog", () -> {
            page.findViewById(R.id.iv_cart).performClick();
            return dialog() instanceof ProductBuyCartDialog;
        });
        return (ProductBuyCartDialog) dialog();
    }

    private static String num(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void addToCartKeepsTheQuantityRules() {
        signedIn("13800000291");
        ProductBuyCartDialog d = cartDialog("101");
        // Bulk finished goods by the yard, from the minimum order (10) in steps of 10.
        assertEquals("10.00", num(d));
        assertEquals("码", ((TextView) d.findViewById(R.id.tv_unit)).getText().toString());
        d.findViewById(R.id.iv_minus).performClick();
        assertEquals("10.00", num(d));
        d.findViewById(R.id.iv_plus).performClick();
        assertEquals("20.00", num(d));
        d.findViewById(R.id.tv_buy).performClick();
        await("the cart count", () -> Application.getCartNums() == 1);

        // A sample: 1 to 5 yards, a step below the minimum is ignored.
        d = cartDialog("102");
        d.findViewById(R.id.rb_jianyang).performClick();
        assertEquals("1.00", num(d));
        d.findViewById(R.id.iv_minus).performClick();
        assertEquals("1.00", num(d));
        d.findViewById(R.id.iv_plus).performClick();
        d.findViewById(R.id.tv_buy).performClick();
        await("the second cart item", () -> Application.getCartNums() == 2);
    }
}
