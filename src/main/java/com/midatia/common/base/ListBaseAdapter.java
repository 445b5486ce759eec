package com.midatia.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.common.R;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView twin of RecyclerBaseAdapter: data rows come from the subclass through createViewHolder
 * and bindViewHolder, followed by at most one footer row whose look follows the state (the same
 * STATE_* values as RecyclerBaseAdapter).
 */
public abstract class ListBaseAdapter<T, VH extends ListBaseAdapter.BaseViewHolder> extends BaseAdapter {

    /**
     * These copy RecyclerBaseAdapter's values, so a state value means the same thing in either
     * adapter.
     */
    private static final int STATE_EMPTY_ITEM = RecyclerBaseAdapter.STATE_EMPTY_ITEM;
    private static final int STATE_LOAD_MORE = RecyclerBaseAdapter.STATE_LOAD_MORE;
    private static final int STATE_NO_MORE = RecyclerBaseAdapter.STATE_NO_MORE;
    private static final int STATE_LESS_ONE_PAGE = RecyclerBaseAdapter.STATE_LESS_ONE_PAGE;
    private static final int STATE_NETWORK_ERROR = RecyclerBaseAdapter.STATE_NETWORK_ERROR;

    /**
     * Starts without a footer row, so a fresh adapter shows only its data.
     */
    private int state = STATE_LESS_ONE_PAGE;
    /**
     * After setData this is the caller's own list. The add methods and getData replace a null list
     * with an empty one.
     */
    protected List<T> _data = new ArrayList<>();

    /**
     * Holds a row's root view. getRealView tags that root with its holder.
     */
    public static class BaseViewHolder {
        public int viewType;
        private View rootView;

        public BaseViewHolder(View rootView, int viewType) {
            this.rootView = rootView;
            this.viewType = viewType;
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * Called for every data row, because getRealView never reuses convertView.
     */
    public abstract VH createViewHolder(int viewType, int position, ViewGroup parent);

    /**
     * item is getItem(position), which is null when position lies outside the data.
     */
    public abstract void bindViewHolder(int viewType, VH holder, int position, T item);

    /**
     * Inflates without attaching to parent.
     */
    protected View getConvertView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    public int getState() {
        return state;
    }

    /**
     * Does not notify the list; call notifyDataSetChanged after changing the state.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * The footer row is there in the EMPTY_ITEM (hidden), LOAD_MORE, NO_MORE and NETWORK_ERROR
     * states, as in RecyclerBaseAdapter.
     */
    private boolean hasFooter() {
        return state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE || state == STATE_NO_MORE || state == STATE_NETWORK_ERROR;
    }

    public int getDataSize() {
        return _data.size();
    }

    @Override
    public int getCount() {
        // Example: 20 rows in the LOAD_MORE state give 21; in the LESS_ONE_PAGE state they give
        // 20.
        return getDataSize() + (hasFooter() ? 1 : 0);
    }

    /**
     * Null for positions outside the data (the footer row, or rows a subclass adds).
     */
    @Override
    public T getItem(int position) {
        if (position >= 0 && position < _data.size()) {
            return _data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they shift when rows are inserted or removed.
        return position;
    }

    /**
     * Replaces the list reference outright, so later add and remove calls change the caller's
     * list.
     */
    public void setData(List<T> data) {
        _data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        if (_data == null) {
            _data = new ArrayList<>();
        }
        return _data;
    }

    public void addData(List<T> data) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(int position, List<T> data) {
        if (_data == null)
            _data = new ArrayList<>();
        // position must lie within 0..size, or List.addAll throws IndexOutOfBoundsException.
        _data.addAll(position, data);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first element equal to item.
        _data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When there is a footer it is always the last row, after every data row.
        if (hasFooter() && position == getCount() - 1) {
            return getFooterView(parent);
        }
        return getRealView(position, convertView, parent);
    }

    /**
     * Builds a data row. Every row gets a new holder: subclasses choose layouts by position as well
     * as by view type, so a recycled convertView could hold the wrong layout.
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        VH holder = createViewHolder(viewType, position, parent);
        holder.getRootView().setTag(holder);
        bindViewHolder(viewType, holder, position, getItem(position));
        return holder.getRootView();
    }

    protected View getFooterView(ViewGroup parent) {
        // The footer is inflated anew on each call, and convertView is not reused for it.
        View footer = getConvertView(parent, R.layout.midatia_list_cell_footer);
        ProgressBar progress = (ProgressBar) footer.findViewById(R.id.progressbar);
        TextView text = (TextView) footer.findViewById(R.id.text);
        if (state == STATE_LOAD_MORE) {
            progress.setVisibility(View.VISIBLE);
            text.setText(R.string.midatia_loading);
        } else if (state == STATE_NO_MORE) {
            progress.setVisibility(View.GONE);
            text.setText(R.string.midatia_loading_no_more);
        } else if (state == STATE_NETWORK_ERROR) {
            progress.setVisibility(View.GONE);
            // The error text depends on connectivity at the moment the row is drawn.
            if (TDevice.hasInternet()) {
                text.setText("对不起,出错了");
            } else {
                text.setText("没有可用的网络");
            }
        } else {
            // STATE_EMPTY_ITEM: the row is kept but shows nothing
            footer.setVisibility(View.GONE);
        }
        return footer;
    }
}
