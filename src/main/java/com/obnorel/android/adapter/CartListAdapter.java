/*
 * Shows each cart entry as a swipeable row with a checkbox, quantity controls, delete buttons, a
 * product image and a unit price, and keeps track of which entries are checked. Checked entries
 * live in checkList and are matched by getId() rather than by reference, so toggleCheck,
 * removeItem, isChecked and checkSelectedItems agree on identity even after the data is reloaded.
 * Taps on a row never change state directly; they go to the CartDelegate, which can call back into
 * methods such as toggleCheck or removeItems. The unit price depends on the item's maturity and
 * buy unit and is narrowed by tiered steps in getPriceInRange, and getCartItemPrice applies the
 * same rules without touching any view.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aitsuki.swipe.SwipeLayout;
import com.obnorel.android.R;
import com.obnorel.android.model.CartItem;
import com.obnorel.android.model.PriceRange;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.midatia.common.base.RecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends RecyclerBaseAdapter<CartListAdapter.ViewHolder, CartItem> implements ItemTouchHelperAdapter {

    /**
     * Set through setTouchHelper and may stay null; the swipe-menu delete clicks use it to close
     * any row left swiped open.
     */
    private ItemTouchHelperExtension helper;
    private CartDelegate delegate;
    /**
     * Applied to each row's SwipeLayout during bind, so a change only shows through the
     * notifyDataSetChanged in setEnableSwipe.
     */
    private boolean enableSwipe = true;
    /**
     * Entries the user has checked; these can be different instances from those in the data, which
     * is why every lookup compares ids.
     */
    private List<CartItem> checkList = new ArrayList<>();
    /**
     * When true, each row shows the delete2 button.
     */
    private boolean multiSelect = false;

    public CartListAdapter(CartDelegate delegate){
        this.delegate = delegate;
    }

    public void setMultiSelect(boolean active){
        multiSelect = active;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry with the same id if it is checked, otherwise adds it, then redraws all
     * rows. Returning straight after the remove stops the loop from going on over the list it has
     * just changed.
     */
    public void toggleCheck(CartItem item){
        for (CartItem _item: checkList){
            if (item.getId() == _item.getId()){
                checkList.remove(_item);
                notifyDataSetChanged();
                return;
            }
        }
        checkList.add(item);
        notifyDataSetChanged();
    }

    public void setEnableSwipe(boolean enable){
        enableSwipe = enable;
        notifyDataSetChanged();
    }

    /**
     * Drops the matching check by id before removing the row, so getCheckSize and isCheckAll never
     * count an entry that has left the cart.
     */
    @Override
    public void removeItem(CartItem item){
        for (CartItem _item: checkList){
            if (_item.getId() == item.getId()){
                checkList.remove(_item);
                break;
            }
        }
        super.removeItem(item);
    }

    /**
     * Counts entries whose product exists and is on the shelf, then compares sizes only; for
     * example 3 entries with 2 on the shelf and 2 checked gives true. An empty check list gives
     * false even when nothing is on sale.
     */
    public boolean isCheckAll(){
        int onSale = 0;
        for (CartItem item:getData()){
            if (item.getProduct() != null && item.getProduct().isIs_on_shelf()){
                onSale++;
            }
        }
        return checkList.size() > 0 && checkList.size() == onSale;
    }

    /**
     * If everything on sale is already checked this unchecks all; otherwise it replaces the check
     * list with every on-shelf entry, which also drops any earlier check on an off-shelf entry.
     */
    public void toggleCheckAll(){
        if (isCheckAll()){
            checkList.clear();
        }
        else{
            checkList = new ArrayList<>();
            for (CartItem item: getData()){
                if (item.getProduct() != null && item.getProduct().isIs_on_shelf()){
                    checkList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getCheckSize(){
        return checkList.size();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the adapter
     * treats as checked.
     */
    public List<CartItem> getCheckList(){
        return checkList;
    }

    /**
     * The items are copied first because removeItem edits checkList; passing getCheckList() here
     * would otherwise change the list being iterated and throw ConcurrentModificationException.
     */
    public void removeItems(List<CartItem> items){
        List<CartItem> _items = new ArrayList<>();
        for (CartItem item: items){
            _items.add(item);
        }
        for (CartItem item:_items){
            removeItem(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps each checked entry for the instance with the same id in the current data and drops
     * checks whose id is no longer present, keeping the check order; useful after the data has
     * been replaced.
     */
    public void checkSelectedItems(){
        List<CartItem> selected = new ArrayList<>();
        for (CartItem item:checkList){
            for (CartItem innerItem:_data){
                if (innerItem.getId() == item.getId()){
                    selected.add(innerItem);
                    break;
                }
            }
        }
        checkList = selected;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_cart),viewType);
    }

    private boolean isChecked(CartItem item){
        for (CartItem _item:checkList){
            if (item.getId() == _item.getId()){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBindNormalViewHolder(ViewHolder holder, final int position, final CartItem item) {
        // The cast assumes the root of list_cell_cart is a SwipeLayout.
        SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
        swipeLayout.setEnable(enableSwipe);
        holder.delete2.setVisibility(multiSelect?View.VISIBLE:View.GONE);
        holder.check.setImageResource(isChecked(item)?R.mipmap.ic_checkbox_checked: R.mipmap.ic_checkbox_unchecked);
        Product product = item.getProduct();
        // Rows with no product clear the image here; the rest of the bind handles a missing
        // product itself.
        if (product == null) {
            if (holder.rlSmallSide != null) holder.rlSmallSide.setVisibility(View.GONE);
            ImageDisplay.display(holder.image, null);
        } else if (product.isSmallSide()) {
            if (holder.rlSmallSide != null) holder.rlSmallSide.setVisibility(View.VISIBLE);
            if (holder.ivSmallSide != null) {
                if (product.getMedias().size() > 0) {
                    ImageDisplay.display(holder.ivSmallSide, product.getMedias().get(0).getCompress_file_url(), true, false, R.color.black_small_side_bg);
                } else {
                    ImageDisplay.display(holder.ivSmallSide, null, true, false, R.color.black_small_side_bg);
                }
            }
        } else {
            if (holder.rlSmallSide != null) holder.rlSmallSide.setVisibility(View.GONE);
            if (product.getMedias().size() > 0) {
                ImageDisplay.display(holder.image, product.getMedias().get(0).getCompress_file_url());
            } else {
                ImageDisplay.display(holder.image, null);
            }

        }

        // Start empty and zero so rows without a product, or with a maturity or buy unit not
        // matched below, show no unit and a zero price.
        String unit = "";
        float price = 0;

        if (item.getProduct()!=null) {
            // Finished goods priced per kilogram, yard, meter or strip: each takes the published
            // price for that unit as text, then replaces it with a tier price when the product has
            // steps for that unit.
            if (item.getMaturity() == Product.TYPE_CHENG_PIN) {
                int buy_unit = item.getBuy_unit();
                if (buy_unit == Product.UNIT_KG) {
                    price = Float.parseFloat(item.getProduct().getPub_product_price_kg());
                    unit = holder.price.getResources().getString(R.string.unit_kg);
                    List<PriceRange> steps = item.getProduct().getProduct_kg_steps();
                    if (steps != null&&steps.size()>0) {
                        price = getPriceInRange(steps, item.getBuy_nums(), price);
                    }
                }
                else if (buy_unit == Product.UNIT_YARD) {
                    unit = holder.price.getResources().getString(R.string.unit_yard);
                    price = Float.parseFloat(item.getProduct().getPub_product_price_yard());
                    List<PriceRange> steps = item.getProduct().getProduct_yard_steps();
                    if (steps != null&&steps.size()>0) {
                        price = getPriceInRange(steps, item.getBuy_nums(), price);
                    }
                }
                else if (buy_unit == Product.UNIT_METER) {
                    unit = holder.price.getResources().getString(R.string.unit_meter);
                    price = Float.parseFloat(item.getProduct().getPub_product_price_meter());
                    List<PriceRange> steps = item.getProduct().getProduct_meter_steps();
                    if (steps != null&&steps.size()>0) {
                        price = getPriceInRange(steps, item.getBuy_nums(), price);
                    }
                }
                else if (buy_unit == Product.UNIT_STRIP) {
                    unit = holder.price.getResources().getString(R.string.unit_strip);
                    price = Float.parseFloat(item.getProduct().getPub_product_price_tiao());
                    List<PriceRange> steps = item.getProduct().getProduct_tiao_steps();
                    if (steps != null&&steps.size()>0) {
                        price = getPriceInRange(steps, item.getBuy_nums(), price);
                    }
                }
            } else if (item.getMaturity() == Product.TYPE_PEI_BU) {
                unit = holder.price.getResources().getString(R.string.unit_kg);
                price = item.getProduct().getPub_cloth_price();
                List<PriceRange> steps = item.getProduct().getCloth_kg_steps();
                if (steps != null&&steps.size()>0) {
                    price = getPriceInRange(steps, item.getBuy_nums(), price);
                }
            }
        }
        holder.unit.setText(unit);
        holder.num.setText(""+item.getBuy_nums());


        // Bulk orders show the tiered price with its unit, a buy-type tag and a tag for the
        // maturity.
        if (item.getBuy_type() == Product.ATTR_DAHUO){//大货
            if (item.getProduct()!=null) {
                holder.price.setText(PriceUtils.getFormatPriceWithPrefix(price)+"/"+unit);
            } else {
                holder.price.setText("");
            }
            holder.type.setVisibility(View.VISIBLE);
            holder.buyType.setText(R.string.attr_type_dahuo_short);
            holder.buyType.setBackgroundResource(R.drawable.tag_red_bg);
            holder.buyType.setVisibility(View.VISIBLE);
            switch (item.getMaturity()){
                case Product.TYPE_PEI_BU:
                    holder.type.setText(R.string.type_cloth);
                    holder.type.setBackgroundResource(R.drawable.tag_brown_bg);
                    break;
                case Product.TYPE_CHENG_PIN:
                    holder.type.setText(R.string.type_product);
                    holder.type.setBackgroundResource(R.drawable.tag_cyan_bg);
                    break;
            }
        }
        else if (item.getBuy_type() == Product.ATTR_JIANYANG) { //只用码和条
            if (item.getProduct()!=null) {
                holder.price.setText(PriceUtils.getFormatPriceWithPrefix(
                                item.getProduct().isIs_tiao()
                                        ?
                                        (TextUtils.isEmpty(item.getProduct().getDemo_goods_price_tiao())
                                                ? 0 : Float.parseFloat(item.getProduct().getDemo_goods_price_tiao()))
                                        :
                                        (TextUtils.isEmpty(item.getProduct().getDemo_goods_price_yard())
                                                ? 0 : Float.parseFloat(item.getProduct().getDemo_goods_price_yard()))
                        ) +
                                "/" +unit);
            } else {
                holder.price.setText("");
            }
            holder.type.setVisibility(View.GONE);
            holder.buyType.setText(R.string.attr_type_jianyang_short);
            holder.buyType.setBackgroundResource(R.drawable.tag_purple_bg);
            holder.buyType.setVisibility(View.VISIBLE);
        } else {
            holder.buyType.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
        }


        holder.title.setText(item.getProduct()!=null?item.getProduct().getObnorel_code():"");


        // Listeners are set again on every bind, each capturing this row's item, so a recycled
        // view reports the entry it now shows.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null) delegate.onClickCheckChanged(item);
            }
        });

        // The swipe-menu delete buttons close the open row before reporting, so the menu is not
        // left open while the entry is removed; delete2, the multi-select button, only reports.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper!=null) helper.closeOpened();
                if (delegate !=null) delegate.onClickDelete(item);
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper!=null) helper.closeOpened();
                if (delegate !=null) delegate.onClickDelete(item);
            }
        });

        holder.ivDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper!=null) helper.closeOpened();
                if (delegate !=null) delegate.onClickDelete(item);
            }
        });

        holder.delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null) delegate.onClickDelete(item);
            }
        });

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null) delegate.onClickPlus(item);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate !=null) delegate.onClickMinus(item);
            }
        });

        holder.num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onClickNum(item);
            }
        });

        // The sold-out mark shows when the product is missing or off the shelf, the same entries
        // that isCheckAll and toggleCheckAll leave out.
        if (item.getProduct()!=null) {
            boolean isOnSale = item.getProduct().isIs_on_shelf();
            holder.soldout.setVisibility(isOnSale ? View.GONE : View.VISIBLE);
        }
        else{
            holder.soldout.setVisibility(View.VISIBLE);
        }
        notifyItemClick(holder.content, position);
    }


    /**
     * Same price rules as the bind, minus the unit text; the product must be non-null, since every
     * priced branch reads it. For a bulk order a maturity matching neither case gives 0, and a
     * sample order always returns the demo strip or yard price.
     */
    public float getCartItemPrice(CartItem item){
        float price= 0;
        if (item.getMaturity() == Product.TYPE_CHENG_PIN) {
            int buy_unit = item.getBuy_unit();
            if (buy_unit == Product.UNIT_KG) {
                price = Float.parseFloat(item.getProduct().getPub_product_price_kg());
                List<PriceRange> steps = item.getProduct().getProduct_kg_steps();
                if (steps != null&&steps.size()>0) {
                    price = getPriceInRange(steps, item.getBuy_nums(), price);
                }
            }
            else if (buy_unit == Product.UNIT_YARD) {
                price = Float.parseFloat(item.getProduct().getPub_product_price_yard());
                List<PriceRange> steps = item.getProduct().getProduct_yard_steps();
                if (steps != null&&steps.size()>0) {
                    price = getPriceInRange(steps, item.getBuy_nums(), price);
                }
            }
            else if (buy_unit == Product.UNIT_METER) {
                price = Float.parseFloat(item.getProduct().getPub_product_price_meter());
                List<PriceRange> steps = item.getProduct().getProduct_meter_steps();
                if (steps != null&&steps.size()>0) {
                    price = getPriceInRange(steps, item.getBuy_nums(), price);
                }
            }
            else if (buy_unit == Product.UNIT_STRIP) {
                price = Float.parseFloat(item.getProduct().getPub_product_price_tiao());
                List<PriceRange> steps = item.getProduct().getProduct_tiao_steps();
                if (steps != null&&steps.size()>0) {
                    price = getPriceInRange(steps, item.getBuy_nums(), price);
                }
            }
        } else if (item.getMaturity() == Product.TYPE_PEI_BU) {
            price = item.getProduct().getPub_cloth_price();
            List<PriceRange> steps = item.getProduct().getCloth_kg_steps();
            if (steps != null&&steps.size()>0) {
                price = getPriceInRange(steps, item.getBuy_nums(), price);
            }
        }

        if (item.getBuy_type() == Product.ATTR_JIANYANG) { //只用码和条
            return item.getProduct().isIs_tiao()
                    ?
                    (TextUtils.isEmpty(item.getProduct().getDemo_goods_price_tiao())
                            ? 0 : Float.parseFloat(item.getProduct().getDemo_goods_price_tiao()))
                    :
                    (TextUtils.isEmpty(item.getProduct().getDemo_goods_price_yard())
                            ? 0 : Float.parseFloat(item.getProduct().getDemo_goods_price_yard()));
        }
        else {//大货
            return price;
        }
    }


    /**
     * Returns the price of the first visible step where num is above from and either to is zero or
     * less, meaning no upper bound, or num is at most to; if none matches it returns defPrice.
     * With steps (0 to 100 at 10) and (100, open, at 8), num 50 gives 10 and 150 gives 8, while 0
     * matches nothing because the lower bound is exclusive, so it gives defPrice.
     */
    private float getPriceInRange(List<PriceRange> steps,float num,float defPrice){
        for (PriceRange step:steps) {
            if (step.isShow()) {
                if (num > step.getFrom()) {
                    if (step.getTo() <= 0) {

                        return step.getPrice();
                    } else if (step.getTo() > 0) {
                        if (num <= step.getTo()) {
                            return step.getPrice();
                        }
                    }
                }
            }
        }
        return defPrice;
    }

    /**
     * Rows cannot be dragged or moved and a dismiss does nothing; removal goes through the
     * delegate's onClickDelete instead.
     */
    @Override
    public boolean isDraggable(int position) {
        return false;
    }

    @Override public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override public void onItemDismiss(int position) {

    }

    public void setTouchHelper(ItemTouchHelperExtension helper) {
        this.helper = helper;
    }

    /**
     * Looks up every row view once; rlSmallSide and ivSmallSide are null-checked during bind, so
     * the layout may leave them out.
     */
    public static class ViewHolder extends RecyclerBaseAdapter.BaseViewHolder implements Extension {


        TextView title;
        ImageView image;
        TextView unit;
        TextView price;
        TextView num;
        ImageView check;
        View minus;
        View plus;
        public View delete;
        View delete2;
        public View content;
        View ivDelete;
        View ivDelete2;
        View soldout;
        TextView type;
        TextView buyType;
        View rlSmallSide;
        ImageView ivSmallSide;

        public ViewHolder(View v, int type) {
            super(type, v);
            title = (TextView) v.findViewById(R.id.tv_title);
            image = (ImageView) v.findViewById(R.id.iv_image);
            price = (TextView) v.findViewById(R.id.tv_price);
            num = (TextView) v.findViewById(R.id.tv_num);
            unit = (TextView) v.findViewById(R.id.tv_unit);
            this.type = (TextView) v.findViewById(R.id.tv_type);
            this.buyType = (TextView) v.findViewById(R.id.tv_buy_type);
            minus = v.findViewById(R.id.iv_minus);
            plus = v.findViewById(R.id.iv_plus);
            check = (ImageView) v.findViewById(R.id.iv_check);
            delete2 = v.findViewById(R.id.delete_2);
            delete = v.findViewById(R.id.delete);
            content = v.findViewById(R.id.content);
            ivDelete = v.findViewById(R.id.iv_delete);
            ivDelete2 = v.findViewById(R.id.iv_delete_2);
            soldout = v.findViewById(R.id.iv_soldout);
            rlSmallSide = v.findViewById(R.id.rl_small_side);
            ivSmallSide = (ImageView) v.findViewById(R.id.iv_image_small_side);
        }

        /**
         * The delete button's width is reported as the action width, the distance a row opens when
         * swiped.
         */
        @Override public float getActionWidth() {
            return delete.getWidth();
        }
    }

    /**
     * Callbacks for row taps, each given the entry of the tapped row; the adapter changes nothing
     * itself when they fire.
     */
    public interface CartDelegate{
        void onClickNum(CartItem item);
        void onClickCheckChanged(CartItem item);
        void onClickDelete(CartItem item);
        void onClickPlus(CartItem item);
        void onClickMinus(CartItem item);
    }
}
