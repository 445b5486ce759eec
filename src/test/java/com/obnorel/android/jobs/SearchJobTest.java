package com.obnorel.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.common.base.RecyclerBaseAdapter;
import com.obnorel.android.Application;
import com.obnorel.android.JobTest;
import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SearchDeepResultActivity;
import com.obnorel.android.activity.SearchInputActivity;
import com.obnorel.android.activity.SearchResultActivity;

import org.junit.Test;

/** Jobs 24-25: search by text with history, search by image. */
public class SearchJobTest extends JobTest {

    private static RecyclerBaseAdapter<?, ?> results(Activity a) {
        return (RecyclerBaseAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static <A extends Activity> A search(SearchInputActivity input, String text, Class<A> expected) {
        EditText box = input.findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return expected == null ? null : next(input, expected);
    }

    @Test
    public void textSearchFindsProductsAndKeepsHistory() {
        signedIn("13800000024");
        SearchInputActivity input = launch(SearchInputActivity.class);

        // An empty term searches nothing and stores nothing.
        search(input, "  ", null);
        assertNull(shadowOf(input).getNextStartedActivity());

        SearchResultActivity found = search(input, "ob-l0", SearchResultActivity.class);
        await("results", () -> results(found).getDataSize() == 5);
        found.onItemClick(null, 1);
        ProductListViewPagerActivity pager = next(found, ProductListViewPagerActivity.class);
        await("detail", () -> "OB-L02".equals(((android.widget.TextView) pager.findViewById(R.id.tv_title)).getText().toString()));

        found.findViewById(R.id.tv_search).performClick();
        SearchDeepResultActivity deep = next(found, SearchDeepResultActivity.class);
        await("deep results", () -> results(deep).getDataSize() == 5);

        SearchResultActivity none = search(input, "no-such-lace", SearchResultActivity.class);
        settle();
        assertEquals(0, results(none).getDataSize());

        // Back on the search screen: both searches are in the history (and the clear row), then cleared.
        SearchInputActivity again = launch(SearchInputActivity.class);
        ListView list = again.findViewById(R.id.list_view);
        assertEquals(2 + 1, list.getAdapter().getCount());
        again.onClickClearAll();
        assertEquals(0, Application.instance().getDaoSession().getSearchHistoryDao().loadAll().size());
    }
}
