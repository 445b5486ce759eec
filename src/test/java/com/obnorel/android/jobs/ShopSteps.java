/*
 * Static steps shared by the buying tests: they call the app's own ApiService directly to fill a
 * cart, save addresses and place orders, and they lay a screen out to read its list rows. Each API
 * call runs synchronously through execute() and asserts that the body reports ok. An IOException
 * is rethrown as an AssertionError, so the calling test fails at that step.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.base.Constants;

import java.util.ArrayList;
import java.util.List;

/** Steps the buying jobs share: the app's own API for what earlier jobs left behind, and list rows. */
final class ShopSteps {

    /**
     * The private constructor keeps the class static-only.
     */
    private ShopSteps() {
    }

    /** The app's API as the signed-in user calls it (for state an earlier job leaves). */
    static ApiService api() {
        // A new client is built on every call from Constants.getApiRoot() as it reads at that
        // moment.
        return HttpUtils.createApi(Constants.getApiRoot(), ApiService.class);
    }

    /** Adds to the cart as a product page does: finished goods by the yard, bulk (10) or sample (20). */
    static void addToCart(String productId, int yards, int buyType) {
        try {
            // execute() blocks until the response arrives, so the item is already in the cart when
            // this returns.
            assertTrue(api().addToCart(productId, 2, yards, 30, buyType).execute().body().isOk());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the screen out and returns the rows the list shows. */
    static List<View> rows(Activity activity, int listId) {
        View decor = activity.getWindow().getDecorView();
        // Measuring the whole window at an exact 1080 by 6000 pixels lets a list lay out many rows
        // at once. Only child views the layout actually created are returned, so rows beyond that
        // height are missing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
        ViewGroup list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Reads the adapter's item count rather than child views, so rows that are not laid out
        // still count. A list with no adapter yet counts as zero.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Saves an address as the address screen does: Hangzhou West Lake (330106) or Lhasa (540102, not delivered to). */
    static void addAddress(String name, boolean hangzhou, boolean isDefault) {
        try {
            // isDefault is passed straight through, so saving with true makes this address the
            // default in whatever way the backend handles defaults.
            assertTrue(api().saveAddress(name, hangzhou ? 330106 : 540102, "", "", "", "", "13800000000",
                    hangzhou ? "文三路 1 号" : "北京中路 2 号", "", isDefault).execute().body().isOk());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Places an order as checkout does, of the given yards of a product; returns its number. */
    static String order(String productId, int yards, int buyType) {
        try {
            // Every order first saves a fresh default Hangzhou address and uses the id the
            // response returns, so an order never depends on addresses saved earlier.
            long address = api().saveAddress("赵六", 330106, "", "", "", "", "13800000000", "文三路 3 号", "", true)
                    .execute().body().getData().getId();
            com.obnorel.android.api.result.CreateOrderResultV2 r = api().createOrderV2(20, address, new String[] {productId},
                    new String[] {""}, new int[] {2}, new int[] {30}, new float[] {yards}, "", "", new String[] {""},
                    new String[] {""}, new String[] {""}, new int[] {buyType}, false, false, false, 0).execute().body().getData();
            // buyType 10 returns the bulk order's number and any other type returns the sample
            // order's. For example, order(id, 5, 20) yields the sample order number.
            return (buyType == 10 ? r.getBig_goods_order() : r.getDemo_goods_order()).getOrder_no();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
