/*
 * Shows search history entries followed by one extra clear-all row. getDataSize reports one more
 * than the stored entries whenever there are any, and getItemViewType marks the last of those
 * positions as TYPE_CLEAR and the earlier ones as TYPE_NORMAL. createViewHolder and bindViewHolder
 * switch on that type to inflate and fill either a history cell or the clear cell. A tap on the
 * clear cell calls OnCallback.onClickClearAll.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.ListBaseAdapter;

public class SearchHistoryAdapter extends ListBaseAdapter<SearchHistory, SearchHistoryAdapter.ViewHolder> {

    private OnCallback callback;
    /**
     * These type ids are returned by getItemViewType and matched in both createViewHolder and
     * bindViewHolder.
     */
    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_CLEAR = 0x02;

    public SearchHistoryAdapter(OnCallback callback) {
        this.callback = callback;
    }


    // one extra trailing item for the "clear all" row when there is any history
    @Override
    public int getDataSize() {
        return super.getDataSize() > 0 ? super.getDataSize() + 1 : super.getDataSize();
    }

    /**
     * With 3 entries getDataSize is 4, so positions 0 to 2 are TYPE_NORMAL, position 3 is
     * TYPE_CLEAR, and any later position goes to the base class. With no entries getDataSize is 0,
     * so no position gets TYPE_CLEAR.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getDataSize() - 1) {
            return TYPE_NORMAL;
        } else if (position == getDataSize() - 1) {
            return TYPE_CLEAR;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public void bindViewHolder(int viewType, ViewHolder holder, int position, SearchHistory searchHistory) {
        switch (viewType) {
            case TYPE_NORMAL:
                // The cast holds because createViewHolder builds a NormalHolder for this type.
                NormalHolder normalHolder = (NormalHolder) holder;
                // Type 0 is a text entry: the content and code views are shown and the preview is
                // hidden.
                if (searchHistory.getType() == 0) {
                    normalHolder.content.setText(searchHistory.getContent());
                    normalHolder.content.setVisibility(View.VISIBLE);
                    normalHolder.preview.setVisibility(View.GONE);
                    normalHolder.code.setVisibility(View.VISIBLE);
                } else if (searchHistory.getType() == 1) {
                    // Type 1 shows a preview loaded from getSmallImage(120) and hides the code
                    // view. Its label is the entry's cname, or search_filter_all when cname is
                    // empty. Any other type leaves the cell's views unchanged.
                    normalHolder.preview.setVisibility(View.VISIBLE);
                    normalHolder.code.setVisibility(View.GONE);
                    ImageDisplay.display(normalHolder.preview, searchHistory.getSmallImage(120));
                    normalHolder.content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(searchHistory.getCname())) {
                        normalHolder.content.setText(R.string.search_filter_all);
                    } else {
                        normalHolder.content.setText(searchHistory.getCname());
                    }
                }
                break;
            case TYPE_CLEAR:
                // The clear row reads nothing from the item; binding only attaches its click
                // listener.
                ClearHolder clearHolder = (ClearHolder) holder;
                clearHolder.clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickClearAll();
                        }
                    }
                });

            default:

        }
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        switch (viewType) {
            case TYPE_NORMAL:
                return new NormalHolder(getConvertView(parent, R.layout.list_cell_search_history), viewType);

            case TYPE_CLEAR:
                return new ClearHolder(getConvertView(parent, R.layout.list_cell_search_history_clear), viewType);

            default:
                break;
        }

        return null;
    }

    /**
     * Common base class, so both holder kinds fit the adapter's single holder type parameter.
     * bindViewHolder casts back to the concrete holder using viewType.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {

        public ViewHolder(View view, int type) {
            super(view, type);
        }
    }


    static class ClearHolder extends ViewHolder {
        TextView clear;

        public ClearHolder(View view, int type) {
            super(view, type);
            clear = (TextView) view.findViewById(R.id.tv_clear);

        }
    }


    static class NormalHolder extends ViewHolder {

        ImageView preview;
        TextView content;
        TextView code;

        public NormalHolder(View view, int type) {
            super(view, type);
            preview = (ImageView) view.findViewById(R.id.iv_preview);
            content = (TextView) view.findViewById(R.id.tv_content);
            code = (TextView) view.findViewById(R.id.tv_code);

        }
    }


    /**
     * Receives taps on the clear-all row.
     */
    public interface OnCallback {
        void onClickClearAll();

    }

}
