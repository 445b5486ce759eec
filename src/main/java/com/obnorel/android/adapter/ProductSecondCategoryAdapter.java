/*
 * Lays out the right-hand category panel in a staggered grid. Type-1 items are second-level
 * headers that span the full row; other items are tiles with an icon and a name. A lace item is
 * forced to view type 2 ahead of its own type. A header whose id is "-1" shows an "all" block that
 * reports taps, and a tile with that id shows a fixed "more" icon. Every element must be a
 * ProductCategory, since the methods cast to it.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.R;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.product.IRightProductCategory;
import com.obnorel.android.model.product.ProductCategory;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.List;

public class ProductSecondCategoryAdapter extends RecyclerBaseAdapter<ProductSecondCategoryAdapter.ViewHolder, IRightProductCategory> {

    private OnCategoryClickListener mListener;

    public ProductSecondCategoryAdapter(OnCategoryClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Casting to ProductCategory throws if an element is some other IRightProductCategory.
        // Because the lace check comes first, a lace item with type 1 still becomes a tile.
        ProductCategory item = (ProductCategory) getItem(position);
        if (item != null) {
            if (item.isLace()) {
                return 2;
            }
            return item.getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the header layout; any other type, including the base default,
        // inflates the tile layout.
        if (viewType == 1) {
            return new ViewHolder(viewType, getConvertView(parent, R.layout.item_product_category_right_second));
        } else {
            return new ViewHolder(viewType, getConvertView(parent, R.layout.item_product_category_right_third));
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Second-level headers span the whole row
        if (getItemViewType(holder.getLayoutPosition()) == 1) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, final IRightProductCategory item) {
        // Binding switches on the item's own type, not on the view type chosen in getItemViewType.
        switch (((ProductCategory) item).getType()) {
            case 1: {
                ProductCategory data = (ProductCategory) item;
                // The "-1" header shows the "all" block, and only that block reports taps. Other
                // headers just show their name.
                if ("-1".equals(data.getId())) {
                    holder.lyAllContainer.setVisibility(View.VISIBLE);
                    holder.lySecond.setVisibility(View.GONE);
                    holder.lyAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onCategoryClick((ProductCategory) item);
                            }
                        }
                    });
                } else {
                    holder.lyAllContainer.setVisibility(View.GONE);
                    holder.lySecond.setVisibility(View.VISIBLE);
                    holder.second.setText(data.getName());
                }
                // Headers themselves are never clickable. This also drops any listener a reused
                // holder still carries.
                holder.itemView.setOnClickListener(null);
                break;
            }
            case 2: {
                final ProductCategory data = (ProductCategory) item;
                // The "-1" tile shows the fixed "more" icon on a transparent background;
                // CENTER_INSIDE shrinks it if needed but never enlarges it. Other tiles load their
                // first media's compressed URL, or an empty string when there is none.
                if ("-1".equals(data.getId())) {
                    holder.icon.setBackgroundResource(R.color.transparent);
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.icon.setImageResource(R.mipmap.icon_category_more);
                } else {
                    List<Media> medias = data.getMedias();
                    if (medias != null && medias.size() > 0) {
                        ImageDisplay.display(holder.icon, medias.get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(holder.icon, "");
                    }
                }
                holder.third.setText(data.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onCategoryClick(data);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Holds views for both layouts. Views missing from the inflated layout are null, so each bind
     * branch touches only the views its layout has.
     */
    public static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder {

        TextView second;

        TextView third;

        ImageView icon;

        View lySecond;

        View lyAllContainer;

        View lyAll;

        public ViewHolder(int itemViewType, View view) {
            super(itemViewType, view);
            second = (TextView) view.findViewById(R.id.tv_second_name);
            third = (TextView) view.findViewById(R.id.tv_third_name);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            lySecond = view.findViewById(R.id.ly_second);
            lyAllContainer = view.findViewById(R.id.ly_all_container);
            lyAll = view.findViewById(R.id.ly_all);
        }
    }

    /**
     * Receives the header or tile category that was tapped.
     */
    public interface OnCategoryClickListener {

        void onCategoryClick(ProductCategory category);
    }
}
