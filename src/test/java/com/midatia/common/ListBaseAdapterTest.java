package com.midatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.app.BaseApplication;
import com.midatia.common.kit.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The footer row of a list, driven the way BaseListClientActivity drives it: state 1 (more pages)
 * shows a spinner with the loading text, 2 (last page) the no-more text, 5 (a later page failed)
 * the error text, 4 (less than one page) no footer, and an emptied list has no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ListBaseAdapterTest {

    static class TextAdapter extends ListBaseAdapter<String, TextAdapter.Holder> {
        static class Holder extends ListBaseAdapter.BaseViewHolder {
            Holder(View root, int viewType) {
                super(root, viewType);
            }
        }

        @Override
        public Holder createViewHolder(int viewType, int position, ViewGroup parent) {
            return new Holder(new TextView(parent.getContext()), viewType);
        }

        @Override
        public void bindViewHolder(int viewType, Holder holder, int position, String item) {
            ((TextView) holder.getRootView()).setText(item);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView list = new ListView(context);

    private TextView footerText(TextAdapter adapter) {
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.text);
    }

    private View footerProgress(TextAdapter adapter) {
        return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.progressbar);
    }

    @Test
    public void footerFollowsLoadMoreNoMoreAndErrorStates() {
        TextAdapter adapter = new TextAdapter();
        assertEquals(0, adapter.getCount());

        // first page, more to come
        adapter.setState(1);
        adapter.addData(Arrays.asList("a", "b", "c"));
        assertEquals(4, adapter.getCount());
        assertEquals("b", ((TextView) adapter.getView(1, null, list)).getText().toString());
        assertNull(adapter.getItem(3));
        assertEquals(context.getString(R.string.midatia_loading), footerText(adapter).getText().toString());
        assertEquals(View.VISIBLE, footerProgress(adapter).getVisibility());

        // a later page failed
        adapter.setState(5);
        assertEquals(4, adapter.getCount());
        String error = TDevice.hasInternet() ? "对不起,出错了" : "没有可用的网络";
        assertEquals(error, footerText(adapter).getText().toString());
        assertEquals(View.GONE, footerProgress(adapter).getVisibility());

        // last page
        adapter.addData(Arrays.asList("d"));
        adapter.setState(2);
        assertEquals(5, adapter.getCount());
        assertEquals(context.getString(R.string.midatia_loading_no_more), footerText(adapter).getText().toString());
        assertEquals(View.GONE, footerProgress(adapter).getVisibility());

        // less than one page: data rows only
        adapter.setState(4);
        assertEquals(4, adapter.getCount());
        assertEquals("d", ((TextView) adapter.getView(3, null, list)).getText().toString());
    }

    @Test
    public void emptiedListHasNoRowsAndEmptyItemStateHidesTheFooter() {
        TextAdapter adapter = new TextAdapter();
        adapter.setState(1);
        adapter.addData(Arrays.asList("a", "b"));

        // showEmpty clears the adapter after a first page came back empty (state 4)
        adapter.setState(4);
        adapter.clear();
        assertEquals(0, adapter.getDataSize());
        assertEquals(0, adapter.getCount());

        adapter.setState(0);
        assertEquals(1, adapter.getCount());
        assertEquals(View.GONE, adapter.getView(0, null, list).getVisibility());
    }
}
