/*
 * Shows a user's favorited Product items in a RecyclerView, with one row layout for lace products
 * and another for every other product. getItemViewType picks the row type from Product.isLace,
 * onCreateNormalViewHolder inflates the matching layout, and onBindNormalViewHolder fills the
 * holder according to its runtime class. Both holders extend a shared ViewHolder that supplies the
 * delete button, the clickable content area and the swipe action width. Delete taps and long
 * presses go to the FavoriteProductDelegate given to the constructor, while the drag and move
 * hooks report that no row can be dragged or moved.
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
import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.midatia.common.base.RecyclerBaseAdapter;

public class FavoriteProductListAdapter extends RecyclerBaseAdapter<FavoriteProductListAdapter.ViewHolder,
    Product> implements ItemTouchHelperAdapter {

  /**
   * View type for non-lace products; any other value, including the base class's default, creates
   * a lace row in onCreateNormalViewHolder.
   */
  private static final int TYPE_OTHER = 10;

  /**
   * May be null; every listener below checks it, so events are then ignored.
   */
  private FavoriteProductDelegate delegate;

  public FavoriteProductListAdapter(FavoriteProductDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Chooses the layout only by comparing with TYPE_OTHER, so the holder class always matches the
   * type returned by getItemViewType.
   */
  @Override
  protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_OTHER) {
      return new OtherViewHolder(getConvertView(parent, R.layout.list_cell_favorite_category_product), viewType);
    }
    return new LaceViewHolder(getConvertView(parent, R.layout.list_cell_favorite_product), viewType);
  }

  /**
   * A null item falls through to the base type and therefore gets the lace layout.
   */
  @Override
  public int getItemViewType(int position) {
    Product product = getItem(position);
    if (product != null && !product.isLace()) {
      return TYPE_OTHER;
    }
    return super.getItemViewType(position);
  }

  /**
   * Each branch sets every view it owns on every bind, because recycled holders keep the text,
   * visibility and backgrounds of their previous item.
   */
  @Override
  protected void onBindNormalViewHolder(ViewHolder holder, int position, final Product item) {
    if (holder instanceof LaceViewHolder) {
      LaceViewHolder laceViewHolder = (LaceViewHolder) holder;
      // Small-side items show the overlay container and load the first media's compressed image
      // into the overlay view with a black placeholder color; the main image view is not touched
      // on this branch.
      if (item.isSmallSide()) {
        // findViewById returns null when the inflated layout lacks these ids, hence the null
        // checks on the overlay views only.
        if (laceViewHolder.rlSmallSide != null) laceViewHolder.rlSmallSide.setVisibility(View.VISIBLE);
        if (laceViewHolder.ivSmallSide != null) {
          // getMedias() is assumed non-null; an empty list passes a null URL instead of calling
          // get(0).
          if (item.getMedias().size() > 0) {
            ImageDisplay.display(laceViewHolder.ivSmallSide, item.getMedias().get(0).getCompress_file_url(),
                true, false, R.color.black_small_side_bg);
          } else {
            ImageDisplay.display(laceViewHolder.ivSmallSide, null,
                true, false, R.color.black_small_side_bg);
          }
        }
      } else {
        // Regular items hide the overlay and put the first media image in the main image view.
        if (laceViewHolder.rlSmallSide != null) laceViewHolder.rlSmallSide.setVisibility(View.GONE);
        if (item.getMedias().size() > 0) {
          ImageDisplay.display(laceViewHolder.image, item.getMedias().get(0).getCompress_file_url());
        } else {
          ImageDisplay.display(laceViewHolder.image, null);
        }
      }

      laceViewHolder.title.setText(item.getObnorel_code());
      laceViewHolder.category.setText(item.getCategory_string());
      // The category text is set, but the view is hidden on every bind.
      laceViewHolder.category.setVisibility(View.GONE);

      // The formatted text is set even when the ingredient is empty; the next line hides the view
      // in that case.
      laceViewHolder.ingredient.setText(
          laceViewHolder.ingredient.getResources().getString(R.string.ingredient_format, item.getPub_ingredient()));
      laceViewHolder.ingredient.setVisibility(TextUtils.isEmpty(item.getPub_ingredient()) ? View.GONE : View.VISIBLE);
      laceViewHolder.price.setText(
          laceViewHolder.price.getResources().getString(R.string.gray_cloth_price_format_v2,
              PriceUtils.getFormatPriceWithPrefix(item.getPub_cloth_price())));
      laceViewHolder.productPrice.setText(
          laceViewHolder.productPrice.getResources().getString(R.string.finished_product_price_format,
              PriceDisplayUtils.displayFormatProductPrice(item)));
      // Cloth stock shows whenever an inventory_cloth object exists, even at zero kilograms, while
      // finished stock below needs a positive yard count.
      if (item.getInventory_cloth() != null) {
        laceViewHolder.clothStock.setText(
            laceViewHolder.clothStock.getResources().getString(R.string.cloth_stock_format,
                MathUtils.formatInventory(item.getInventory_cloth().getPre_inventory_kg())));
        laceViewHolder.clothStock.setVisibility(View.VISIBLE);
      } else {
        laceViewHolder.clothStock.setVisibility(View.GONE);
      }
      if (item.getInventory_product() != null && item.getInventory_product().getPre_inventory_yard() > 0) {
        laceViewHolder.finishStock.setText(
            laceViewHolder.finishStock.getResources().getString(R.string.inventory_product_format_yard,
                MathUtils.formatInventory(item.getInventory_product().getPre_inventory_yard())));
        laceViewHolder.finishStock.setVisibility(View.VISIBLE);
      } else {
        laceViewHolder.finishStock.setVisibility(View.GONE);
      }
      // Visibility follows needHideInventoryType, but the background is still chosen below in
      // either case.
      laceViewHolder.inventoryType.setText(item.getPub_inventory_type_string());
      laceViewHolder.inventoryType.setVisibility(item.needHideInventoryType() ? View.GONE : View.VISIBLE);
      // The tag color comes from comparing the display string with localized resources: spot is
      // green, leftover is blue, and anything else, including a null string, is red.
      if (laceViewHolder.inventoryType.getResources().getString(R.string.type_product_spot)
          .equals(item.getPub_inventory_type_string())) {
        laceViewHolder.inventoryType.setBackgroundResource(R.drawable.tag_green_bg);
      } else if (laceViewHolder.inventoryType.getResources().getString(R.string.type_product_leftover)
          .equals(item.getPub_inventory_type_string())) {
        laceViewHolder.inventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
      } else {
        laceViewHolder.inventoryType.setBackgroundResource(R.drawable.tag_red_bg);
      }
      laceViewHolder.width.setText(
          laceViewHolder.width.getResources().getString(R.string.width_format, item.getPub_width()));
      laceViewHolder.viewCount.setText(
          laceViewHolder.viewCount.getResources().getString(R.string.view_count_format, item.getClick()));
      // A fixed literal replaces an empty or null quality level.
      laceViewHolder.quality.setText(
          laceViewHolder.quality.getResources().getString(R.string.quality_format_V2,
              !TextUtils.isEmpty(item.getQuality_level()) ? item.getQuality_level() : "无"));
    } else if (holder instanceof OtherViewHolder) {
      OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
      if (item.isSmallSide()) {
        if (otherViewHolder.rlSmallSide != null) otherViewHolder.rlSmallSide.setVisibility(View.VISIBLE);
        if (otherViewHolder.ivSmallSide != null) {
          if (item.getMedias().size() > 0) {
            ImageDisplay.display(otherViewHolder.ivSmallSide, item.getMedias().get(0).getCompress_file_url(),
                true, false, R.color.black_small_side_bg);
          } else {
            ImageDisplay.display(otherViewHolder.ivSmallSide, null,
                true, false, R.color.black_small_side_bg);
          }
        }
      } else {
        if (otherViewHolder.rlSmallSide != null) otherViewHolder.rlSmallSide.setVisibility(View.GONE);
        if (item.getMedias().size() > 0) {
          ImageDisplay.display(otherViewHolder.image, item.getMedias().get(0).getCompress_file_url());
        } else {
          ImageDisplay.display(otherViewHolder.image, null);
        }
      }

      // Values start from the product itself; a non-null productPriceValue replaces all three at
      // once, so price, count and unit always come from the same source.
      float price = item.getPrice();
      float forSaleCount = item.getForSaleCount();
      String unit = item.getUnit();

      if (item.getProductPriceValue() != null) {
        price = item.getProductPriceValue().getPrice();
        forSaleCount = item.getProductPriceValue().getForSaleCount();
        unit = item.getProductPriceValue().getUnit();
      }

      // A zero or negative price shows a fixed literal; otherwise the price is formatted with its
      // unit, for example 12.5 with unit "m" gives the formatted price, then "/m".
      if (price <= 0) {
        otherViewHolder.price.setText("成品价：请询盘");
      } else {
        otherViewHolder.price.setText(String.format("成品价：%s/%s",
            PriceUtils.getFormatPriceWithPrefix(price),
            unit));
      }
      // A count of zero or less shows a fixed literal; otherwise float-to-string concatenation is
      // used, so 30 with unit "m" shows as "30.0m".
      otherViewHolder.stock.setText(
          otherViewHolder.stock.getResources().getString(R.string.saleable_stock_format,
              forSaleCount <= 0 ? "可预订" : (forSaleCount + unit)));
      otherViewHolder.title.setText(item.getObnorel_code());
      // Uses the same empty-quality fallback as the lace row, but with a literal prefix instead of
      // a string resource.
      otherViewHolder.quality.setText("等级：" + (!TextUtils.isEmpty(item.getQuality_level()) ? item.getQuality_level() : "无"));
      otherViewHolder.viewCount.setText(
          otherViewHolder.viewCount.getResources().getString(R.string.view_count_format, item.getClick()));
      // Each attribute row shows only when the attribute exists and has a non-empty name; the
      // value is not checked, and String.format prints a null value as "null".
      if (item.getFirstAttr() != null && !TextUtils.isEmpty(item.getFirstAttr().getName())) {
        otherViewHolder.attr1.setText(String.format("%s：%s",
            item.getFirstAttr().getName(),
            item.getFirstAttr().getValue()));
        otherViewHolder.attr1.setVisibility(View.VISIBLE);
      } else {
        otherViewHolder.attr1.setVisibility(View.GONE);
      }
      if (item.getSecondAttr() != null && !TextUtils.isEmpty(item.getSecondAttr().getName())) {
        otherViewHolder.attr2.setText(String.format("%s：%s",
            item.getSecondAttr().getName(),
            item.getSecondAttr().getValue()));
        otherViewHolder.attr2.setVisibility(View.VISIBLE);
      } else {
        otherViewHolder.attr2.setVisibility(View.GONE);
      }
      if (item.getThirdAttr() != null && !TextUtils.isEmpty(item.getThirdAttr().getName())) {
        otherViewHolder.attr3.setText(String.format("%s：%s",
            item.getThirdAttr().getName(),
            item.getThirdAttr().getValue()));
        otherViewHolder.attr3.setVisibility(View.VISIBLE);
      } else {
        otherViewHolder.attr3.setVisibility(View.GONE);
      }
    }

    // Listeners are replaced on each bind so that a recycled holder reports the item bound now,
    // captured through the final parameter.
    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delegate != null) {
          delegate.onClickDelete(item);
        }
      }
    });
    // Returning true consumes the long press even when there is no delegate.
    holder.content.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (delegate != null) {
          delegate.onLongClickItem(item);
        }
        return true;
      }
    });
    notifyItemClick(holder.content, position);
  }

  /**
   * Accepts the touch helper but keeps no reference to it.
   */
  public void setTouchHelper(ItemTouchHelperExtension touchHelperExtension) {

  }

  /**
   * Every row reports false, and onItemMove below refuses every move, so this adapter never
   * reorders items.
   */
  @Override
  public boolean isDraggable(int position) {
    return false;
  }

  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    return false;
  }

  @Override
  public void onItemDismiss(int position) {

  }

  /**
   * Base holder for both row types; as the swipe extension it reports how far a row may slide
   * open.
   */
  public static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder implements
      Extension {
    /**
     * Action area revealed by a swipe; its width limits the swipe.
     */
    public View delete;
    /**
     * Row body that gets the long-click listener and the base adapter's item-click handling.
     */
    public View content;
    /**
     * Delete button inside the row; its click goes to the delegate.
     */
    View ivDelete;

    @Override
    public float getActionWidth() {
      // The width is read when the swipe happens, so it is zero before layout, and a layout
      // without R.id.delete leaves this field null.
      return delete.getWidth();
    }

    public ViewHolder(View itemView, int viewType) {
      super(viewType, itemView);
      delete = itemView.findViewById(R.id.delete);
      content = itemView.findViewById(R.id.content);
      ivDelete = itemView.findViewById(R.id.iv_delete);
    }
  }

  /**
   * Holder for list_cell_favorite_product; rlSmallSide and ivSmallSide may be null, which the bind
   * code allows for.
   */
  public static class LaceViewHolder extends ViewHolder {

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
    View rlSmallSide;
    ImageView ivSmallSide;

    public LaceViewHolder(View itemView, int viewType) {
      super(itemView, viewType);
      title = (TextView) itemView.findViewById(R.id.tv_title);
      image = (ImageView) itemView.findViewById(R.id.iv_image);
      ingredient = (TextView) itemView.findViewById(R.id.tv_ingredient);
      price = (TextView) itemView.findViewById(R.id.tv_price);
      productPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
      category = (TextView) itemView.findViewById(R.id.tv_category);
      width = (TextView) itemView.findViewById(R.id.tv_width);
      viewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
      inventoryType = (TextView) itemView.findViewById(R.id.tv_inventory_type);
      clothStock = (TextView) itemView.findViewById(R.id.tv_cloth_stock);
      finishStock = (TextView) itemView.findViewById(R.id.tv_finish_stock);
      quality = (TextView) itemView.findViewById(R.id.tv_quality);
      rlSmallSide = itemView.findViewById(R.id.rl_small_side);
      ivSmallSide = (ImageView) itemView.findViewById(R.id.iv_image_small_side);
    }
  }

  /**
   * Holder for list_cell_favorite_category_product; price reads the tv_product_price view, and
   * stock reads the saleable-stock view.
   */
  public static class OtherViewHolder extends ViewHolder {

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

    public OtherViewHolder(View itemView, int viewType) {
      super(itemView, viewType);
      image = (ImageView) itemView.findViewById(R.id.iv_image);
      title = (TextView) itemView.findViewById(R.id.tv_title);
      price = (TextView) itemView.findViewById(R.id.tv_product_price);
      stock = (TextView) itemView.findViewById(R.id.tv_saleable_stock);
      viewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
      quality = (TextView) itemView.findViewById(R.id.tv_quality);
      attr1 = (TextView) itemView.findViewById(R.id.tv_attr_1);
      attr2 = (TextView) itemView.findViewById(R.id.tv_attr_2);
      attr3 = (TextView) itemView.findViewById(R.id.tv_attr_3);
      rlSmallSide = itemView.findViewById(R.id.rl_small_side);
      ivSmallSide = (ImageView) itemView.findViewById(R.id.iv_image_small_side);
    }
  }

  /**
   * Both callbacks receive the Product that was bound when the listener was attached.
   */
  public interface FavoriteProductDelegate {
    void onClickDelete(Product product);

    void onLongClickItem(Product product);
  }
}
