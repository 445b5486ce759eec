/*
 * Binds Product rows for a list adapter into the list_cell_product_daily layout and groups them
 * under date headers. createViewHolder inflates the row, and the ViewHolder looks up each child
 * view once. bindViewHolder then fills those views from one Product on every bind. Each optional
 * view is set to VISIBLE or GONE on every bind, because a recycled row keeps whatever state the
 * previous item left. The date header depends on the item at position - 1, so binding reads that
 * neighbor through getItem.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

public class DailyProductAdapter extends ListBaseAdapter<Product, DailyProductAdapter.ViewHolder> {
    @Override
    public void bindViewHolder(int type, ViewHolder holder, int position, Product data) {
        // Small-side items show their image in the separate small-side container with a fixed
        // background color, and other items use the main image and hide that container. The null
        // checks allow layouts without the small-side views.
        if (data.isSmallSide()) {
            if (holder.rlSmallSide != null) holder.rlSmallSide.setVisibility(View.VISIBLE);
            if (holder.ivSmallSide != null) {
                // Only the first media entry's compressed URL is used; with an empty media list
                // null is passed instead of a URL, so the image view is still bound for every row.
                if (data.getMedias().size() > 0) {
                    ImageDisplay.display(holder.ivSmallSide, data.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                } else {
                    ImageDisplay.display(holder.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                }
            }
        } else {
            if (holder.rlSmallSide != null) holder.rlSmallSide.setVisibility(View.GONE);
            if (data.getMedias().size() > 0) {
                ImageDisplay.display(holder.image, data.getMedias().get(0).getCompress_file_url());
            } else {
                ImageDisplay.display(holder.image, null);
            }
        }

        holder.title.setText(data.getObnorel_code());

        holder.category.setText(data.getCategory_string());
        // The ingredient text is always formatted, then hidden when the value is null or empty, so
        // a missing value never shows a bare label.
        holder.ingredient.setText(holder.ingredient.getResources().getString(R.string.ingredient_format, data.getPub_ingredient()));
        holder.ingredient.setVisibility(TextUtils.isEmpty(data.getPub_ingredient()) ? View.GONE : View.VISIBLE);
        holder.price.setText(holder.price.getResources().getString(R.string.gray_cloth_price_format_v2,
                PriceUtils.getFormatPriceWithPrefix(data.getPub_cloth_price())));
        // The finished-product price comes from PriceDisplayUtils, which takes the whole Product
        // rather than one price field.
        holder.productPrice.setText(holder.productPrice.getResources().getString(R.string.finished_product_price_format,
                PriceDisplayUtils.displayFormatProductPrice(data)));
        // Cloth stock is hidden when the item has no cloth inventory.
        if (data.getInventory_cloth() != null) {
            holder.clothStock.setText(holder.clothStock.getResources().getString(R.string.cloth_stock_format,
                    data.getInventory_cloth().getPre_inventory_kg()));
            holder.clothStock.setVisibility(View.VISIBLE);
        } else {
            holder.clothStock.setVisibility(View.GONE);
        }

        // Finished stock shows only when the product inventory exists and its yard count is above
        // zero, so a zero count hides the line just as a missing inventory does.
        if (data.getInventory_product() != null && data.getInventory_product().getPre_inventory_yard() > 0) {
            holder.finishStock.setText(holder.finishStock.getResources().getString(R.string.inventory_product_format_yard,
                    MathUtils.formatInventory(data.getInventory_product().getPre_inventory_yard())));
            holder.finishStock.setVisibility(View.VISIBLE);
        } else {
            holder.finishStock.setVisibility(View.GONE);
        }
        holder.inventoryType.setText(data.getPub_inventory_type_string());
        // Visibility is decided by needHideInventoryType, separately from the label text that
        // picks the color below.
        holder.inventoryType.setVisibility(data.needHideInventoryType() ? View.GONE : View.VISIBLE);
        // Four known inventory-type labels each select a colored tag background; any other label,
        // including null, falls through to the red background.
        if ("现货".equals(data.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(data.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(data.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(data.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_red_bg);
        }
        holder.width.setText(holder.width.getResources().getString(R.string.width_format, data.getPub_width()));
        holder.viewCount.setText(holder.viewCount.getResources().getString(R.string.view_count_format, data.getClick()));

        // A header shows when there is no previous item or the previous item's date string
        // differs. For example, dates A, A, B give headers on rows 0 and 2 only.
        Product lastData = getItem(position - 1);
        if (lastData == null || !lastData.getDate_string().equals(data.getDate_string())) {
            holder.date.setText(data.getDate_string());
            holder.lyDate.setVisibility(View.VISIBLE);
        } else {
            holder.lyDate.setVisibility(View.GONE);
        }
        holder.eyelashType.setVisibility(data.isIs_eyelash() ? View.VISIBLE : View.GONE);
        holder.eyelashType.setText(holder.eyelashType.getResources().getString(R.string.eyelash_type_format, data.getEyelash_type()));
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        // Every row uses the same layout whatever the viewType; the type is only passed on to the
        // base holder.
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_product_daily), viewType);
    }

    /**
     * Holds the child views found once per inflated row. rlSmallSide and ivSmallSide may be null,
     * and bindViewHolder checks for that before using them.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        TextView title;
        ImageView image;
        TextView ingredient;
        TextView price;
        TextView productPrice;
        TextView category;
        TextView width;
        TextView viewCount;
        TextView inventoryType;
        TextView clothStock;
        TextView finishStock;
        View lyDate;
        TextView date;
        View rlSmallSide;
        ImageView ivSmallSide;
        TextView eyelashType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            title = itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.iv_image);
            ingredient = itemView.findViewById(R.id.tv_ingredient);
            price = itemView.findViewById(R.id.tv_price);
            productPrice = itemView.findViewById(R.id.tv_product_price);
            category = itemView.findViewById(R.id.tv_category);
            eyelashType = itemView.findViewById(R.id.tv_eyelash_type);
            width = itemView.findViewById(R.id.tv_width);
            viewCount = itemView.findViewById(R.id.tv_view_count);
            inventoryType = itemView.findViewById(R.id.tv_inventory_type);
            clothStock = itemView.findViewById(R.id.tv_cloth_stock);
            finishStock = itemView.findViewById(R.id.tv_finish_stock);
            lyDate = itemView.findViewById(R.id.ly_date);
            date = itemView.findViewById(R.id.tv_date);
            rlSmallSide = itemView.findViewById(R.id.rl_small_side);
            ivSmallSide = itemView.findViewById(R.id.iv_image_small_side);
        }
    }
}
