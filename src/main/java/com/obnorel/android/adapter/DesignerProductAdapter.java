/*
 * Binds Product rows for a RecyclerView in a compact or a big-screen layout, with a square
 * thumbnail whose side is computed once per adapter. The constructor fixes imageSize, and
 * onCreateNormalViewHolder applies it to each new row's image. onBindNormalViewHolder fills
 * prices, stock, the inventory tag, quality and a badge, then forwards row clicks to
 * OnProductListener with the item and its position.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

public class DesignerProductAdapter extends RecyclerBaseAdapter<DesignerProductAdapter.ViewHolder, Product> {
    private final OnProductListener mListener;

    /**
     * The imageSize field initializer has already run before this body, so imageSize holds a
     * quarter of the screen width, and the larger of that and the 104 dp value wins. For example,
     * a 1080 px wide screen gives 270, and if dpToPixel(104) returns 208, 270 is kept.
     */
    public DesignerProductAdapter(OnProductListener listener) {
        int imageSize = (int) TDevice.dpToPixel(104);
        this.imageSize = this.imageSize >= imageSize ? this.imageSize : imageSize;
        this.mListener = listener;
    }

    static class ViewHolder extends BaseViewHolder {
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
        ImageView jingPin;

        public ViewHolder(View itemView, int viewType) {
            super(viewType, itemView);
            title = itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.iv_image);
            ingredient = itemView.findViewById(R.id.tv_ingredient);
            price = itemView.findViewById(R.id.tv_price);
            productPrice = itemView.findViewById(R.id.tv_product_price);
            category = itemView.findViewById(R.id.tv_category);
            width = itemView.findViewById(R.id.tv_width);
            viewCount = itemView.findViewById(R.id.tv_view_count);
            inventoryType = itemView.findViewById(R.id.tv_inventory_type);
            clothStock = itemView.findViewById(R.id.tv_cloth_stock);
            finishStock = itemView.findViewById(R.id.tv_finish_stock);
            quality = itemView.findViewById(R.id.tv_quality);
            jingPin = itemView.findViewById(R.id.iv_jingpin);
        }
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Big-screen mode only changes which layout is inflated; both layouts are read through the
        // same ViewHolder ids.
        @LayoutRes int layoutId = Constants.isBigScreenMode() ? R.layout.list_cell_designer_product_big : R.layout.list_cell_designer_product;
        ViewHolder viewHolder = new ViewHolder(getConvertView(parent, layoutId), viewType);
        // The cast requires the image's parent to be a RelativeLayout. The square size is applied
        // once when the row is created, not on every bind, because it is the same for every row.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        if (lp != null) {
            lp.width = imageSize;
            lp.height = imageSize;
            viewHolder.image.setLayoutParams(lp);
        }

        return viewHolder;
    }

    /**
     * A quarter of the screen width, computed when the adapter is constructed; the constructor may
     * raise this value but never lowers it.
     */
    private int imageSize = (int) (TDevice.getScreenWidth() / 4.0f);

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, final Product item) {
        // Only the first media entry's compressed image is shown; an empty media list passes null
        // instead of a URL.
        if (item.getMedias().size() > 0) {
            ImageDisplay.display(holder.image, item.getMedias().get(0).getCompress_file_url());
        } else {
            ImageDisplay.display(holder.image, null);
        }

        holder.title.setText(item.getObnorel_code());
        holder.category.setText(item.getCategory_string());
        // The category text is set, but the view is always hidden in this adapter.
        holder.category.setVisibility(View.GONE);
        holder.ingredient.setText(holder.ingredient.getResources().getString(R.string.ingredient_format, item.getPub_ingredient()));
        holder.ingredient.setVisibility(TextUtils.isEmpty(item.getPub_ingredient()) ? View.GONE : View.VISIBLE);
        holder.price.setText(holder.price.getResources().getString(R.string.gray_cloth_price_format_v2,
                PriceUtils.getFormatPriceWithPrefix(item.getPub_cloth_price())));
        holder.productPrice.setText(holder.productPrice.getResources().getString(R.string.finished_product_price_format,
                PriceDisplayUtils.displayFormatProductPrice(item)));
        // Unlike finished stock, cloth stock shows whenever the cloth inventory exists, even when
        // its weight is zero.
        if (item.getInventory_cloth() != null) {
            holder.clothStock.setText(holder.clothStock.getResources().getString(R.string.cloth_stock_format,
                    MathUtils.formatInventory(item.getInventory_cloth().getPre_inventory_kg())));
            holder.clothStock.setVisibility(View.VISIBLE);
        } else {
            holder.clothStock.setVisibility(View.GONE);
        }

        // A yard count of zero or below hides the finished-stock line, just as a missing product
        // inventory does.
        if (item.getInventory_product() != null && item.getInventory_product().getPre_inventory_yard() > 0) {
            holder.finishStock.setText(holder.finishStock.getResources().getString(R.string.inventory_product_format_yard,
                    MathUtils.formatInventory(item.getInventory_product().getPre_inventory_yard())));
            holder.finishStock.setVisibility(View.VISIBLE);
        } else {
            holder.finishStock.setVisibility(View.GONE);
        }
        holder.inventoryType.setText(item.getPub_inventory_type_string());
        holder.inventoryType.setVisibility(item.needHideInventoryType() ? View.GONE : View.VISIBLE);
        // Four known inventory-type labels each select a tag color; any other label, including
        // null, gets the red tag.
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
        holder.width.setText(holder.width.getResources().getString(R.string.width_format, item.getPub_width()));
        holder.viewCount.setText(holder.viewCount.getResources().getString(R.string.view_count_format, item.getClick()));
        // An empty or null quality level is replaced by a fixed placeholder label.
        holder.quality.setText(holder.quality.getResources().getString(R.string.quality_format_V2, TextUtils.isEmpty(item.getQuality_level()) ? "无" : item.getQuality_level()));
        // Secret items always show the badge, using one icon. Other items show the other icon, and
        // only when their quality level equals one specific label.
        holder.jingPin.setImageResource(item.isIs_secret() ? R.mipmap.ic_jimi_right : R.mipmap.ic_jingpin_right);
        holder.jingPin.setVisibility(item.isIs_secret() || "精品".equals(item.getQuality_level()) ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a recycled row reports its current item,
        // together with the position as it was at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickProduct(item, position);
                }
            }
        });
    }

    public interface OnProductListener {
        void onClickProduct(Product item, int position);
    }
}
