/*
 * Lists top-level categories with a single selection held in the adapter. Binding marks the row
 * whose id matches the selected category. Tapping a row selects it, redraws every row and then
 * tells the listener. setSelected changes the selection without redrawing or notifying, so the
 * caller must refresh the list afterwards.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.product.ProductCategory;
import com.midatia.common.base.RecyclerBaseAdapter;

public class ProductTopCategoryAdapter extends RecyclerBaseAdapter<ProductTopCategoryAdapter.ViewHolder, ProductCategory> {

    private ProductCategory selected;

    public ProductCategory getSelected() {
        return selected;
    }

    private final OnTopCategoryListener mListener;

    public ProductTopCategoryAdapter(OnTopCategoryListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(viewType, getConvertView(parent, R.layout.item_product_category_left));
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, final ProductCategory item) {
        holder.name.setText(item.getName());
        // A row counts as selected when its id matches the selection's id, so a different object
        // with the same id is still marked.
        holder.selected.setVisibility(selected != null && selected.getId() == item.getId() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(selected != null && selected.getId() == item.getId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the listener runs, so getSelected() already
                // returns the tapped item inside the callback.
                selected = item;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onPickTopCategory(item);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder {

        public TextView name;

        public View selected;

        public ViewHolder(int itemViewType, View view) {
            super(itemViewType, view);
            name = (TextView) view.findViewById(R.id.tv_left_name);
            selected = view.findViewById(R.id.selected);
        }
    }

    /**
     * Stores the selection without redrawing; rows update only on the next bind.
     */
    public void setSelected(ProductCategory selected) {
        this.selected = selected;
    }

    public interface OnTopCategoryListener {

        void onPickTopCategory(ProductCategory category);
    }
}
