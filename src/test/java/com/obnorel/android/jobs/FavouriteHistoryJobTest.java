/*
 * Opens product detail pagers from a bare activity, then checks what the signed-in user's record
 * and the favourites and history screens show afterwards. open chooses the pager by the id's first
 * digit and waits for the product title. The favourites test then lists and deletes entries
 * through the favourites fragment, and the history test checks the order in which products were
 * viewed.
 */
package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midatia.common.base.RecyclerBaseAdapter;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.CategoryProductListViewPagerActivity;
import com.obnorel.android.activity.FavoritePagerActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.VisitProductListActivity;
import com.obnorel.android.fragment.FavoriteProductListFragment;
import com.obnorel.android.model.Product;
import com.obnorel.backend.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Favourites kept from the detail pagers, browsing history. */
public class FavouriteHistoryJobTest extends JobTest {

    private static Activity open(String id) {
        Activity from = Robolectric.setupActivity(Activity.class);
        Product p = new Product();
        p.setId(id);
        Activity pager;
        // Ids starting with 1 open the plain product pager and all others open the category pager;
        // for example, 101 goes to ProductListViewPagerActivity and 202 to
        // CategoryProductListViewPagerActivity.
        if (id.startsWith("1")) {
            ProductListViewPagerActivity.goProductListVP(from, p);
            pager = next(from, ProductListViewPagerActivity.class);
        } else {
            CategoryProductListViewPagerActivity.goProductListVP(from, p);
            pager = next(from, CategoryProductListViewPagerActivity.class);
        }
        // The detail counts as loaded once its title starts with the OB- code prefix.
        await("detail of " + id, () -> ((TextView) pager.findViewById(R.id.tv_title)).getText().toString().startsWith("OB-"));
        return pager;
    }

    @Test
    public void favouritesAddedFromTheDetailAreListedAndRemovedBySwipe() {
        State.UserRecord u = signedIn("13800000026");
        for (String id : new String[] {"101", "202"}) {
            open(id).findViewById(R.id.iv_favorite).performClick();
            // Waits on the backend user record, so each favourite is stored before the next pager
            // opens.
            await("favourite " + id, () -> u.favourites.contains(id));
        }

        FavoritePagerActivity favourites = launch(FavoritePagerActivity.class);
        ((ViewPager) favourites.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        // Scans the fragment manager for the favourites product tab, which is shown on pager page
        // 1.
        FavoriteProductListFragment tab = null;
        for (Fragment f : favourites.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteProductListFragment) {
                tab = (FavoriteProductListFragment) f;
            }
        }
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        await("favourites listed", () -> ((RecyclerBaseAdapter<?, ?>) list.getAdapter()).getDataSize() == 2);
        // A measure and layout pass at 1080 by 1920 creates the view holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest first; the row's swipe reveals the delete button.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        await("removed", () -> ((RecyclerBaseAdapter<?, ?>) list.getAdapter()).getDataSize() == 1);
        // Position 0 held 202, the newest favourite, so only 101 is left on the record.
        assertEquals(Arrays.asList("101"), new ArrayList<>(u.favourites));
    }

    @Test
    public void historyListsTheProductsViewed() {
        signedIn("13800000027");
        for (String id : new String[] {"103", "201", "105"}) {
            open(id);
        }
        VisitProductListActivity history = launch(VisitProductListActivity.class);
        ListView list = history.findViewById(R.id.list_view);
        await("history", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3 && list.getAdapter().getItem(0) instanceof Product);
        // The products were opened as 103, 201, 105; newest first puts 105 at index 0 and 103 at
        // index 2.
        assertEquals("105", ((Product) list.getAdapter().getItem(0)).getId());
        assertEquals("103", ((Product) list.getAdapter().getItem(2)).getId());
        // Position 1 is 201, whose id starts with 2, so the category pager must open.
        history.onItemClick(list, null, 1, 1);
        next(history, CategoryProductListViewPagerActivity.class);
    }
}
