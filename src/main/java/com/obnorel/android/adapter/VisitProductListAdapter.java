/*
 * Shows a list of Product items in two cell styles. Lace products fill a LaceViewHolder with cloth
 * and finished-goods prices, stock, an inventory-type tag, width, quality and view count. Other
 * products fill an OtherViewHolder with a sale price, saleable stock, quality, view count and up
 * to three named attributes. getItemViewType separates the two kinds, createViewHolder builds one
 * of the holder subclasses, and bindViewHolder branches on the holder's runtime class. Both
 * branches show the first media image either in a small-side frame or in the main image, and both
 * turn off swiping.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aitsuki.swipe.SwipeLayout;
import com.obnorel.android.R;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;

/**
 * 他人已的成品
 */

public class VisitProductListAdapter extends ListBaseAdapter<Product,
        VisitProductListAdapter.ViewHolder> {
    /**
     * This view type is reported for non-null products that are not lace. Lace products and null
     * items get the base adapter's type.
     */
    private static final int TYPE_OTHER = 10;

    @Override
    public int getItemViewType(int position) {
        // A null item is not treated as non-lace. It falls through to super.getItemViewType.
        Product product = getItem(position);
        if (product != null && !product.isLace()) {
            return TYPE_OTHER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder createViewHolder(int position, int viewType, ViewGroup parent) {
        if (position == TYPE_OTHER) {
            return new OtherViewHolder(getConvertView(parent, R.layout.list_cell_favorite_category_product), position);
        }
        return new LaceViewHolder(getConvertView(parent, R.layout.list_cell_favorite_product), position);
    }

    /**
     * The branch follows the holder's class, not viewType. The product is bound with the fields of
     * whichever holder class createViewHolder created for this row.
     */
    @Override
    public void bindViewHolder(int position, ViewHolder holder, int viewType, Product product) {
        if (holder instanceof LaceViewHolder) {
            LaceViewHolder lace = (LaceViewHolder) holder;
            // A small-side product shows the small-side container and loads its first media's
            // compressed image into ivSmallSide over the black_small_side_bg colour. The main
            // image is not loaded in this case. The view fields are null-checked because
            // findViewById returns null when the inflated layout has no view with that id.
            if (product.isSmallSide()) {
                if (lace.rlSmallSide != null)
                    lace.rlSmallSide.setVisibility(View.VISIBLE);
                if (lace.ivSmallSide != null) {
                    // getMedias() must return a non-null list. If the list is empty, null is
                    // passed to display instead of a URL.
                    if (product.getMedias().size() > 0) {
                        ImageDisplay.display(lace.ivSmallSide, product.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                    } else {
                        ImageDisplay.display(lace.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                    }
                }
            } else {
                // A normal product hides the small-side container and puts its first image, or
                // null when there are no media, into the main image view.
                if (lace.rlSmallSide != null)
                    lace.rlSmallSide.setVisibility(View.GONE);
                if (product.getMedias().size() > 0) {
                    ImageDisplay.display(lace.image, product.getMedias().get(0).getCompress_file_url());
                } else {
                    ImageDisplay.display(lace.image, null);
                }
            }
            lace.title.setText(product.getObnorel_code());
            lace.category.setText(product.getCategory_string());
            // The category text is set but the view is always hidden.
            lace.category.setVisibility(View.GONE);
            lace.ingredient.setText(lace.ingredient.getResources().getString(R.string.ingredient_format, product.getPub_ingredient()));
            // The ingredient line is formatted even when the ingredient is empty, and then hidden
            // in that case.
            lace.ingredient.setVisibility(TextUtils.isEmpty(product.getPub_ingredient()) ? View.GONE : View.VISIBLE);
            lace.price.setText(lace.price.getResources().getString(R.string.gray_cloth_price_format_v2, PriceUtils.getFormatPriceWithPrefix(product.getPub_cloth_price())));
            lace.productPrice.setText(lace.productPrice.getResources().getString(R.string.finished_product_price_format, PriceDisplayUtils.displayFormatProductPrice(product)));
            // Cloth stock is shown, in kilograms, only when a cloth inventory object is present.
            if (product.getInventory_cloth() != null) {
                lace.clothStock.setText(lace.clothStock.getResources().getString(R.string.cloth_stock_format, MathUtils.formatInventory(product.getInventory_cloth().getPre_inventory_kg())));
                lace.clothStock.setVisibility(View.VISIBLE);
            } else {
                lace.clothStock.setVisibility(View.GONE);
            }
            // Finished stock needs both an inventory object and a positive yard count. An
            // inventory of 0 yards hides the line.
            if (product.getInventory_product() != null && product.getInventory_product().getPre_inventory_yard() > 0) {
                lace.finishStock.setText(lace.finishStock.getResources().getString(R.string.inventory_product_format_yard, MathUtils.formatInventory(product.getInventory_product().getPre_inventory_yard())));
                lace.finishStock.setVisibility(View.VISIBLE);
            } else {
                lace.finishStock.setVisibility(View.GONE);
            }
            lace.inventoryType.setText(product.getPub_inventory_type_string());
            lace.inventoryType.setVisibility(product.needHideInventoryType() ? View.GONE : View.VISIBLE);
            // The tag colour is chosen by comparing the displayed type text with the localized
            // resource strings: spot is green, leftover is blue, and anything else is red. Calling
            // equals on the resource string means a null type text also ends up red.
            if (lace.inventoryType.getResources().getString(R.string.type_product_spot).equals(product.getPub_inventory_type_string()))
                lace.inventoryType.setBackgroundResource(R.drawable.tag_green_bg);
            else if (lace.inventoryType.getResources().getString(R.string.type_product_leftover).equals(product.getPub_inventory_type_string()))
                lace.inventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
            else
                lace.inventoryType.setBackgroundResource(R.drawable.tag_red_bg);
            lace.width.setText(lace.width.getResources().getString(R.string.width_format, product.getPub_width()));
            lace.viewCount.setText(lace.viewCount.getResources().getString(R.string.view_count_format, product.getClick()));
            // An empty or null quality level is shown as "无" (none).
            lace.quality.setText(lace.quality.getResources().getString(R.string.quality_format_V2, !TextUtils.isEmpty(product.getQuality_level()) ? product.getQuality_level() : "无"));

            // The cell's root view is the SwipeLayout, so disabling it here blocks swiping on this
            // row.
            lace.swipeLayout.setEnable(false);
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder other = (OtherViewHolder) holder;
            product.getMedias();
            if (product.isSmallSide()) {
                if (other.rlSmallSide != null)
                    other.rlSmallSide.setVisibility(View.VISIBLE);
                if (other.ivSmallSide != null) {
                    if (product.getMedias().size() > 0) {
                        ImageDisplay.display(other.ivSmallSide, product.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                    } else {
                        ImageDisplay.display(other.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                    }
                }
            } else {
                if (other.rlSmallSide != null)
                    other.rlSmallSide.setVisibility(View.GONE);
                if (product.getMedias().size() > 0) {
                    ImageDisplay.display(other.image, product.getMedias().get(0).getCompress_file_url());
                } else {
                    ImageDisplay.display(other.image, null);
                }
            }

            // The product's own price, for-sale count and unit are the defaults. When a
            // ProductPriceValue is present, all three are taken from it together.
            float price = product.getPrice();
            float num = product.getForSaleCount();
            String unit = product.getUnit();
            if (product.getProductPriceValue() != null) {
                price = product.getProductPriceValue().getPrice();
                num = product.getProductPriceValue().getForSaleCount();
                unit = product.getProductPriceValue().getUnit();
            }

            // A price of zero or less shows "finished price: please inquire". Otherwise the
            // formatted price is followed by a slash and the unit.
            if (price <= 0.0) {
                other.price.setText("成品价：请询盘");
            } else {
                other.price.setText(String.format("成品价：%s/%s", PriceUtils.getFormatPriceWithPrefix(price), unit));
            }

            // A count of zero or less shows "can be pre-ordered". Otherwise the float is joined to
            // the unit as text, so 50 with unit "米" prints "50.0米".
            other.stock.setText(other.stock.getResources().getString(R.string.saleable_stock_format, num <= 0.0 ? "可预订" : num + unit));
            other.title.setText(product.getObnorel_code());
            // Unlike the lace branch, this quality label is built from a literal prefix rather
            // than a string resource.
            other.quality.setText("等级：" + (!TextUtils.isEmpty(product.getQuality_level()) ? product.getQuality_level() : "无"));
            other.viewCount.setText(other.viewCount.getResources().getString(R.string.view_count_format, product.getClick()));

            // Each attribute line is shown only when the attribute object exists and its name is
            // non-empty. Otherwise the line is hidden, so a reused row does not show stale text.
            if (product.getFirstAttr() != null && !TextUtils.isEmpty(product.getFirstAttr().getName())) {
                other.attr1.setText(String.format("%s：%s", product.getFirstAttr().getName(), product.getFirstAttr().getValue()));
                other.attr1.setVisibility(View.VISIBLE);
            } else {
                other.attr1.setVisibility(View.GONE);
            }

            if (product.getSecondAttr() != null && !TextUtils.isEmpty(product.getSecondAttr().getName())) {
                other.attr2.setText(String.format("%s：%s", product.getSecondAttr().getName(), product.getSecondAttr().getValue()));
                other.attr2.setVisibility(View.VISIBLE);
            } else {
                other.attr2.setVisibility(View.GONE);
            }

            if (product.getThirdAttr() != null && !TextUtils.isEmpty(product.getThirdAttr().getName())) {
                other.attr3.setText(String.format("%s：%s", product.getThirdAttr().getName(), product.getThirdAttr().getValue()));
                other.attr3.setVisibility(View.VISIBLE);
            } else {
                other.attr3.setVisibility(View.GONE);
            }

            other.swipeLayout.setEnable(false);
        }
    }

    /**
     * The inflated root view is cast to SwipeLayout, so any layout used for this holder must have
     * a SwipeLayout as its root.
     */
    static class LaceViewHolder extends ViewHolder {
        SwipeLayout swipeLayout;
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
        TextView quality;
        /**
         * These two may be null when the layout has no small-side views, which is why
         * bindViewHolder null-checks them.
         */
        View rlSmallSide;
        ImageView ivSmallSide;

        public LaceViewHolder(View view, int viewType) {
            super(view, viewType);
            swipeLayout = (SwipeLayout) view;
            title = (TextView) view.findViewById(R.id.tv_title);
            image = (ImageView) view.findViewById(R.id.iv_image);
            ingredient = (TextView) view.findViewById(R.id.tv_ingredient);
            price = (TextView) view.findViewById(R.id.tv_price);
            productPrice = (TextView) view.findViewById(R.id.tv_product_price);
            category = (TextView) view.findViewById(R.id.tv_category);
            width = (TextView) view.findViewById(R.id.tv_width);
            viewCount = (TextView) view.findViewById(R.id.tv_view_count);
            inventoryType = (TextView) view.findViewById(R.id.tv_inventory_type);
            clothStock = (TextView) view.findViewById(R.id.tv_cloth_stock);
            finishStock = (TextView) view.findViewById(R.id.tv_finish_stock);
            quality = (TextView) view.findViewById(R.id.tv_quality);
            rlSmallSide = view.findViewById(R.id.rl_small_side);
            ivSmallSide = (ImageView) view.findViewById(R.id.iv_image_small_side);
        }
    }

    /**
     * The price field is looked up as tv_product_price, and the whole "finished price" text is
     * written into it.
     */
    static class OtherViewHolder extends ViewHolder {
        SwipeLayout swipeLayout;
        ImageView image;
        TextView title;
        TextView price;
        TextView stock;
        TextView viewCount;
        TextView quality;
        TextView attr1;
        TextView attr2;
        TextView attr3;
        View rlSmallSide;
        ImageView ivSmallSide;

        public OtherViewHolder(View view, int viewType) {
            super(view, viewType);
            swipeLayout = (SwipeLayout) view;
            image = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            price = (TextView) view.findViewById(R.id.tv_product_price);
            stock = (TextView) view.findViewById(R.id.tv_saleable_stock);
            viewCount = (TextView) view.findViewById(R.id.tv_view_count);
            quality = (TextView) view.findViewById(R.id.tv_quality);
            attr1 = (TextView) view.findViewById(R.id.tv_attr_1);
            attr2 = (TextView) view.findViewById(R.id.tv_attr_2);
            attr3 = (TextView) view.findViewById(R.id.tv_attr_3);
            rlSmallSide = view.findViewById(R.id.rl_small_side);
            ivSmallSide = (ImageView) view.findViewById(R.id.iv_image_small_side);
        }
    }

    /**
     * Holds no views of its own. It is the common type the adapter is declared over, and
     * createViewHolder always returns one of its two subclasses.
     */
    static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view, int viewType) {
            super(view, viewType);
        }
    }
}
