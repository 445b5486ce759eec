/*
 * Bottom-sheet purchase dialog for one product, where the user picks a quantity and unit before a
 * buy callback fires. The type passed to the constructor is kept in maturity and selects which
 * inventory figures, prices and units apply: TYPE_PEI_BU is fixed to kilograms, TYPE_CHENG_PIN
 * starts in yards and offers a unit picker. The quantity lives in mNum. Plus and minus move it by
 * 10, and a numeric editor sets it directly. Every change is clamped against the product's
 * Inventory for the current maturity and then followed by updatePriceUI. updateSelectValueUI
 * resets the quantity to the minimum order whenever the unit is set, and clickBuy reports
 * maturity, quantity and unit through IProductBuyCallback.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.Inventory;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;

@Deprecated
public class ProductBuyDialog extends Dialog {

    SimpleDraweeView mIvImage;
    TextView mTvTitle;
    TextView mTvPrice;
    TextView mTvStock;
    TextView mTvNum;
    View lyNum;
    TextView tvBuy;

    TextView mTvTotalProductPrice;
    TextView mTvTotalFreightPrice;
    TextView mTvTotalPrice;
    TextView mTvDeposit;

    /**
     * Holds the constructor's type argument, TYPE_PEI_BU or TYPE_CHENG_PIN; it is also the key
     * passed to product.getInventory.
     */
    private int maturity;
    private int unit = UNIT_KG;
    /**
     * Current quantity in the selected unit. updateSelectValueUI overwrites it with the minimum
     * order each time the unit is set.
     */
    private float mNum = 1f;
    private String[] unitNames = new String[0];
    /**
     * The order must match the entries of R.array.unit_array, because clickUnit uses the same
     * picker index to read both unitNames and unitValues.
     */
    private int[] unitValues = new int[]{
            UNIT_YARD,
            UNIT_KG,
            UNIT_METER
    };
    TextView mTvUnit;

    public static final int UNIT_KG = 20;
    public static final int UNIT_YARD = 30;
    public static final int UNIT_METER = 40;

    public static final int TYPE_PEI_BU = 1;
    public static final int TYPE_CHENG_PIN = 2;

    /**
     * The product and maturity are assigned after the views are bound and before
     * updateSelectValueUI. That method reads both, so the assignments must come first.
     */
    public ProductBuyDialog(Context context, Product product, final int type) {
        super(context,R.style.Widget_Dialog_Bottom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        unitNames = getContext().getResources().getStringArray(R.array.unit_array);

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_buy,null);
        mIvImage = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvStock = (TextView) view.findViewById(R.id.tv_stock);
        mTvNum = (TextView) view.findViewById(R.id.tv_num);
        lyNum = view.findViewById(R.id.ly_num);
        tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        mTvTotalProductPrice = (TextView) view.findViewById(R.id.tv_total_product_price);
        mTvTotalFreightPrice = (TextView) view.findViewById(R.id.tv_total_freight_price);
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        mTvDeposit = (TextView) view.findViewById(R.id.tv_deposit);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose();
            }
        });
        view.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuy();
            }
        });
        view.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlus();
            }
        });
        view.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMinus();
            }
        });
        view.findViewById(R.id.tv_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUnit();
            }
        });
        view.findViewById(R.id.tv_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum();
            }
        });
        setContentView(view);

       this.product = product;
        this.maturity = type;
        // TYPE_PEI_BU is locked to kilograms, and its dropdown arrow is removed to match clickUnit
        // ignoring taps. Every other type starts in yards and shows the arrow.
        if(type == TYPE_PEI_BU){
            unit = ProductBuyDialog.UNIT_KG;
            mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else{
            unit = ProductBuyDialog.UNIT_YARD;
            mTvUnit.setText(mTvUnit.getResources().getString(R.string.unit_yard));
            mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_filter_down,0);
        }
        // Only the first media entry's compressed image is shown; with no media the image view is
        // left unset.
        if(product.getMedias() != null && product.getMedias().size() > 0){
            mIvImage.setImageURI(Uri.parse(product.getMedias().get(0).getCompress_file_url()));
        }
        mTvTitle.setText(product.getObnorel_code());

        // For either known type, this generic stock text is replaced by updateSelectValueUI on the
        // next line with a unit-specific one.
        mTvStock.setText(getContext().getString(R.string.inventory_format,product.getPri_inventory()));

        updateSelectValueUI();

        final View container = view.findViewById(R.id.container);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int viewHeight = v.getHeight();
                int containerHeight = container.getHeight();
                int maxHeight = Application.getDisplaySize()[1]* 8/10;
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    public void setCallback(IProductBuyCallback callback) {
        this.callback = callback;
    }

    /**
     * Bottom gravity plus a width taken from the display size makes the dialog span the screen
     * width at the bottom edge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // stretch the dialog to the full screen width
        Point size = new Point();
        display.getSize(size);
        layoutParams.width = size.x;
        getWindow().setAttributes(layoutParams);
    }

    void clickClose(){
        dismiss();
    }

    /**
     * The dialog is dismissed before the callback runs. The quantity is read back from the
     * displayed text rather than from mNum.
     */
    void clickBuy(){
        dismiss();
        float num = Float.parseFloat(mTvNum.getText().toString().trim());
        if(callback != null) {
            callback.onClickBuy(maturity, num, unit);
        }
    }

    /**
     * Adds 10 to the quantity. It refuses when canChangeNum is false, and shows a sold-out toast
     * without change when the max inventory is zero or less. If the step stays within stock minus
     * the unit's reserve it is taken; otherwise the quantity jumps to the full stock. Example:
     * stock 100, reserve 20. From 30, the step to 40 is within 80, so 40 is kept. From 75, the
     * step to 85 exceeds 80, so the quantity becomes 100.
     */
    void clickPlus(){
        if(!canChangeNum()) return;
        Inventory inventory = product.getInventory(maturity);
        float addNum = mNum + 10;
        float stock = getMaxInventory(inventory, maturity);
        if(stock<= 0){
            Application.showToastShort(R.string.tip_no_inventory_soldout);
            return;
        }
        if(unit == UNIT_KG){
            if(addNum <= stock - inventory.getReserve_kg()){
                mNum = addNum;
            }else{
                mNum = stock;
            }
        }else if(unit == UNIT_YARD){
            if(addNum <= stock - inventory.getReserve_yard()){
                mNum = addNum;
            }else{
                mNum = stock;
            }
        }else if(unit == UNIT_METER){
            if(addNum <= stock - inventory.getReserve_meter()){
                mNum = addNum;
            }else{
                mNum = stock;
            }
        }
        mTvNum.setText(""+ MathUtils.formatInventory(mNum));

        updatePriceUI();
    }

    /**
     * Subtracts 10, but only if the result is positive and at least the unit's minimum order;
     * otherwise mNum stays as it was. Example: minimum 20, quantity 25 gives 15, which is
     * rejected, so it stays 25 rather than dropping to 20. The text and prices are refreshed
     * either way.
     */
    void clickMinus(){
        if(!canChangeNum()) return;
        Inventory inventory = product.getInventory(maturity);
        if(unit == UNIT_KG){
            float minusNum = mNum - 10;
            if(minusNum > 0 && minusNum >= inventory.getMin_order_kg()){
                mNum = minusNum;
            }
        }else if(unit == UNIT_YARD){
            float minusNum = mNum - 10;
            if(minusNum > 0 && minusNum >= inventory.getMin_order_yard()){
                mNum = minusNum;
            }
        }else if(unit == UNIT_METER){
            float minusNum = mNum - 10;
            if(minusNum > 0 && minusNum >= inventory.getMin_order_meter()){
                mNum = minusNum;
            }
        }
        mTvNum.setText(""+ MathUtils.formatInventory(mNum));

        updatePriceUI();
    }

    /**
     * TYPE_PEI_BU always uses the cloth kilogram figure whatever the unit. TYPE_CHENG_PIN picks
     * the product figure for the current unit and falls back to cloth kilograms for an unknown
     * unit. Any other maturity returns 0, which callers treat as sold out.
     */
    private float getMaxInventory(Inventory inventory, int maturity){

        switch (maturity){
            case TYPE_PEI_BU:
                return inventory.getSellable_inventory_cloth_kg();
            case TYPE_CHENG_PIN:
                if(unit == UNIT_KG){
                    return inventory.getSellable_inventory_product_kg();
                }else if(unit == UNIT_YARD){
                    return inventory.getSellable_inventory_product_yard();
                }else if(unit == UNIT_METER){
                    return inventory.getSellable_inventory_product_meter();
                }
                return inventory.getSellable_inventory_cloth_kg();
        }
        return 0;
    }

    /**
     * If the current unit is not found in unitValues, checkId stays 0 and the first entry is
     * preselected. Choosing an entry changes the unit and calls updateSelectValueUI, which resets
     * the quantity to that unit's minimum order. Cancel leaves everything unchanged.
     */
    void clickUnit(){
        if(maturity == TYPE_PEI_BU) return;

        int checkId = 0;
        for(int i=0; i<unitValues.length; i++){
            if(unitValues[i] == unit){
                checkId = i;
                break;
            }
        }

        new CustomDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.dialog_title_select_unit))
                .setSingleChoiceItems(unitNames, checkId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        unit = unitValues[which];
                        mTvUnit.setText(unitNames[which]);

                        updateSelectValueUI();
                        updatePriceUI();
                    }
                })
                .setNegative(R.string.cancel,null)
                .show();
    }

    /**
     * The editor is prefilled with mNum truncated to an integer, with the cursor placed at the
     * end.
     */
    void clickNum(){
        if(!canChangeNum()) return;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bug_num,null);
        final EditText etNum = (EditText)view.findViewById(R.id.et_num);
        etNum.setText(""+(int)mNum);
        etNum.setSelection(etNum.getText().toString().length());
        // The "all" button sets mNum to the whole-number max inventory at once. The visible
        // quantity and prices update only when OK is accepted.
        view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Inventory inventory = product.getInventory(maturity);
                int maxInventory = (int)getMaxInventory(inventory, maturity);
                if(maxInventory<= 0){
                    Application.showToastShort(R.string.tip_no_inventory_soldout);
                    return;
                }
                mNum = maxInventory;
                etNum.setText(""+(int)mNum);
                etNum.setSelection(etNum.getText().toString().length());
            }
        });

        new CustomDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.buy_count))
                .setContentView(view)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field, or a value rejected by checkNum (returned as -1), leaves
                        // the editor open. Only an accepted value is stored, shown, priced and
                        // followed by a dismiss.
                        String numString = etNum.getText().toString().trim();
                        if(TextUtils.isEmpty(numString)){
                            return;
                        }
                        float newNum = Float.parseFloat(numString);
                        newNum = checkNum(newNum);
                        if(newNum > 0){
                            mNum = newNum;
                            mTvNum.setText(""+ MathUtils.formatInventory(mNum));

                            updatePriceUI();

                            dialog.dismiss();
                        }
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        etNum.requestFocus();
                        TDevice.showSoftKeyboard(etNum);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etNum.clearFocus();
                        TDevice.hideSoftKeyboard(etNum);
                    }
                })
                .setNegative(R.string.cancel,null)
                .show();
    }

    /**
     * Returns -1 as a rejection marker, after a toast, when the value is zero or less or below the
     * unit's minimum order. Otherwise it returns the value capped at getMaxInventory. Example:
     * minimum 50, max 120. An input of 30 gives a toast and -1, 200 gives 120, and 80 stays 80. An
     * unknown unit yields -1 with no toast.
     */
    private float checkNum(float num){
        if(num <= 0){
            Application.showToastShort(R.string.tip_limit_less_count);
            return -1;
        }
        Inventory inventory = product.getInventory(maturity);
        if(unit == UNIT_KG){
            if(num < inventory.getMin_order_kg()){
                Application.showToastShort(getContext().getString(R.string.limit_buy_count_kg_format, MathUtils.formatInventory(inventory.getMin_order_kg())));
                return -1;
            }
            return num > getMaxInventory(inventory, maturity)?getMaxInventory(inventory, maturity):num;
        }else if(unit == UNIT_YARD){
            if(num < inventory.getMin_order_yard()){
                Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format, MathUtils.formatInventory(inventory.getMin_order_yard())));
                return -1;
            }
            return num > getMaxInventory(inventory, maturity)?getMaxInventory(inventory, maturity):num;
        }else if(unit == UNIT_METER){
            if(num < inventory.getMin_order_meter()){
                Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format, MathUtils.formatInventory(inventory.getMin_order_meter())));
                return -1;
            }
            return num > getMaxInventory(inventory, maturity)?getMaxInventory(inventory, maturity):num;
        }
        return -1;
    }

    /**
     * The unit price is parsed from the per-unit price string for TYPE_CHENG_PIN, or taken from
     * the cloth price per kilogram for TYPE_PEI_BU. For any other maturity it stays 0. Totals and
     * deposit are computed from the quantity cast to int, so 12.5 counts as 12. The buy button is
     * enabled only while mNum is above zero.
     */
    private void updatePriceUI(){
        float price = 0;
        if(maturity == TYPE_CHENG_PIN){
            if(unit == UNIT_KG){
                price = Float.parseFloat(product.getPub_product_price_kg());
                mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg, PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg())));
            }else if(unit == UNIT_YARD){
                price = Float.parseFloat(product.getPub_product_price_yard());
                mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_yard, PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard())));
            }else if(unit == UNIT_METER){
                price = Float.parseFloat(product.getPub_product_price_meter());
                mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_meter, PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_meter())));
            }

        }else if(maturity == TYPE_PEI_BU){
            price = product.getPub_cloth_price();
            mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg, PriceUtils.getFormatPriceWithPrefix(product.getPub_cloth_price())));
        }
        mTvTotalProductPrice.setText(PriceUtils.getFormatPriceWithPrefix(product.getAllPrice((int)mNum, price)));
        mTvDeposit.setText(PriceUtils.getFormatPriceWithPrefix(product.calculateDeposit((int)mNum, price)));
        tvBuy.setEnabled(mNum>0);
    }

    /**
     * For the current maturity and unit, this shows the pre-inventory figure and sets the quantity
     * to the minimum order, capped at the sellable amount. Example: minimum 50 with 30 sellable
     * gives a quantity of 30. It runs at construction and after each unit change, so any earlier
     * quantity is discarded.
     */
    private void updateSelectValueUI(){
        if(maturity == TYPE_CHENG_PIN){
            if(unit == UNIT_KG){
                mTvStock.setText(getContext().getString(R.string.inventory_format_kg, MathUtils.formatInventory(product.getInventory(maturity).getPre_inventory_kg())));
                mNum = product.getInventory(maturity).getMin_order_kg();
                if(mNum > product.getInventory(maturity).getSellable_inventory_product_kg()){
                    mNum = product.getInventory(maturity).getSellable_inventory_product_kg();
                }
            }else if(unit == UNIT_YARD){
                mTvStock.setText(getContext().getString(R.string.inventory_format_yard, MathUtils.formatInventory(product.getInventory(maturity).getPre_inventory_yard())));
                mNum = product.getInventory(maturity).getMin_order_yard();
                if(mNum > product.getInventory(maturity).getSellable_inventory_product_yard()){
                    mNum = product.getInventory(maturity).getSellable_inventory_product_yard();
                }
            }else if(unit == UNIT_METER){
                mTvStock.setText(getContext().getString(R.string.inventory_format_meter, MathUtils.formatInventory(product.getInventory(maturity).getPre_inventory_meter())));
                mNum = product.getInventory(maturity).getMin_order_meter();
                if(mNum > product.getInventory(maturity).getSellable_inventory_product_meter()){
                    mNum = product.getInventory(maturity).getSellable_inventory_product_meter();
                }
            }
        }else if(maturity == TYPE_PEI_BU){
            mTvStock.setText(getContext().getString(R.string.inventory_format_kg, MathUtils.formatInventory(product.getInventory(maturity).getPre_inventory_kg())));
            mNum = product.getInventory(maturity).getMin_order_kg();
            if(mNum > product.getInventory(maturity).getSellable_inventory_cloth_kg()){
                mNum = product.getInventory(maturity).getSellable_inventory_cloth_kg();
            }
        }
        mTvNum.setText(""+ MathUtils.formatInventory(mNum));

        updatePriceUI();
    }

    /**
     * Returns false when the minimum order exceeds the sellable amount. That locks plus, minus and
     * direct entry, leaving the quantity at the sellable amount set by updateSelectValueUI.
     * Unknown maturity or unit values always allow changes.
     */
    private boolean canChangeNum(){
        if(maturity == TYPE_CHENG_PIN){
            if(unit == UNIT_KG){
                if(product.getInventory(maturity).getMin_order_kg() > product.getInventory(maturity).getSellable_inventory_product_kg()){
                    return false;
                }
            }else if(unit == UNIT_YARD){
                if(product.getInventory(maturity).getMin_order_yard() > product.getInventory(maturity).getSellable_inventory_product_yard()){
                    return false;
                }
            }else if(unit == UNIT_METER){
                if(product.getInventory(maturity).getMin_order_meter() > product.getInventory(maturity).getSellable_inventory_product_meter()){
                    return false;
                }
            }
        }else if(maturity == TYPE_PEI_BU){
            if(product.getInventory(maturity).getMin_order_kg() > product.getInventory(maturity).getSellable_inventory_cloth_kg()){
                return false;
            }
        }
        return true;
    }

    public Product product;

    /**
     * maturity and unit carry the TYPE_ and UNIT_ constants of this class; num is the quantity in
     * that unit.
     */
    public interface IProductBuyCallback {
        void onClickBuy(int maturity, float num, int unit);
    }
    /**
     * Set through setCallback; it may stay null, in which case clickBuy only dismisses the dialog.
     */
    private IProductBuyCallback callback;
}
