/*
 * Shows products as list cells with an image, price, code, quality, view count, stock and up to
 * three attributes. The image edge is worked out once per adapter as a quarter of the screen
 * width, but never below 104dp. Each new holder has that size applied to its main image and to its
 * optional small-side frame, whose inner image gets 40% of the width. Binding uses
 * product.isSmallSide() to pick whether the first media loads into the small-side frame or the
 * main image. Row taps are forwarded to the listener given at construction.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

public class ProductAdapterV2 extends RecyclerBaseAdapter<ProductAdapterV2.ViewHolder, Product> {

    private final OnCategoryProductListener mListener;

    /**
     * Example: on a 1080px-wide screen this starts at 270px; if 104dp converts to 312px, the
     * constructor raises it to 312.
     */
    private int imageSize = (int) (TDevice.getScreenWidth() / 4F);

    public ProductAdapterV2(OnCategoryProductListener listener) {
        int minSize = (int) TDevice.dpToPixel(104);
        // Keeps the larger of the two sizes, so cells never shrink below 104dp on narrow screens.
        imageSize = imageSize >= minSize ? imageSize : minSize;
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Sizing happens here, once per holder, rather than on every bind. The image's parent must
        // be a RelativeLayout, because the cast to RelativeLayout.LayoutParams throws otherwise.
        ViewHolder holder = new ViewHolder(getConvertView(parent, R.layout.list_cell_category_product), viewType);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        if (params != null) {
            params.width = imageSize;
            params.height = imageSize;
            holder.image.setLayoutParams(params);
        }
        // Not every cell layout has the small-side frame, so it may be null. When it exists, it is
        // squared to imageSize and its inner image is 0.4 of that width; for example, 312 gives
        // 124 after the int cast drops .8.
        if (holder.rlSmallSide != null) {
            params = (RelativeLayout.LayoutParams) holder.rlSmallSide.getLayoutParams();
            if (params != null) {
                params.width = imageSize;
                params.height = imageSize;
                holder.rlSmallSide.setLayoutParams(params);
                ViewGroup.LayoutParams sideParams = holder.ivSmallSide.getLayoutParams();
                sideParams.width = (int) (0.4F * imageSize);
                holder.ivSmallSide.setLayoutParams(sideParams);
            }
        }
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, int position, final Product product) {
        // Small-side products show their first media in the small frame on a set background
        // colour; other products hide the frame and load into the main image. getMedias() must not
        // return null, since size() is called on it. An empty list passes a null URL.
        if (product.isSmallSide()) {
            if (holder.rlSmallSide != null) {
                holder.rlSmallSide.setVisibility(View.VISIBLE);
            }
            if (holder.ivSmallSide != null) {
                if (product.getMedias().size() > 0) {
                    ImageDisplay.display(holder.ivSmallSide, product.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                } else {
                    ImageDisplay.display(holder.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                }
            }
        } else {
            if (holder.rlSmallSide != null) {
                holder.rlSmallSide.setVisibility(View.GONE);
            }
            if (product.getMedias().size() > 0) {
                ImageDisplay.display(holder.image, product.getMedias().get(0).getCompress_file_url());
            } else {
                ImageDisplay.display(holder.image, null);
            }
        }
        // A zero or negative price shows an inquiry text instead of a formatted figure.
        if (product.getPrice() <= 0) {
            holder.price.setText("成品价：请询盘");
        } else {
            // The formatted price already ends in its unit.
            holder.price.setText(String.format("成品价：%s",
                    PriceDisplayUtils.displayFormatProductPrice(product)));
        }
        holder.title.setText(product.getObnorel_code());
        // A null or empty quality level shows a placeholder word instead.
        holder.quality.setText("等级：" + (TextUtils.isEmpty(product.getQuality_level()) ? "无" : product.getQuality_level()));
        holder.viewCount.setText(holder.viewCount.getResources().getString(R.string.view_count_format, product.getClick()));
        // A count of zero or less shows a pre-order label. Otherwise the count is joined directly
        // to the unit; for example, 12 with unit "件" gives "12件".
        holder.stock.setText(holder.stock.getResources().getString(R.string.saleable_stock_format, product.getForSaleCount() <= 0 ? "可预订" : (product.getForSaleCount() + product.getUnit())));
        // The badge shows only when the quality level equals that exact string.
        holder.jingPin.setVisibility("精品".equals(product.getQuality_level()) ? View.VISIBLE : View.GONE);
        // Each attribute line is hidden when the attribute is null or has an empty name.
        // Visibility is set in both branches so a recycled holder never keeps the previous row's
        // state.
        if (product.getFirstAttr() == null || TextUtils.isEmpty(product.getFirstAttr().getName())) {
            holder.attr1.setVisibility(View.GONE);
        } else {
            holder.attr1.setText(String.format("%s：%s", product.getFirstAttr().getName(), product.getFirstAttr().getValue()));
            holder.attr1.setVisibility(View.VISIBLE);
        }

        if (product.getSecondAttr() == null || TextUtils.isEmpty(product.getSecondAttr().getName())) {
            holder.attr2.setVisibility(View.GONE);
        } else {
            holder.attr2.setText(String.format("%s：%s", product.getSecondAttr().getName(), product.getSecondAttr().getValue()));
            holder.attr2.setVisibility(View.VISIBLE);
        }

        if (product.getThirdAttr() == null || TextUtils.isEmpty(product.getThirdAttr().getName())) {
            holder.attr3.setVisibility(View.GONE);
        } else {
            holder.attr3.setText(String.format("%s：%s", product.getThirdAttr().getName(), product.getThirdAttr().getValue()));
            holder.attr3.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind and captures this row's product, so a recycled
        // row reports its current item. Taps do nothing when no listener was given.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickCategoryProduct(product);
                }
            }
        });
    }

    /**
     * Looks up each child view once per inflated cell. rlSmallSide and ivSmallSide are null when
     * the layout lacks those ids.
     */
    static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder {

        ImageView image;

        ImageView ivSmallSide;

        TextView title;

        TextView price;

        TextView stock;

        TextView viewCount;

        TextView quality;

        TextView attr1;

        TextView attr2;

        TextView attr3;

        View jingPin;

        View rlSmallSide;

        public ViewHolder(View itemView, int type) {
            super(type, itemView);
            image = itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_product_price);
            stock = (TextView) itemView.findViewById(R.id.tv_saleable_stock);
            viewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
            quality = (TextView) itemView.findViewById(R.id.tv_quality);
            attr1 = (TextView) itemView.findViewById(R.id.tv_attr_1);
            attr2 = (TextView) itemView.findViewById(R.id.tv_attr_2);
            attr3 = (TextView) itemView.findViewById(R.id.tv_attr_3);
            jingPin = itemView.findViewById(R.id.iv_jingpin);
            rlSmallSide = itemView.findViewById(R.id.rl_small_side);
            ivSmallSide = itemView.findViewById(R.id.iv_image_small_side);
        }
    }

    /**
     * Receives the product of a tapped row.
     */
    public interface OnCategoryProductListener {
        void onClickCategoryProduct(Product product);
    }
}
