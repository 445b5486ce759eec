/*
 * Backs an alphabetically sectioned country-code list with a pinned header. MySectionIndexer maps
 * rows to sections and sections back to their first row. getView uses it to show a letter title
 * only on a section's first row, and getPinnedHeaderState and configurePinnedHeader use it to
 * decide on and label the floating header. As the scroll listener, the adapter makes a
 * PinnedHeaderListView reconfigure its header on every scroll, using the first visible row.
 */
package com.obnorel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.activity.MySectionIndexer;
import com.obnorel.android.model.CountryCode;
import com.obnorel.android.widget.pinned.PinnedHeaderListView;

import java.util.List;

public class CountryCodeAdapterV2 extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    private List<CountryCode> mList;
    private LayoutInflater mInflater;
    private MySectionIndexer mIndexer;
    private Context mContext;
    /**
     * Position whose pinned header is hidden; -1 means none.
     */
    private int mLocationPosition = -1;

    public CountryCodeAdapterV2(List<CountryCode> list, MySectionIndexer indexer,
                                Context context) {
        mList = list;
        mIndexer = indexer;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final int mPosition = position;
        // Only new rows are inflated and have their child views cached in the tag; recycled rows
        // reuse the cached holder.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.list_cell_country_code, null);
            viewHolder = new ViewHolder();
            viewHolder.group_title = (TextView) convertView
                    .findViewById(R.id.tv_letter);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.code = (TextView) convertView.findViewById(R.id.tv_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CountryCode contact = mList.get(mPosition);
        // 获取该位置对应的分区
        int section = mIndexer.getSectionForPosition(mPosition);
        // 如果该项目的位置是对应分区的起始位置，则显示分区
        if (mIndexer.getPositionForSection(section) == mPosition) {
            // The in-row title shows the item's sort key, so every row of a section is expected to
            // share that key.
            viewHolder.group_title.setVisibility(View.VISIBLE);
            viewHolder.group_title.setText(mList.get(mPosition).getSortKey());
        } else {
            viewHolder.group_title.setVisibility(View.GONE);
        }
        // The code is shown with a plus prefix, next to the English country name.
        viewHolder.code.setText("+" + contact.getCode());
        viewHolder.name.setText(contact.getName_en());

        return convertView;
    }

    public static class ViewHolder {
        public TextView group_title;
        public TextView name;
        public TextView code;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // The return values follow the inline notes: 0 hides the header, 1 shows it and 2 pushes
        // it up.
        if (position < 0) {
            return 0; // gone
        }

        boolean sectionTitle = mLocationPosition != -1
                && mLocationPosition == position;

        if (sectionTitle) {
            return 0; // gone
        }
        // The hidden-position marker is cleared once any other position is queried.
        mLocationPosition = -1;
        int section = mIndexer.getSectionForPosition(position);
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
        // A -1 from the indexer means there is no next section. For example, if section 1 starts
        // at row 5, row 4 returns 2 so the next title pushes the header up, while row 2 returns 1.
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2; // pushed up
        }
        return 1; // visible
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = mIndexer.getSectionForPosition(position);
        // Sections after the first show their indexer title; section 0 shows a fixed string
        // resource instead.
        if (section > 0) {
            String title = (String) mIndexer.getSections()[section];

            ((TextView) header).setText(title);
        } else {
            String title = (String) mIndexer.getSections()[0];
            ((TextView) header).setText(R.string.common_country_section);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to reposition; any other list is ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view)
                    .configureHeaderView(firstVisibleItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Only swaps the indexer; rows already drawn keep their titles until the list redraws.
     */
    public void setIndexer(MySectionIndexer indexer) {
        mIndexer = indexer;
    }

    /**
     * Swaps the list reference without notifying, so the caller has to refresh the list before the
     * new data shows.
     */
    public void setData(List<CountryCode> list) {
        mList = list;
    }
}
