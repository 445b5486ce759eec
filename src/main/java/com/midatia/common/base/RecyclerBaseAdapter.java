/*
 * Lays a RecyclerView out as header views, then the data items, then footer views, then at most
 * one load-more row whose presence and look depend on the state field. Headers and footers are
 * kept in sparse arrays keyed by their own view type numbers, so getItemViewType,
 * onCreateViewHolder and the span handling can tell them apart from subclass item types by key
 * lookup alone. Subclasses build and bind item rows through onCreateNormalViewHolder and
 * onBindNormalViewHolder; the bind hook gets the raw adapter position plus the item already looked
 * up past the headers. With 2 headers, 3 items, 1 footer and STATE_LOAD_MORE, positions 0–1 are
 * headers, 2–4 items, 5 the footer and 6 the load-more row.
 */
package com.midatia.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.midatia.common.R;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseAdapter<VH extends RecyclerBaseAdapter.BaseViewHolder, D> extends RecyclerView.Adapter<RecyclerBaseAdapter.BaseViewHolder> {

    /**
     * Type returned for every data row unless getDisplayItemViewType is overridden.
     */
    private static final int DEFAULT_VIEW_TYPE = 0;

    public static final int STATE_EMPTY_ITEM = 0;

    /**
     * 设置loadmore为显示加载中模式
     */
    public static final int STATE_LOAD_MORE = 1;

    /**
     * 显示listview已全部加载,没有更多的数据了. 模式
     */
    public static final int STATE_NO_MORE = 2;

    /**
     * 显示没有数据
     */
    public static final int STATE_NO_DATA = 3;

    /**
     * Like STATE_NO_DATA, this state adds no load-more row; it is also the starting value of
     * state.
     */
    public static final int STATE_LESS_ONE_PAGE = 4;

    /**
     * listview填充数据错误
     */
    public static final int STATE_NETWORK_ERROR = 5;

    /**
     * Each header or footer gets its base plus the count of headers or footers at insertion, so
     * subclass item types from getDisplayItemViewType must stay clear of these values or
     * onCreateViewHolder treats them as header, footer or load-more rows.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private static final int BASE_ITEM_TYPE_LOADMORE = 300000;

    /**
     * States 0, 1, 2 and 5 add the trailing load-more row to getItemCount; states 3 and 4 do not.
     */
    protected int state = STATE_LESS_ONE_PAGE;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    /**
     * setData stores the caller's list itself, so later add and remove calls change that same
     * list.
     */
    protected List<D> _data = new ArrayList<>();
    /**
     * String resource ids shown by the load-more row in STATE_LOAD_MORE and STATE_NO_MORE.
     */
    protected int _loadmoreText = R.string.midatia_loading;
    protected int _loadFinishText = R.string.midatia_loading_no_more;
    /**
     * Created from the first context asked for and reused afterwards.
     */
    private LayoutInflater mInflater;
    protected int mScreenWidth;//屏幕宽度

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The handler reports the position captured when this is called, not the holder's current
     * position, so it has to be called again on each bind; clicks do nothing while no listener is
     * set.
     */
    protected void notifyItemClick(final View view, final int position) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return getLayoutInflater(parent.getContext());
    }

    /**
     * Only the first call's context is used; later calls return the cached inflater whatever
     * context they pass.
     */
    protected LayoutInflater getLayoutInflater(Context context) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mInflater;
    }

    protected View getConvertView(ViewGroup parent, int resId) {
        // Inflates with no parent, so the new view is not attached and the parent's layout params
        // are not applied to its root.
        return getLayoutInflater(parent).inflate(resId, null);
    }

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }


    public int getDataSize() {
        return _data.size();
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public D getItem(int pos) {
        if (_data.size() > pos && pos >= 0)
            return _data.get(pos);
        else
            return null;
    }

    /**
     * Takes a raw List and keeps the reference; this and each change below calls
     * notifyDataSetChanged, so every visible row rebinds.
     */
    public void setData(List data) {
        _data = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces a null list with an empty one so callers always get a list back.
     */
    public List<D> getData() {
        if (null == _data) {
            _data = new ArrayList<>();
        }
        return _data;
    }

    public void addData(List<D> data) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * position indexes the data list, not the adapter, so headers are not counted; it must lie in
     * 0..size or the list throws.
     */
    public void addData(int position, List<D> datas) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.addAll(position, datas);
        notifyDataSetChanged();
    }

    public void addItem(D item) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, D item) {
        if (_data == null)
            _data = new ArrayList<>();
        _data.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item; the data is left unchanged if none matches.
     */
    public void removeItem(D item) {
        _data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In the example above, 3 items + 2 headers + 1 footer + 1 load-more row = 7.
        return getDataSize() + getHeadersCount() + getFootersCount() + getLoadMoreCount();
    }

    /**
     * One extra trailing row for states that show the load-more cell, none for STATE_NO_DATA and
     * STATE_LESS_ONE_PAGE.
     */
    private int getLoadMoreCount() {
        int state = getState();
        return (state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE || state == STATE_NO_MORE || state == STATE_NETWORK_ERROR) ? 1 : 0;
    }

    public int getState() {
        return state;
    }

    /**
     * Only stores the value; the row count and the load-more cell change once the adapter is
     * notified or the row is rebound.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Receives the position inside the data list, already minus the header count.
     */
    protected int getDisplayItemViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        int state = getState();
        // The load-more check comes first because the last position also satisfies
        // isFooterViewPos.
        if ((state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE || state == STATE_NO_MORE || state == STATE_NETWORK_ERROR)
                && position == getItemCount() - 1) {
            return BASE_ITEM_TYPE_LOADMORE;
        }

        if (isHeaderViewPos(position)) {
            // Header keys in insertion order, so the first header has type 100000.
            return mHeaderViews.keyAt(position);
        }
        if (isFooterViewPos(position)) {
            // Skips headers and items to get the footer index; with 2 headers and 3 items,
            // position 5 maps to footer index 0, type 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getDataSize());
        }
        return getDisplayItemViewType(position - getHeadersCount());
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public int viewType;

        public BaseViewHolder(int viewType, View itemView) {
            super(itemView);
            this.viewType = viewType;
        }

    }


    protected abstract VH onCreateNormalViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are found by key in their maps; any other type is handed to the
        // subclass.
        if (viewType == BASE_ITEM_TYPE_LOADMORE) {
            return onCreateLoadMoreViewHolder(parent, viewType);
        } else if (mHeaderViews.get(viewType) != null) {
            View headerView = mHeaderViews.get(viewType);
            return onCreateHeaderViewHolder(parent, headerView, viewType);
        } else if (mFootViews.get(viewType) != null) {
            View footView = mFootViews.get(viewType);
            return onCreateFooterViewHolder(parent, footView, viewType);
        } else
            return onCreateNormalViewHolder(parent, viewType);
    }

    protected LoadMoreViewHolder onCreateLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return new LoadMoreViewHolder(viewType, createSimpleLoadMoreView(parent));
    }

    /* 加载更多的view，可以重写 */
    protected View createSimpleLoadMoreView(ViewGroup parent) {
        return getConvertView(parent, R.layout.midatia_list_cell_footer);
    }


    /**
     * The stored header or footer view itself becomes the item view; nothing is inflated.
     */
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, View v, int viewType) {
        return new BaseViewHolder(viewType, v);
    }

    protected BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, View v, int viewType) {
        return new BaseViewHolder(viewType, v);
    }

    public static class LoadMoreViewHolder extends BaseViewHolder {
        public ProgressBar progress;
        public TextView text;

        public LoadMoreViewHolder(int viewType, View itemView) {
            super(viewType, itemView);
            progress = (ProgressBar) itemView.findViewById(R.id.progressbar);
            text = (TextView) itemView.findViewById(R.id.text);

        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only the last position holding a load-more holder is treated as the state row; each
        // branch sets the row, spinner and text together so a recycled row keeps no leftover
        // visibility.
        if (position == getItemCount() - 1 && holder instanceof LoadMoreViewHolder) {
            int state = getState();
            LoadMoreViewHolder h = (LoadMoreViewHolder) holder;
            if (state == STATE_EMPTY_ITEM) {
                h.itemView.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
                h.text.setVisibility(View.GONE);
                return;
            } else if (state == STATE_LOAD_MORE) {
                h.itemView.setVisibility(View.VISIBLE);
                h.progress.setVisibility(View.VISIBLE);
                h.text.setVisibility(View.VISIBLE);
                h.text.setText(_loadmoreText);
                return;
            } else if (state == STATE_NO_MORE) {
                h.itemView.setVisibility(View.VISIBLE);
                h.progress.setVisibility(View.GONE);
                h.text.setVisibility(View.VISIBLE);
                h.text.setText(_loadFinishText);
                return;
            } else if (state == STATE_NETWORK_ERROR) {
                h.itemView.setVisibility(View.VISIBLE);
                h.progress.setVisibility(View.GONE);
                h.text.setVisibility(View.VISIBLE);
                // The error text is chosen at bind time from TDevice.hasInternet: a generic error
                // message or a no-network message.
                if (TDevice.hasInternet()) {
                    h.text.setText("对不起,出错了");
                } else {
                    h.text.setText("没有可用的网络");
                }
                return;
            } else {
                h.itemView.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
                h.text.setVisibility(View.GONE);
            }
        }

        // Headers and footers are prebuilt views, so there is nothing to bind.
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }
        // Data index is adapter position minus headers; with 2 headers, position 4 binds
        // _data.get(2).
        D item = _data.get(position - this.getHeadersCount());
        onBindNormalViewHolder((VH) holder, position, item);
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    /**
     * True from the first footer onward, which includes the load-more row.
     */
    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getDataSize();
    }

    protected abstract void onBindNormalViewHolder(VH holder, int position, D item);

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    /**
     * Type is 100000 plus the current header count; nothing is notified, so the list shows the
     * header only after the next notify.
     */
    public void addHeaderView(View view) {
        mHeaderViews.put(BASE_ITEM_TYPE_HEADER + mHeaderViews.size(), view);
    }

    /**
     * The returned view type is also the footer's key for removeFootView.
     */
    public int addFootView(View view) {
        int viewType = BASE_ITEM_TYPE_FOOTER + mFootViews.size();
        mFootViews.put(viewType, view);
        return viewType;
    }

    /**
     * Removes the footer whose key equals the argument, such as a value returned by addFootView.
     */
    public void removeFootView(int position) {
        mFootViews.remove(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // For grid layouts, wraps the existing span lookup so header and footer rows fill the full
        // width; items and the load-more row still use the earlier lookup, or span 1 if there was
        // none.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (mHeaderViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    } else if (mFootViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    }
                    if (spanSizeLookup != null)
                        return spanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // StaggeredGridLayoutManager has no span lookup, so headers, footers and the load-more row
        // are made full span as they attach.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
