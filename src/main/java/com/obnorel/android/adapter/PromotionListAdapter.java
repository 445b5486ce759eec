/*
 * Binds Promotion items into list cells for a ListBaseAdapter. createViewHolder inflates the
 * promotion cell and the ViewHolder caches its image and three text views. bindViewHolder then
 * fills those views from each item's first media, its code and its two prices.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Promotion;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

/**
 * 推广产品
 */

public class PromotionListAdapter extends ListBaseAdapter<Promotion, PromotionListAdapter.ViewHolder> {

    @Override
    public void bindViewHolder(int position, ViewHolder holder, int size, Promotion item) {
        // Only the first media's compressed file URL is shown. With no media, display is still
        // called with null, so every bind updates the image view, including for items that have no
        // pictures.
        if (item.getMedias() != null && item.getMedias().size() > 0) {
            ImageDisplay.display(holder.image, item.getMedias().get(0).getCompress_file_url());
        } else {
            ImageDisplay.display(holder.image, null);
        }
        holder.name.setText(item.getObnorel_code());
        // Each price is first formatted by PriceUtils and then inserted into a format string taken
        // from the text view's own resources.
        holder.price.setText(holder.price.getResources().getString(R.string.finished_product_price_format_yard,
                                                                 PriceUtils.getFormatPriceWithPrefix(item.getPub_product_price_yard())));
        holder.clothPrice.setText(holder.clothPrice.getResources().getString(R.string.gray_cloth_price_format_v2,
                                                                             PriceUtils.getFormatPriceWithPrefix(item.getPromotion_cloth_price())));
    }

    @Override
    public ViewHolder createViewHolder(int position, int view_type, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_promotion_product), position);
    }

    /**
     * Looks up the four views once per inflated cell, so later binds reuse them instead of
     * searching the layout again.
     */
    static class ViewHolder extends BaseViewHolder {
        ImageView image;// 图片
        TextView name;// 名称
        TextView price;// 我的售价
        TextView clothPrice;// 坯布售价

        public ViewHolder(View convertView, int view_type) {
            super(convertView, view_type);

            image = (ImageView) convertView.findViewById(R.id.iv_image);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            price = (TextView) convertView.findViewById(R.id.tv_product_price);
            clothPrice = (TextView) convertView.findViewById(R.id.tv_cloth_price);
        }
    }
}
