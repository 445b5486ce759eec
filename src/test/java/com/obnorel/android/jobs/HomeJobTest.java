/*
 * Checks the home page blocks, and the list screens that their "more" links open, against the
 * catalogue in the test backend. Static helpers find a fragment, bind home-list rows by item
 * class, tap a view and check the started activity, or tap a list row and check the product
 * pager's extras. The second test adds products to the catalogue, and dropAddedProducts removes
 * them after each test. Both tests end by pointing the API root at an address where no server
 * answers, to show cached data, and restore it in finally.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnorel.android.JobTest;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.DailyProductListActivity;
import com.obnorel.android.activity.HomeMoreItemsActivity;
import com.obnorel.android.activity.ProductListActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.PromotionListActivity;
import com.obnorel.android.activity.SignInActivity;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.adapter.HomeAdapter;
import com.obnorel.android.base.Constants;
import com.obnorel.android.fragment.MainHomeFragment;
import com.obnorel.android.model.Saying;
import com.obnorel.android.model.index.BannerContainer;
import com.obnorel.android.model.index.Card;
import com.obnorel.android.model.index.EntryContainer;
import com.obnorel.android.model.index.EntryContainerV3;
import com.obnorel.android.model.index.GuessLikeRow;
import com.obnorel.android.model.index.PromotionContainer;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The home page and its sub-lists. */
public class HomeJobTest extends JobTest {

    /**
     * Returns the first attached fragment of the class. If there is none, the test fails with the
     * class name.
     */
    static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row of the list holding the item of the given class, bound afresh. */
    static View row(ListView list, Class<?> itemClass) {
        // Finds items through the adapter and binds the matching row fresh, with no recycled view,
        // so rows off screen can be reached too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (itemClass.isInstance(list.getAdapter().getItem(i))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + itemClass.getSimpleName());
    }

