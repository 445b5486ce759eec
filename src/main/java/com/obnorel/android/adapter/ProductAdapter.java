/*
 * Binds product records into list cells using a normal or big-screen layout. Each cell's square
 * image is sized to a quarter of the screen width, but never below 104 dp. createViewHolder
 * applies that size once per inflated cell, while bindViewHolder fills text, tags and images on
 * every bind. It loads the first media image either into the main image or into a small-side
 * frame, depending on the product. The small-side views are null-checked, so a layout without them
 * still binds.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

public class ProductAdapter extends ListBaseAdapter<Product, ProductAdapter.ViewHolder> {

    /**
     * Side length of the square image in pixels, fixed at construction. For example, a 1080 px
     * wide screen at 3x density gives 270, which is below the 312 px floor (104 dp), so 312 is
     * used.
     */
    private int imageSize;

    public ProductAdapter() {
        imageSize = (int) (TDevice.getScreenWidth() / 4.0f);
        int minSize = (int) TDevice.dpToPixel(104);
        imageSize = imageSize >= minSize ? imageSize : minSize;
    }

    @Override
    public void bindViewHolder(int position, ViewHolder holder, final int i, final Product item) {
        // Small-side products load the first media's compressed image into the framed view, with a
        // dark placeholder colour. Other products load it into the main image. getMedias() must
        // not be null, and null is passed as the URL when the list is empty.
        if (item.isSmallSide()) {
            if (holder.rlSmallSide != null) {
                holder.rlSmallSide.setVisibility(View.VISIBLE);
            }
            if (holder.ivSmallSide != null) {
                if (item.getMedias().size() > 0) {
                    ImageDisplay.display(holder.ivSmallSide, item.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                } else {
                    ImageDisplay.display(holder.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                }
            }
        } else {
            if (holder.rlSmallSide != null) {
                holder.rlSmallSide.setVisibility(View.GONE);
            }
            if (item.getMedias().size() > 0) {
                ImageDisplay.display(holder.image, item.getMedias().get(0).getCompress_file_url());
            } else {
                ImageDisplay.display(holder.image, null);
            }
        }
        holder.title.setText(item.getObnorel_code());
        holder.category.setText(item.getCategory_string());
        // The category text is filled but always hidden.
        holder.category.setVisibility(View.GONE);
        holder.ingredient.setText(holder.ingredient.getResources().getString(R.string.ingredient_format, item.getPub_ingredient()));
        // The ingredient line is hidden when the ingredient text is null or empty.
        holder.ingredient.setVisibility(TextUtils.isEmpty(item.getPub_ingredient()) ? View.GONE : View.VISIBLE);
        holder.price.setText(holder.price.getResources().getString(R.string.gray_cloth_price_format_v2, PriceUtils.getFormatPriceWithPrefix(item.getPub_cloth_price())));
        holder.productPrice.setText(holder.productPrice.getResources().getString(R.string.finished_product_price_format, PriceDisplayUtils.displayFormatProductPrice(item)));
        // Cloth stock shows whenever a cloth inventory record exists, even at zero. Finished stock
        // below also needs a positive yard count.
        if (item.getInventory_cloth() != null) {
            holder.clothStock.setText(holder.clothStock.getResources().getString(R.string.cloth_stock_format, MathUtils.formatInventory(item.getInventory_cloth().getPre_inventory_kg())));
            holder.clothStock.setVisibility(View.VISIBLE);
        } else {
            holder.clothStock.setVisibility(View.GONE);
        }

        if (item.getInventory_product() != null && item.getInventory_product().getPre_inventory_yard() > 0) {
            holder.finishStock.setText(holder.finishStock.getResources().getString(R.string.inventory_product_format_yard, MathUtils.formatInventory(item.getInventory_product().getPre_inventory_yard())));
            holder.finishStock.setVisibility(View.VISIBLE);
        } else {
            holder.finishStock.setVisibility(View.GONE);
        }

        holder.inventoryType.setText(item.getPub_inventory_type_string());
        holder.inventoryType.setVisibility(item.needHideInventoryType() ? View.GONE : View.VISIBLE);
        // The tag background is chosen by exact match on the inventory-type label text. Any label
        // matching none of the four, including null, gets the red tag.
        if ("现货".equals(item.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(item.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(item.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(item.getPub_inventory_type_string())) {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            holder.inventoryType.setBackgroundResource(R.drawable.tag_red_bg);
        }

        holder.eyelashType.setVisibility(item.isIs_eyelash() ? View.VISIBLE : View.GONE);
        holder.eyelashType.setText(holder.eyelashType.getResources().getString(R.string.eyelash_type_format, item.getEyelash_type()));
        holder.width.setText(holder.width.getResources().getString(R.string.width_format, item.getPub_width()));
        holder.viewCount.setText(holder.viewCount.getResources().getString(R.string.view_count_format, item.getClick()));
        // An empty quality level is displayed as a fixed fallback literal.
        holder.quality.setText(holder.quality.getResources().getString(R.string.quality_format_V2, TextUtils.isEmpty(item.getQuality_level()) ? "无" : item.getQuality_level()));
        holder.jingPin.setImageResource(item.isIs_secret() ? R.mipmap.ic_jimi_right : R.mipmap.ic_jingpin_right);
        // The corner badge is visible for secret products, or for products whose quality level
        // equals the fixed literal. Secret products use the secret icon.
        holder.jingPin.setVisibility(item.isIs_secret() || "精品".equals(item.getQuality_level()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        // The layout is picked at inflation time from the big-screen flag.
        ViewHolder holder = new ViewHolder(getConvertView(parent, Constants.isBigScreenMode() ? R.layout.list_cell_product_big : R.layout.list_cell_product), viewType);
        // This cast requires the image's parent to be a RelativeLayout in both layouts.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        if (lp != null) {
            lp.width = imageSize;
            lp.height = imageSize;
            holder.image.setLayoutParams(lp);
        }

        if (holder.rlSmallSide != null) {
            lp = (RelativeLayout.LayoutParams) holder.rlSmallSide.getLayoutParams();
            if (lp != null) {
                lp.width = imageSize;
                lp.height = imageSize;
                holder.rlSmallSide.setLayoutParams(lp);

                // The small-side image width is 40% of imageSize, so 312 gives (int) 124.8 = 124
                // px. This assumes ivSmallSide exists whenever rlSmallSide does.
                ViewGroup.LayoutParams clp = holder.ivSmallSide.getLayoutParams();
                clp.width = (int) (imageSize * 0.4f);
                holder.ivSmallSide.setLayoutParams(clp);
            }
        }

        return holder;
    }

    /**
     * rlSmallSide and ivSmallSide are null when the inflated layout lacks those ids. The other
     * fields are used without null checks.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
        TextView title;
        ImageView image;
        TextView ingredient;
        TextView price;
        TextView productPrice;
        TextView category;
        TextView eyelashType;
        TextView width;
        TextView viewCount;
        TextView inventoryType;
        TextView clothStock;
        TextView finishStock;
        TextView quality;
        ImageView jingPin;

        View rlSmallSide;
        ImageView ivSmallSide;


        public ViewHolder(View itemView, int t) {
            super(itemView, t);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            ingredient = (TextView) itemView.findViewById(R.id.tv_ingredient);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            productPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            category = (TextView) itemView.findViewById(R.id.tv_category);
            eyelashType = (TextView) itemView.findViewById(R.id.tv_eyelash_type);
            width = (TextView) itemView.findViewById(R.id.tv_width);
            viewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
            inventoryType = (TextView) itemView.findViewById(R.id.tv_inventory_type);
            clothStock = (TextView) itemView.findViewById(R.id.tv_cloth_stock);
            finishStock = (TextView) itemView.findViewById(R.id.tv_finish_stock);
            quality = (TextView) itemView.findViewById(R.id.tv_quality);
            jingPin = (ImageView) itemView.findViewById(R.id.iv_jingpin);
            rlSmallSide = itemView.findViewById(R.id.rl_small_side);
            ivSmallSide = (ImageView) itemView.findViewById(R.id.iv_image_small_side);
        }
    }
}
