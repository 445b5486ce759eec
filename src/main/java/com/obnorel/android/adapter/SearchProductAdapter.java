/*
 * Shows search-result products as cells whose image is a third of the screen width less 16dp wide,
 * with a height derived from the product's width. The deepSearch flag, fixed at construction,
 * decides whether each cell shows only the code and image, or also a formatted price and an
 * inventory tag. The tag's text comes from the product's inventory type string, and its background
 * colour is picked by matching that string. The image is loaded from the first media's compressed
 * URL, or with null when the product has no media.
 */
package com.obnorel.android.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

public class SearchProductAdapter extends RecyclerBaseAdapter<SearchProductAdapter.ViewHolder, Product> {

    /**
     * When true, the price and the inventory tag are hidden in every bound cell.
     */
    private final boolean deepSearch;

    public SearchProductAdapter(boolean deepSearch) {
        this.deepSearch = deepSearch;
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(getConvertView(parent, R.layout.list_cell_result), viewType);
        ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
        // The starting height uses ratio 0.5, so the height is twice the width. For example, a
        // 1080px screen at density 3 gives 16dp = 48px, a width of 344 and a height of 688.
        // onBindNormalViewHolder replaces this height for each product.
        float width = (TDevice.getScreenWidth() - dp2px(16)) / 3f;
        float ratio = 0.5f;
        float height = width / ratio;
        layoutParams.height = (int) height;
        viewHolder.image.setLayoutParams(layoutParams);
        return viewHolder;
    }

    /**
     * Converts dp to pixels using the system display metrics, then truncates the result toward
     * zero.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, Product product) {
        holder.code.setText(product.getObnorel_code());
        // Both views are set explicitly in each branch, because a reused holder may still carry
        // the visibility from its last product.
        if (deepSearch) {
            holder.price.setVisibility(View.GONE);
            holder.inventoryType.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.inventoryType.setVisibility(View.VISIBLE);
            holder.price.setText(holder.price.getResources().getString(R.string.finished_product_price_format, PriceDisplayUtils.displayFormatProductPrice(product)));
            handleInventoryType(holder.inventoryType, product);
        }

        notifyItemClick(holder.itemView, position);

        // width-to-height ratio of the image, chosen by the product width
        float ratio;
        // A width of 5 or less gives a tall image (height = width × 3.5, so 344 → 1204). A width
        // of 21 or more gives a short one (× 0.875, so 344 → 301). Anything in between gives
        // height = width × 4/3 (344 → 458).
        if (product.getPub_width() <= 5.0f) {
            ratio = 0.2857143f;
        } else if (product.getPub_width() >= 21.0f) {
            ratio = 1.1428572f;
        } else {
            ratio = 0.75f;
        }
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        float width = (TDevice.getScreenWidth() - dp2px(16)) / 3f;
        float height = width / ratio;
        layoutParams.height = (int) height;
        holder.image.setLayoutParams(layoutParams);

        // Guards against both a null and an empty media list before reading index 0.
        if (product.getMedias() != null && product.getMedias().size() > 0) {
            ImageDisplay.display(holder.image, product.getMedias().get(0).getCompress_file_url());
        } else {
            ImageDisplay.display(holder.image, null);
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing type hides the tag. This overrides the
     * VISIBLE set by the caller. Colours are chosen by exact string matches against four values,
     * and any other value, including null, gets the red background.
     */
    private void handleInventoryType(TextView inventoryType, Product product) {
        inventoryType.setText(product.getPub_inventory_type_string());
        inventoryType.setVisibility(TextUtils.isEmpty(product.getPub_inventory_type_string()) ? View.GONE : View.VISIBLE);
        if ("现货".equals(product.getPub_inventory_type_string())) {
            inventoryType.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(product.getPub_inventory_type_string())) {
            inventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
            inventoryType.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(product.getPub_inventory_type_string())) {
            inventoryType.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            inventoryType.setBackgroundResource(R.drawable.tag_red_bg);
        }
    }

    static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder {

        ImageView image;
        TextView code;
        TextView inventoryType;
        TextView price;

        public ViewHolder(View itemView, int position) {
            super(position, itemView);
            image = itemView.findViewById(R.id.iv_image);
            code = itemView.findViewById(R.id.tv_code);
            inventoryType = itemView.findViewById(R.id.tv_inventory_type);
            price = itemView.findViewById(R.id.tv_price);
        }
    }
}