    /** The n-th row (from 0) holding an item of the given class. */
    static View list(ListView list, Class<?> itemClass, int n) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // n is decremented only for items of the class, because && skips the decrement
            // otherwise. For n = 1, the first Card makes n-- yield 1 and leaves 0; the second Card
            // yields 0, and its row is returned.
            if (itemClass.isInstance(list.getAdapter().getItem(i)) && n-- == 0) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + itemClass.getSimpleName());
    }

    /** Taps the view and returns what it started, checking the screen. */
    static Intent tap(Activity from, View v, Class<?> expected) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here before any intent is read.
        assertTrue(v.performClick());
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each tap
        // checks only what that tap started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** The shown rows of a list screen: one list of texts per row. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Null items are skipped, so the size checks below count only rows that carry data.
            if (list.getAdapter().getItem(i) != null) {
                out.add(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return out;
    }

    /** Taps row i of the list; the product pager opens from the given source at that product. */
    static void tapRow(Activity from, ListView list, int i, int source, String productId) {
        // Passes i both as the position and as the row id. The pager intent must then carry the
        // expected source under key_source and the product id under key_position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ProductListViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getIntExtra("key_source", -1));
        assertEquals(productId, intent.getStringExtra("key_position"));
    }

    @Test
    public void homeSubListsShowCardDailyAndPromotionProducts() {
        MainActivity main = launch(MainActivity.class);
        ListView home = fragment(main, MainHomeFragment.class).getView().findViewById(R.id.list_view);
        await("home page", () -> ((HomeAdapter) home.getAdapter()).getGuessSize() > 0);
        View hot = row(home, Card.class);
        // Takes the second Card row; its more link opens the daily list, while the first Card's
        // link opens the card list.
        View daily = list(home, Card.class, 1);

        // More of a card: all five of its products, not only the four on the home page.
        hot.findViewById(R.id.ly_more).performClick();
        HomeMoreItemsActivity more = next(main, HomeMoreItemsActivity.class);
        ListView moreList = more.findViewById(R.id.list_view);
        await("card items", () -> rows(moreList).size() == 5);
        assertTrue(rows(moreList).get(4).toString(), rows(moreList).get(4).contains("OB-L03"));
        // Row 1 of the card list must open the pager with source 2 at product 105.
        tapRow(more, moreList, 1, 2, "105");

        // Daily new products, newest first.
        daily.findViewById(R.id.ly_more).performClick();
        DailyProductListActivity news = next(main, DailyProductListActivity.class);
        ListView newsList = news.findViewById(R.id.list_view);
        await("daily products", () -> rows(newsList).size() == 7);
        assertTrue(rows(newsList).get(0).contains("OB-F02"));
        // Row 0 of the daily list, the newest product, must open with source 8 at product 107.
        tapRow(news, newsList, 0, 8, "107");

        // The promotion zone, read from its cache on the next start.
        row(home, PromotionContainer.class).findViewById(R.id.ly_more).performClick();
        // The intent is taken from the shadow and launched by hand, so the same intent can start
        // the screen a second time below.
        Intent zone = shadowOf(main).getNextStartedActivity();
        PromotionListActivity promotions = launch(PromotionListActivity.class, zone);
        ListView zoneList = promotions.findViewById(R.id.list_view);
        await("promotion items", () -> rows(zoneList).size() == 3);
        tapRow(promotions, zoneList, 2, 1, "106");
        // Points the API at a local address with no server, so the second launch can only show
        // what the first launch stored. The finally block resets the root for later tests.
        Constants.setApiRoot("http://127.0.0.1:9/api/");
        try {
            ListView cached = launch(PromotionListActivity.class, zone).findViewById(R.id.list_view);
            await("cached promotion items", () -> rows(cached).size() == 3);
        } finally {
            Constants.setApiRoot(null);
        }
    }

    /** Drops the products a test added to the catalogue, for the next test of the class. */
    @After
    public void dropAddedProducts() {
        JsonArray products = backend.state.catalogue.getAsJsonArray("products");
        // Runs from the end so removing an element does not shift the ones still to visit. It
        // removes ids starting with 90, which are the 900 to 905 added in the second test.
        for (int i = products.size() - 1; i >= 0; i--) {
            if (products.get(i).getAsJsonObject().get("id").getAsString().startsWith("90")) {
                products.remove(i);
            }
        }
    }

    @Test
    public void homePageShowsItsBlocksTapsThroughAndPagesGuessLikes() {
        // 13 market products: the guess-you-like list takes two pages of 10.
        for (int i = 0; i < 6; i++) {
            // Copies of product 104 get ids 900 to 905, codes OB-X00 to OB-X05 and a click count
            // of 1.
            JsonObject p = backend.state.product("104").deepCopy();
            p.addProperty("id", "90" + i);
            p.addProperty("obnorel_code", "OB-X0" + i);
            p.addProperty("click", 1);
            backend.state.catalogue.getAsJsonArray("products").add(p);
        }
        MainActivity main = launch(MainActivity.class);
        MainHomeFragment home = fragment(main, MainHomeFragment.class);
        ListView list = home.getView().findViewById(R.id.list_view);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        // The first page fills exactly 10 guess-likes; the remaining 3 are loaded by the scroll
        // below.
        await("home page", () -> adapter.getGuessSize() == 10);

        View saying = row(list, Saying.class);
        assertEquals("[每周上新，蕾丝花边一站采购]", texts(saying).toString());
        View promotion = row(list, PromotionContainer.class);
        settle();
        List<String> promo = texts(promotion);
        assertTrue(promo.toString(), promo.containsAll(List.of("限时折扣", "OB-L02", "OB-L04", "OB-F01")));
        assertTrue(promo.toString(), promo.contains("1天")); // about 48 hours left
        View cards = row(list, Card.class);
        assertTrue(texts(cards).containsAll(List.of("热销推荐", "大边OB-L01", "¥38.00/码")));
        View entries = row(list, EntryContainer.class);
        assertEquals("[大边, 现货, 经编]", texts(entries).toString());

        // Each block taps through where the adapter sends it.
        layout(list, 1080, 1920);
        settle();
        View bannerRow = list.getChildAt(0);
        Intent web = tap(main, bannerRow.findViewById(R.id.iv_image), SimpleWebViewActivity.class);
        assertTrue(web.getStringExtra("key_id").endsWith("/pages/banner-new.html"));
        tap(main, saying.findViewById(R.id.item), SimpleWebViewActivity.class);
        // The promotion's more link passes the block title as KEY_NAME.
        assertEquals("限时折扣", tap(main, promotion.findViewById(R.id.ly_more), PromotionListActivity.class)
                .getStringExtra(PromotionListActivity.KEY_NAME));
        tap(main, ((ViewGroup) promotion.findViewById(R.id.ly_container)).getChildAt(0), ProductListViewPagerActivity.class);
        tap(main, cards.findViewById(R.id.ly_more), HomeMoreItemsActivity.class);
        tap(main, ((ViewGroup) cards.findViewById(R.id.ly_container)).getChildAt(1), ProductListViewPagerActivity.class);
        tap(main, entries.findViewById(R.id.iv_image_left), ProductListActivity.class);
        View guess = row(list, GuessLikeRow.class);
        assertEquals("OB-L05", texts(guess).get(1)); // the most viewed first
        // The first guess is on the first page of guess-likes.
        assertEquals(1, tap(main, guess.findViewById(R.id.ly_left), ProductListViewPagerActivity.class)
                .getIntExtra("key_page", -1));
        // The designer selection needs a signed-in user.
        tap(main, row(list, EntryContainerV3.class).findViewById(R.id.iv_entry_icon_1), SignInActivity.class);

        // Scrolling to the bottom loads the next page of guess-likes.
        layout(list, 1080, 1920);
        // Lays out, selects the last position, and lays out again so the list actually moves to
        // its end.
        list.setSelection(list.getCount() - 1);
        layout(list, 1080, 1920);
        // 10 + 3 = 13 guess-likes once the second page has loaded.
        await("second page", () -> adapter.getGuessSize() == 13);

        // The next start shows the cached home page even with the server out of reach.
        Constants.setApiRoot("http://127.0.0.1:9/api/");
        try {
            MainActivity again = launch(MainActivity.class);
            ListView cached = fragment(again, MainHomeFragment.class).getView().findViewById(R.id.list_view);
            await("cached home", () -> cached.getAdapter().getCount() > 5);
            assertTrue(texts(row(cached, Saying.class)).contains("每周上新，蕾丝花边一站采购"));
        } finally {
            Constants.setApiRoot(null);
        }
    }
}
