/*
 * Shows a bottom-sheet dialog where the user picks how to buy one Product: a buy type (maturity,
 * TYPE_CHENG_PIN or TYPE_PEI_BU), an attr (Product.ATTR_DAHUO or Product.ATTR_JIANYANG), a unit
 * and a quantity, then hands those four values to an IProductBuyCallback. The fields maturity,
 * attr, unit and mNum are the shared state. Every radio, unit or quantity change writes them and
 * then reruns the update methods, which read the Product's Inventory, step-price lists and
 * minimum-order limits to redraw stock, price and totals. Order matters: updateMaturity and
 * updateAttr set unit first, updateSelectValueUI then resets mNum from that unit's minimum order
 * and stock, and updatePriceUI finally prices mNum. Quantity edits go through clickPlus,
 * clickMinus and clickNum, which clamp against minimum order, sellable stock and the sample-size
 * range before repainting the price.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.Inventory;
import com.obnorel.android.model.PriceRange;
import com.obnorel.android.model.Product;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.NumberUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductBuyCartDialog extends Dialog {
    /**
     * Optional. clickBuy checks it for null, so a dialog without a callback just closes when buy
     * is pressed.
     */
    private IProductBuyCallback callback;
    /**
     * Current attr, one of Product.ATTR_DAHUO or Product.ATTR_JIANYANG. ATTR_JIANYANG also pins
     * maturity to TYPE_CHENG_PIN, turns off the unit chooser and swaps the stock-based limits for
     * the sample range.
     */
    private int attr;
    /**
     * Current quantity in the current unit. The initial 1 is overwritten in the constructor by
     * updateSelectValueUI. Every later change of maturity, attr or unit resets it the same way,
     * discarding any quantity the user entered.
     */
    private float mNum = 1;
    /**
     * Current unit constant. It selects which minimum-order, stock, reserve and step-price fields
     * every other method reads.
     */
    private int unit = UNIT_KG;

    public static final int TYPE_PEI_BU = 1;
    public static final int TYPE_CHENG_PIN = 2;

    /**
     * Unit codes are plain distinct ints compared with == and switch. They are also passed out
     * through IProductBuyCallback.onClickBuy.
     */
    public static final int UNIT_KG = 20;
    public static final int UNIT_YARD = 30;
    public static final int UNIT_METER = 40;
    public static final int UNIT_STRIP = 50;

    /**
     * Parallel to unitNames: clickUnit indexes both arrays by the same position, so the string
     * array resource has to list names in this same order. Tiao products replace both with
     * single-entry arrays.
     */
    private int[] unitValues = new int[]{UNIT_YARD, UNIT_KG, UNIT_METER};
    private String[] unitNames = new String[]{};

    SimpleDraweeView mIvImage;
    TextView mTvTitle;
    TextView mTvPrice;
    TextView mTvPriceLb;
    TextView mTvStock;
    TextView mTvNum;
    View lyNum;
    TextView tvBuy;
    TextView mTvTotalProductPrice;
    TextView mTvTotalFreightPrice;
    TextView mTvTotalPrice;
    TextView mTvDeposit;
    TextView mTvUnit;
    RadioGroup mRGBuyType;
    RadioButton mRbChenPin;
    RadioButton mRbPeiBu;
    RadioGroup mRGBuyAttr;
    RadioButton mRbJianYang;
    RadioButton mRbDaHuo;
    View lyBuyType;
    TextView mTvPriceRange;
    TextView mTvTag;

    public Product product;
    /**
     * Current buy type, TYPE_CHENG_PIN or TYPE_PEI_BU. It selects the Inventory through
     * product.getInventory(maturity) and decides which price lists apply.
     */
    private int maturity;

    public void setCallback(IProductBuyCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds and wires every view here rather than in onCreate, then sets the default state and
     * runs updateAttr, updateMaturity and updateSelectValueUI, so the dialog is fully populated
     * before it is shown. The product must be non-null, and getInventory must return an Inventory
     * for each maturity the user can pick, because the update methods dereference it without
     * checks.
     */
    public ProductBuyCartDialog(Context context, Product product) {
        super(context, R.style.Widget_Dialog_Bottom);
        // Window features have to be requested before setContentView below; Android throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取单位数组
        unitNames = getContext().getResources().getStringArray(R.array.unit_array);
        // Inflated with a null parent, so the layout root's own layout params are ignored;
        // onCreate sets the window width instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_buy_cart, null);
        mIvImage = view.findViewById(R.id.iv_image);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvPriceLb = view.findViewById(R.id.tv_price_lb);
        mTvStock = view.findViewById(R.id.tv_stock);
        mTvNum = view.findViewById(R.id.tv_num);
        lyNum = view.findViewById(R.id.ly_num);
        tvBuy = view.findViewById(R.id.tv_buy);
        mTvTotalProductPrice = view.findViewById(R.id.tv_total_product_price);
        mTvTotalFreightPrice = view.findViewById(R.id.tv_total_freight_price);
        mTvTotalPrice = view.findViewById(R.id.tv_total_price);
        mTvDeposit = view.findViewById(R.id.tv_deposit);
        mTvUnit = view.findViewById(R.id.tv_unit);
        mRGBuyType = view.findViewById(R.id.rg_buy_type);
        mRbChenPin = view.findViewById(R.id.rb_chenpin);
        mRbPeiBu = view.findViewById(R.id.rb_peibu);
        mRGBuyAttr = view.findViewById(R.id.rg_buy_attr);
        mRbJianYang = view.findViewById(R.id.rb_jianyang);
        mRbDaHuo = view.findViewById(R.id.rb_dahuo);
        lyBuyType = view.findViewById(R.id.ly_buy_type);
        mTvPriceRange = view.findViewById(R.id.tv_price_range);
        mTvTag = view.findViewById(R.id.tv_tag);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickClose();
            }
        });
        view.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuy();
            }
        });
        view.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPlus();
            }
        });
        view.findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMinus();
            }
        });
        // Tapping the unit label opens the unit chooser. clickUnit itself ignores taps in
        // TYPE_PEI_BU or ATTR_JIANYANG mode.
        view.findViewById(R.id.tv_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickUnit();
            }
        });
        // Tapping the quantity opens the typed-entry dialog from clickNum.
        view.findViewById(R.id.tv_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum();
            }
        });
        setContentView(view);
        this.product = product;

        // 默认成品
        maturity = TYPE_CHENG_PIN;
        // 默认大货
        attr = Product.ATTR_DAHUO;
        //匹单位转成条
        if (product.isIs_tiao()) {
            // Tiao products offer only the strip unit, so both chooser arrays and the starting
            // unit are replaced. updateMaturity later keeps UNIT_STRIP for TYPE_CHENG_PIN.
            unitNames = getContext().getResources().getStringArray(R.array.unit_array_strip);
            unitValues = new int[]{UNIT_STRIP};
            unit = UNIT_STRIP;
        }

        // The radio is checked before its listener is attached, so this initial selection does not
        // fire onCheckedChanged and no update runs yet.
        mRGBuyType.check(maturity == TYPE_CHENG_PIN ? R.id.rb_chenpin : R.id.rb_peibu);
        mRGBuyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the TYPE_CHENG_PIN button counts as TYPE_PEI_BU.
                // updateMaturity must run before updateSelectValueUI because it rewrites unit, and
                // updateSelectValueUI reads unit to reset the quantity and the stock text.
                if (checkedId == R.id.rb_chenpin) {
                    maturity = TYPE_CHENG_PIN;
                } else {
                    maturity = TYPE_PEI_BU;
                }
                updateMaturity();
                updateSelectValueUI();
            }
        });

        mRGBuyAttr.check(attr == Product.ATTR_DAHUO ? R.id.rb_dahuo : R.id.rb_jianyang);
        mRGBuyAttr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_dahuo) {
                    attr = Product.ATTR_DAHUO;
                } else if (checkedId == R.id.rb_jianyang) {
                    // ATTR_JIANYANG only applies to TYPE_CHENG_PIN, so maturity is forced here as
                    // well.
                    attr = Product.ATTR_JIANYANG;
                    maturity = TYPE_CHENG_PIN;
                }
                // Syncs the maturity radio with the possibly forced value. The maturity listener
                // is already attached, so this check fires it whenever the selection actually
                // changes. updateMaturity and updateSelectValueUI can therefore run twice in one
                // tap, both times from the same field values.
                mRGBuyType.check(maturity == TYPE_CHENG_PIN ? R.id.rb_chenpin : R.id.rb_peibu);
                updateMaturity();
                updateAttr();
                updateSelectValueUI();
            }
        });
        // Initial pass: updateAttr and updateMaturity set visibility and unit from the defaults
        // before updateSelectValueUI below reads unit.
        updateAttr();
        updateMaturity();

        if (product.getMedias() != null && product.getMedias().size() > 0) {
            // Only the first media entry is shown.
            mIvImage.setImageURI(Uri.parse(product.getMedias().get(0).getCompress_file_url()));
        }
        mTvTitle.setText(product.getObnorel_code());

        // Sets the starting quantity and the stock text, and through updatePriceUI fills every
        // price and total view.
        updateSelectValueUI();

        // The tag is hidden when the product has no inventory-type string. Its background is
        // chosen by exact match against four known strings, and any other non-empty value gets the
        // red background.
        mTvTag.setText(TextUtils.isEmpty(product.getPub_inventory_type_string()) ? "" : product.getPub_inventory_type_string());
        mTvTag.setVisibility(TextUtils.isEmpty(product.getPub_inventory_type_string()) ? View.GONE : View.VISIBLE);
        if ("现货".equals(product.getPub_inventory_type_string())) {
            mTvTag.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(product.getPub_inventory_type_string())) {
            mTvTag.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
            mTvTag.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(product.getPub_inventory_type_string())) {
            mTvTag.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            mTvTag.setBackgroundResource(R.drawable.tag_red_bg);
        }

        final View container = view.findViewById(R.id.container);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getHeight();
                int containerHeight = container.getHeight();
                int maxHeight = Application.getDisplaySize()[1] * 8 / 10;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    private void updateMaturity() {
        if (maturity == TYPE_PEI_BU) {
            unit = UNIT_KG;
            mTvUnit.setText(mTvUnit.getResources().getString(R.string.unit_kg));
            mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (maturity == TYPE_CHENG_PIN) {
            if (product.isIs_tiao()) {
                unit = UNIT_STRIP;
                mTvUnit.setText(mTvUnit.getResources().getString(R.string.unit_strip));
            } else {
                unit = UNIT_YARD;
                mTvUnit.setText(mTvUnit.getResources().getString(R.string.unit_yard));
            }
            if (attr == Product.ATTR_JIANYANG) {
                mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.ic_filter_down, 0);
            }
        }
    }

    private void updateAttr() {
        if (attr == Product.ATTR_DAHUO) {
            lyBuyType.setVisibility(View.VISIBLE);
        } else if (attr == Product.ATTR_JIANYANG) {
            lyBuyType.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog at the bottom edge and stretches it to the full display width, since
        // the inflated root's layout params were dropped. This runs on first show, after the
        // constructor has already set the content.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        layoutParams.width = size.x;
        getWindow().setAttributes(layoutParams);
    }

    void clickClose() {
        dismiss();
    }

    /**
     * A non-positive quantity is refused with a toast and the dialog stays open. The dialog is
     * dismissed before the callback runs. The count sent out is parsed back from the quantity
     * label, not read from mNum. The label is always written through MathUtils.formatInventory, so
     * that format has to stay readable by Float.parseFloat, or this throws NumberFormatException.
     */
    void clickBuy() {
        if (mNum <= 0) {
            Application.showToastShort(R.string.tip_limit_less_count);
            return;
        }
        dismiss();
        float num = Float.parseFloat(mTvNum.getText().toString().trim());
        if (callback != null) {
            callback.onClickBuy(maturity, num, unit, attr);
        }
    }

    /**
     * Steps the quantity up by 10 in ATTR_DAHUO mode and by 1 in ATTR_JIANYANG mode. The step is
     * blocked when canChangeNum reports that the minimum order exceeds stock, unless the product
     * can be booked on empty stock.
     */
    void clickPlus() {
        if (!canChangeNum() && !isEmptyStockUnlimitProduct(product)) {
            return;
        }

        Inventory inventory = product.getInventory(maturity);
        float num = mNum + 10;
        if (attr == Product.ATTR_JIANYANG) {
            num = mNum + 1;
        }
        // ATTR_JIANYANG: the new value must stay within the product's sample range, or the tap is
        // ignored. For example, with range 1 to 5 and mNum 5 the step gives 6, which is rejected.
        if (attr == Product.ATTR_JIANYANG) {
            if (!checkJianYangWith(num, product)) {
                return;
            }
            mNum = num;
        } else if (attr == Product.ATTR_DAHUO) {
            // Stock ceiling for the current maturity and unit. Zero or less, on a product without
            // empty-stock booking, shows a sold-out toast and leaves mNum alone.
            float inventoryNum = getMaxInventory(inventory, maturity);
            if (inventoryNum <= 0 && !isEmptyStockUnlimitProduct(product)) {
                Application.showToastShort(R.string.tip_no_inventory_soldout);
                return;
            }
            // Per unit, the step is accepted while it stays within stock minus that unit's
            // reserve; otherwise mNum is set to the full stock figure. inventoryNum == 0 is only
            // reached here for empty-stock-bookable products, and then the quantity grows without
            // a cap. Example in yards with stock 105, reserve 0 and mNum 100: num 110 exceeds 105,
            // so mNum becomes 105.
            switch (unit) {
                case UNIT_KG:
                    if (inventoryNum == 0 || num <= inventoryNum - inventory.getReserve_kg()) {
                        mNum = num;
                    } else {
                        mNum = inventoryNum;
                    }
                    break;
                case UNIT_YARD:
                    if (inventoryNum == 0 || num <= inventoryNum - inventory.getReserve_yard()) {
                        mNum = num;
                    } else {
                        mNum = inventoryNum;
                    }
                    break;
                case UNIT_STRIP:
                    if (inventoryNum == 0 || num <= inventoryNum - inventory.getReserve_tiao()) {
                        mNum = num;
                    } else {
                        mNum = inventoryNum;
                    }
                    break;
                case UNIT_METER:
                    if (inventoryNum == 0 || num <= inventoryNum - inventory.getReserve_meter()) {
                        mNum = num;
                    } else {
                        mNum = inventoryNum;
                    }
                    break;
                // An unknown unit leaves mNum unchanged, but the label and price are still
                // refreshed below.
                default:
                    // do nothing
            }
        }
        // Refreshes the label and recomputes unit price, totals and the buy button's state from
        // the new mNum.
        mTvNum.setText("" + MathUtils.formatInventory(mNum));
        updatePriceUI();
    }

    /**
     * Mirrors clickPlus downward: minus 10 for ATTR_DAHUO and minus 1 for ATTR_JIANYANG, behind
     * the same canChangeNum and empty-stock gate. There is no stock check, because lowering only
     * moves away from the ceiling.
     */
    void clickMinus() {
        if (!canChangeNum() && !isEmptyStockUnlimitProduct(product)) {
            return;
        }

        Inventory inventory = product.getInventory(maturity);
        float num = mNum - 10;
        if (attr == Product.ATTR_JIANYANG) {
            num = mNum - 1;
        }
        if (attr == Product.ATTR_JIANYANG) {
            if (!checkJianYangWith(num, product)) {
                return;
            }
            if (num >= product.getDemo_goods_min_yard()) {
                mNum = num;
            }
        } else if (attr == Product.ATTR_DAHUO) {
            // A step is kept only if it stays positive and at or above the unit's minimum order;
            // otherwise mNum stays where it is rather than clamping. Example in kg with minimum 50
            // and mNum 55: 45 is below 50, so the quantity stays 55.
            switch (unit) {
                case UNIT_KG:
                    if (num > 0 && num >= inventory.getMin_order_kg()) {
                        mNum = num;
                    }
                    break;
                case UNIT_YARD:
                    if (num > 0 && num >= inventory.getMin_order_yard()) {
                        mNum = num;
                    }
                    break;
                case UNIT_STRIP:
                    if (num > 0 && num >= inventory.getMin_order_tiao()) {
                        mNum = num;
                    }
                    break;
                case UNIT_METER:
                    if (num > 0 && num >= inventory.getMin_order_meter()) {
                        mNum = num;
                    }
                    break;
                default:
                    // do nothing
            }
        }
        mTvNum.setText("" + MathUtils.formatInventory(mNum));
        updatePriceUI();
    }

    /**
     * Upper bound used by the fill-to-maximum button in sample mode.
     */
    private int getMaxJianYang(Product product) {
        return product.getDemo_goods_max_yard();
    }

    /**
     * Inclusive range check on the sample limits: with minimum 1 and maximum 5, both 1 and 5 pass
     * while 0 and 6 fail.
     */
    private boolean checkJianYangWith(float num, Product product) {
        return num >= product.getDemo_goods_min_yard() && num <= product.getDemo_goods_max_yard();
    }

    /**
     * Sellable stock for the given maturity. The unit comes from the unit field, not from a
     * parameter. TYPE_PEI_BU always uses the cloth kg figure, whatever the unit. TYPE_CHENG_PIN
     * picks the product figure for the unit and falls back to cloth kg for an unknown unit. Any
     * other maturity gives 0, which callers read as no stock.
     */
    private float getMaxInventory(Inventory inventory, int maturity) {
        switch (maturity) {
            case TYPE_PEI_BU:
                return inventory.getSellable_inventory_cloth_kg();
            case TYPE_CHENG_PIN:
                switch (unit) {
                    case UNIT_KG:
                        return inventory.getSellable_inventory_product_kg();
                    case UNIT_YARD:
                        return inventory.getSellable_inventory_product_yard();
                    case UNIT_METER:
                        return inventory.getSellable_inventory_product_meter();
                    case UNIT_STRIP:
                        return inventory.getSellable_inventory_product_tiao();
                    default:
                        // do nothing
                }
                return inventory.getSellable_inventory_cloth_kg();
            default:
                // do nothing
        }
        return 0;
    }

    /**
     * Only TYPE_CHENG_PIN with ATTR_DAHUO can change unit, matching updateMaturity, which shows
     * the drop-down arrow only in that case.
     */
    void clickUnit() {
        if (maturity == TYPE_PEI_BU || attr == Product.ATTR_JIANYANG) {
            // do nothing
            return;
        }
        // Preselects the current unit's position. If unit is not in unitValues, the first entry is
        // preselected.
        int selectItem = 0;
        for (int i = 0; i < unitValues.length; i++) {
            if (unitValues[i] == unit) {
                selectItem = i;
                break;
            }
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.dialog_title_select_unit));
        builder.setSingleChoiceItems(unitNames, selectItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking a unit resets the quantity to that unit's minimum order through
                // updateSelectValueUI, which also reprices. The extra updatePriceUI call repeats
                // that pricing.
                dialog.dismiss();
                unit = unitValues[which];
                mTvUnit.setText(unitNames[which]);
                updateSelectValueUI();
                updatePriceUI();
            }
        })
        .setNegative(R.string.cancel, null)
        .show();
    }

    /**
     * Opens a typed-quantity dialog behind the same canChangeNum and empty-stock gate as the step
     * buttons. The prefilled value is mNum truncated to an int, so 12.5 shows as 12.
     */
    void clickNum() {
        if (!canChangeNum() && !isEmptyStockUnlimitProduct(product)) {
            return;
        }

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bug_num, null);
        final EditText etNum = dialogView.findViewById(R.id.et_num);
        etNum.setText("" + (int) mNum);
        etNum.setSelection(etNum.getText().toString().length());
        // The fill-to-maximum button is hidden in sample mode and for products booked on empty
        // stock, since then there is no stock figure to fill to.
        View tvAll = dialogView.findViewById(R.id.tv_all);
        if (attr == Product.ATTR_JIANYANG) {
            tvAll.setVisibility(View.GONE);
        } else {
            tvAll.setVisibility(isEmptyStockUnlimitProduct(product) ? View.GONE : View.VISIBLE);
        }
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets mNum immediately and mirrors the value in the input field. Stock is
                // truncated to an int, so 105.8 becomes 105. With no stock and no empty-stock
                // booking, the button only shows a sold-out toast.
                if (attr == Product.ATTR_DAHUO) {
                    Inventory inventory = product.getInventory(maturity);
                    int inventoryNum = (int) getMaxInventory(inventory, maturity);
                    if (inventoryNum <= 0 && !isEmptyStockUnlimitProduct(product)) {
                        Application.showToastShort(R.string.tip_no_inventory_soldout);
                        return;
                    }
                    mNum = inventoryNum;
                    etNum.setText("" + (int) mNum);
                    etNum.setSelection(etNum.getText().toString().length());
                } else if (attr == Product.ATTR_JIANYANG) {
                    int num = getMaxJianYang(product);
                    mNum = num;
                    etNum.setText("" + (int) mNum);
                    etNum.setSelection(etNum.getText().toString().length());
                }
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.buy_count));
        builder.setContentView(dialogView);
        builder.setPositive(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input leaves the quantity and the dialog as they were.
                String numStr = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(numStr)) {
                    return;
                }
                float num = Float.parseFloat(numStr);
                Inventory inventory = product.getInventory(maturity);
                float inventoryMinOrder = 0;
                // checkNum stays 0 when num fails the minimum order for the unit. The toast names
                // the unit shown on the dialog.
                if (attr == Product.ATTR_DAHUO) {
                    float checkNum = 0;
                    switch (unit) {
                        case UNIT_KG:
                            inventoryMinOrder = inventory.getMin_order_kg();
                            if (num > 0 && num >= inventory.getMin_order_kg()) {
                                checkNum = num;
                            }
                            break;
                        case UNIT_YARD:
                            inventoryMinOrder = inventory.getMin_order_yard();
                            if (num > 0 && num >= inventory.getMin_order_yard()) {
                                checkNum = num;
                            }
                            break;
                        case UNIT_METER:
                            inventoryMinOrder = inventory.getMin_order_meter();
                            if (num > 0 && num >= inventory.getMin_order_meter()) {
                                checkNum = num;
                            }
                            break;
                        case UNIT_STRIP:
                            inventoryMinOrder = inventory.getMin_order_tiao();
                            if (num > 0 && num >= inventory.getMin_order_tiao()) {
                                checkNum = num;
                            }
                            break;
                        default:
                            // do nothing
                    }
                    // A positive entry below the minimum is refused with a toast built from the
                    // float minimum and the unit label: 30 against a yard minimum of 50 shows 50.0
                    // followed by the unit text. When the minimum is 0 or less, the refusal is
                    // silent.
                    if (num > 0 && checkNum <= 0) {
                        if (inventoryMinOrder > 0) {
                            Application.showToastShort("不得低于最低起订量:" + inventoryMinOrder + mTvUnit.getText());
                        }
                        return;
                    }
                    // Stock-limited products go through checkNum, which clamps to sellable stock
                    // or returns -1. Empty-stock-bookable products keep the entered value with no
                    // ceiling. Example with minimum 50 and stock 200: entering 300 yields 200. A
                    // zero entry reaches checkNum as 0 and is refused there with a toast.
                    if (!isEmptyStockUnlimitProduct(product)) {
                        num = checkNum(checkNum);
                    } else {
                        num = checkNum;
                    }
                } else if (attr == Product.ATTR_JIANYANG) {
                    // An out-of-range sample quantity shows the allowed range, and nothing is
                    // applied.
                    if (!checkJianYangWith(num, product)) {
                        showJianYangLimitNum();
                        return;
                    }
                    if (num >= product.getDemo_goods_min_yard()) {
                        mNum = num;
                    }
                } else {
                    // An attr other than the two known values makes num 0, so nothing is applied.
                    num = 0;
                }
                // Only a positive result is applied: mNum is updated, the label refreshed and the
                // price recomputed. Dismiss is called only here, on success.
                if (num > 0) {
                    mNum = num;
                    mTvNum.setText("" + MathUtils.formatInventory(mNum));
                    updatePriceUI();
                    dialog.dismiss();
                }
            }
        });
        // Focus and the soft keyboard are shown when the input dialog opens and released again on
        // dismiss, so the keyboard does not outlive it.
        builder.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                etNum.requestFocus();
                TDevice.showSoftKeyboard(etNum);
            }
        });
        builder.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                etNum.clearFocus();
                TDevice.hideSoftKeyboard(etNum);
            }
        });
        builder.setNegative(R.string.cancel, null);
        builder.show();
    }

    /**
     * Validates a typed quantity for the current unit against the Inventory of the current
     * maturity. After a toast, it returns -1 for zero or negative input or for anything below the
     * unit's minimum order. Otherwise it returns the quantity capped at getMaxInventory. Example
     * in strips with minimum 2 and stock 40: 1 gives -1, 10 gives 10 and 60 gives 40.
     */
    private float checkNum(float num) {
        if (num <= 0) {
            Application.showToastShort(R.string.tip_limit_less_count);
            return -1;
        }
        Inventory inventory = product.getInventory(maturity);
        switch (unit) {
            case UNIT_KG:
                if (num < inventory.getMin_order_kg()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_kg_format,
                            MathUtils.formatInventory(inventory.getMin_order_kg())));
                    return -1;
                }
                return num > getMaxInventory(inventory, maturity) ? getMaxInventory(inventory, maturity) : num;
            case UNIT_YARD:
                if (num < inventory.getMin_order_yard()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format,
                            MathUtils.formatInventory(inventory.getMin_order_yard())));
                    return -1;
                }
                return num > getMaxInventory(inventory, maturity) ? getMaxInventory(inventory, maturity) : num;
            case UNIT_METER:
                if (num < inventory.getMin_order_meter()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format,
                            MathUtils.formatInventory(inventory.getMin_order_meter())));
                    return -1;
                }
                return num > getMaxInventory(inventory, maturity) ? getMaxInventory(inventory, maturity) : num;
            case UNIT_STRIP:
                if (num < inventory.getMin_order_tiao()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_strip_format,
                            MathUtils.formatInventory(inventory.getMin_order_tiao())));
                    return -1;
                }
                return num > getMaxInventory(inventory, maturity) ? getMaxInventory(inventory, maturity) : num;
            // Unknown units are refused without a toast.
            default:
                // do nothing
                return -1;
        }
    }

    /**
     * Derives the unit price for mNum and redraws the price, price label, step table, product
     * total, deposit and buy button. For TYPE_CHENG_PIN the price comes from the unit's step list
     * when any step is shown, and otherwise from the product's base price string for that unit.
     * ATTR_JIANYANG then overrides it with the sample price. TYPE_PEI_BU uses the cloth kg steps
     * and the cloth price instead.
     */
    private void updatePriceUI() {
        float price = 0;
        if (maturity == TYPE_CHENG_PIN) {
            mTvPriceLb.setText(attr == Product.ATTR_DAHUO ? R.string.finish_price_lb_v2 : R.string.jianyang_price_lb);
            List<PriceRange> productPriceRange = null;
            switch (unit) {
                case UNIT_YARD:
                    productPriceRange = product.getProduct_yard_steps();
                    // Steps are used only if at least one is shown, and getPriceInRange falls back
                    // to the base price when mNum fits no shown step. The base price strings are
                    // parsed with Float.parseFloat, so a missing or non-numeric value throws here.
                    if (productPriceRange != null && productPriceRange.size() > 0 && hasShowStep(productPriceRange)) {
                        price = getPriceInRange(productPriceRange, mNum, Float.parseFloat(product.getPub_product_price_yard()));
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_yard,
                                PriceUtils.getFormatPriceWithPrefix(price)));
                    } else {
                        price = Float.parseFloat(product.getPub_product_price_yard());
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_yard,
                                PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_yard())));
                    }
                    break;
                case UNIT_KG:
                    productPriceRange = product.getProduct_kg_steps();
                    if (productPriceRange != null && productPriceRange.size() > 0 && hasShowStep(productPriceRange)) {
                        price = getPriceInRange(productPriceRange, mNum, Float.parseFloat(product.getPub_product_price_kg()));
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg,
                                PriceUtils.getFormatPriceWithPrefix(price)));
                    } else {
                        price = Float.parseFloat(product.getPub_product_price_kg());
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg,
                                PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_kg())));
                    }
                    break;
                case UNIT_METER:
                    productPriceRange = product.getProduct_meter_steps();
                    if (productPriceRange != null && productPriceRange.size() > 0 && hasShowStep(productPriceRange)) {
                        price = getPriceInRange(productPriceRange, mNum, Float.parseFloat(product.getPub_product_price_meter()));
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_meter,
                                PriceUtils.getFormatPriceWithPrefix(price)));
                    } else {
                        price = Float.parseFloat(product.getPub_product_price_meter());
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_meter,
                                PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_meter())));
                    }
                    break;
                case UNIT_STRIP:
                    productPriceRange = product.getProduct_tiao_steps();
                    if (productPriceRange != null && productPriceRange.size() > 0 && hasShowStep(productPriceRange)) {
                        price = getPriceInRange(productPriceRange, mNum, Float.parseFloat(product.getPub_product_price_tiao()));
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_strip,
                                PriceUtils.getFormatPriceWithPrefix(price)));
                    } else {
                        price = Float.parseFloat(product.getPub_product_price_tiao());
                        mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_strip,
                                PriceUtils.getFormatPriceWithPrefix(product.getPub_product_price_tiao())));
                    }
                    break;
                default:
                    // do nothing
            }

            // Sorted by price ascending, with equal prices ordered by larger from first. Prices 8,
            // 10, 8 with from 100, 0, 50 become (8,100), (8,50), (10,0). The step price above was
            // read before this sort, so its lookup used whatever order the list had at that
            // moment.
            final List<PriceRange> priceRanges = getProductPriceRange(product, unit);
            if (priceRanges != null) {
                Collections.sort(priceRanges, new Comparator<PriceRange>() {
                    @Override
                    public int compare(PriceRange o1, PriceRange o2) {
                        if (o1.getPrice() > o2.getPrice()) {
                            return 1;
                        } else if (o1.getPrice() < o2.getPrice()) {
                            return -1;
                        } else {
                            if (o1.getFrom() > o2.getFrom()) {
                                return -1;
                            } else if (o2.getFrom() > o1.getFrom()) {
                                return 1;
                            }
                            return 0;
                        }
                    }
                });
            }
            // The step table is shown only for ATTR_DAHUO with at least one shown step. Each shown
            // step's lower bound is raised to the inventory's minimum order for the unit,
            // truncated to an int. With minimum 50, a step from 0 to 100 reads 50~100, and an
            // open-ended step (to 0 or less) reads as >= from.
            if (attr == Product.ATTR_DAHUO && priceRanges != null && priceRanges.size() > 0 && hasShowStep(priceRanges)) {
                SpannableStringBuilder style = new SpannableStringBuilder("");
                int size = priceRanges.size();
                int minOrder = 0;
                switch (unit) {
                    case UNIT_KG:
                        minOrder = product.getInventory_product() == null ? 0 : (int) product.getInventory_product().getMin_order_kg();
                        break;
                    case UNIT_YARD:
                        minOrder = product.getInventory_product() == null ? 0 : (int) product.getInventory_product().getMin_order_yard();
                        break;
                    case UNIT_METER:
                        minOrder = product.getInventory_product() == null ? 0 : (int) product.getInventory_product().getMin_order_meter();
                        break;
                    case UNIT_STRIP:
                        minOrder = product.getInventory_product() == null ? 0 : (int) product.getInventory_product().getMin_order_tiao();
                        break;
                    default:
                        // do nothing
                }
                boolean hasShow = false;
                for (int i = 0; i < size; i++) {
                    PriceRange item = priceRanges.get(i);
                    if (item.isShow()) {
                        style.append(PriceDisplayUtils.displayAreaPriceRange(mTvPriceRange.getContext(), unit, item.getPrice()));
                        // 购买量部分使用深色
                        int start = style.toString().length();
                        // The span starts after the price text, so only the purchase-quantity part
                        // is tinted dark.
                        style.append("，购买量（");
                        if (item.getTo() > 0) {
                            style.append(NumberUtils.formatNumber(item.getFrom() < minOrder ? minOrder : item.getFrom()) + "")
                                    .append("~").append(NumberUtils.formatNumber(item.getTo()));
                        } else {
                            style.append(">=").append(NumberUtils.formatNumber(item.getFrom() < minOrder ? minOrder : item.getFrom()) + "");
                        }
                        style.append(PriceDisplayUtils.getUnit(mTvPriceRange.getContext(), unit));
                        style.append("）");
                        int end = style.toString().length();
                        style.setSpan(new ForegroundColorSpan(mTvPriceRange.getContext().getResources().getColor(R.color.text_dark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // A CRLF separator follows every step except the last list entry.
                        if (i < size - 1) {
                            style.append("\r\n");
                        }
                        hasShow = true;
                    }
                }
                // The table is visible only if a shown step was actually appended.
                mTvPriceRange.setText(style);
                mTvPriceRange.setVisibility(hasShow ? View.VISIBLE : View.GONE);
            } else {
                mTvPriceRange.setVisibility(View.GONE);
            }

            // Sample mode always uses the sample price, tiao or yard, in place of the step price
            // computed above. It runs after that step, so its value is the one used for the
            // totals.
            if (attr == Product.ATTR_JIANYANG) {
                if (product.isIs_tiao()) {
                    price = Float.parseFloat(product.getDemo_goods_price_tiao());
                    mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_strip,
                            PriceUtils.getFormatPriceWithPrefix(product.getDemo_goods_price_tiao())));
                } else {
                    price = Float.parseFloat(product.getDemo_goods_price_yard());
                    mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_yard,
                            PriceUtils.getFormatPriceWithPrefix(product.getDemo_goods_price_yard())));
                }
            }
        } else if (maturity == TYPE_PEI_BU) {
            // TYPE_PEI_BU prices in kg from the cloth steps. Here the list is sorted before the
            // lookup, so getPriceInRange meets the cheapest matching step first.
            mTvPriceLb.setText(R.string.gray_cloth_price_lb_v2);
            List<PriceRange> productPriceRange = product.getCloth_kg_steps();
            if (productPriceRange != null) {
                // 对区间以价格从低到高排序
                Collections.sort(productPriceRange, new Comparator<PriceRange>() {
                    @Override
                    public int compare(PriceRange o1, PriceRange o2) {
                        if (o1.getPrice() > o2.getPrice()) {
                            return 1;
                        } else if (o1.getPrice() < o2.getPrice()) {
                            return -1;
                        } else {
                            if (o1.getFrom() > o2.getFrom()) {
                                return -1;
                            } else if (o2.getFrom() > o1.getFrom()) {
                                return 1;
                            }
                            return 0;
                        }
                    }
                });
            }
            if (productPriceRange != null && productPriceRange.size() > 0 && hasShowStep(productPriceRange)) {
                price = getPriceInRange(productPriceRange, mNum, product.getPub_cloth_price());
                mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(price)));
            } else {
                price = product.getPub_cloth_price();
                mTvPrice.setText(mTvPrice.getResources().getString(R.string.price_format_kg,
                        PriceUtils.getFormatPriceWithPrefix(product.getPub_cloth_price())));
            }

            // Unlike the TYPE_CHENG_PIN table, this one tints the price part rather than the
            // quantity, prints bounds without NumberUtils formatting and takes its minimum from
            // the cloth inventory's kg figure.
            final List<PriceRange> priceRanges = product.getCloth_kg_steps();
            if (priceRanges != null && priceRanges.size() > 0 && hasShowStep(priceRanges)) {
                SpannableStringBuilder style = new SpannableStringBuilder("");
                int size = priceRanges.size();
                int minOrder = product.getInventory_cloth() != null ? (int) product.getInventory_cloth().getMin_order_kg() : 0;
                boolean hasShow = false;
                for (int i = 0; i < size; i++) {
                    PriceRange item = priceRanges.get(i);
                    if (item.isShow()) {
                        // 价格部分使用深色
                        int start = style.toString().length();
                        style.append(PriceDisplayUtils.displayAreaPriceRange(mTvPriceRange.getContext(), unit, item.getPrice()));
                        int end = style.toString().length();
                        style.append("，购买量（");
                        if (item.getTo() > 0) {
                            style.append((item.getFrom() < minOrder ? minOrder : item.getFrom()) + "").append("~").append(item.getTo() + "");
                        } else {
                            style.append(">=").append((item.getFrom() < minOrder ? minOrder : item.getFrom()) + "");
                        }
                        style.append(PriceDisplayUtils.getUnit(mTvPriceRange.getContext(), unit));
                        style.append("）");
                        style.setSpan(new ForegroundColorSpan(mTvPriceRange.getContext().getResources().getColor(R.color.text_dark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (i < size - 1) {
                            style.append("\r\n");
                        }
                        hasShow = true;
                    }
                }
                mTvPriceRange.setText(style);
                mTvPriceRange.setVisibility(hasShow ? View.VISIBLE : View.GONE);
            } else {
                mTvPriceRange.setVisibility(View.GONE);
            }
        }
        // Totals use mNum truncated to an int, so a quantity of 10.5 is priced as 10.
        mTvTotalProductPrice.setText(PriceUtils.getFormatPriceWithPrefix(product.getAllPrice((int) mNum, price)));
        mTvDeposit.setText(PriceUtils.getFormatPriceWithPrefix(product.calculateDeposit((int) mNum, price)));

        // Empty-stock-bookable products can always press buy; other products need a positive
        // quantity.
        if (isEmptyStockUnlimitProduct(product)) {
            tvBuy.setEnabled(true);
        } else {
            tvBuy.setEnabled(mNum > 0);
        }
    }

    /**
     * True when any step is flagged to show. An empty list gives false.
     */
    private boolean hasShowStep(List<PriceRange> stepList) {
        boolean hasShow = false;
        for (PriceRange item : stepList) {
            if (item.isShow()) {
                hasShow = true;
                break;
            }
        }
        return hasShow;
    }

    /**
     * Maps the unit to the product's matching step list. Unknown units give null, which
     * updatePriceUI treats as having no table.
     */
    private List<PriceRange> getProductPriceRange(Product product, int unit) {
        switch (unit) {
            case UNIT_KG:
                return product.getProduct_kg_steps();
            case UNIT_YARD:
                return product.getProduct_yard_steps();
            case UNIT_METER:
                return product.getProduct_meter_steps();
            case UNIT_STRIP:
                return product.getProduct_tiao_steps();
            default:
                // do nothing
                return null;
        }
    }

    /**
     * True only when sellable stock for the current maturity and unit is zero or less and the
     * product allows ordering on empty stock. The quantity methods use it to skip their stock caps
     * and gates.
     */
    private boolean isEmptyStockUnlimitProduct(Product product) {
        return getMaxInventory(product.getInventory(maturity), maturity) <= 0 && product.isEmptyStockBuyableType();
    }

    /**
     * Returns the price of the first shown step, in list order, whose from is at or below num and
     * whose to is either 0 or less (open-ended) or above num. So from is inclusive and to is
     * exclusive. With steps (0 to 100 at 10) and (100, open, at 8): num 99 gives 10 and num 100
     * gives 8. If no step matches, defaultPrice is returned.
     */
    private float getPriceInRange(List<PriceRange> priceRanges, float num, float defaultPrice) {
        for (PriceRange item : priceRanges) {
            if (item.isShow() && num >= item.getFrom()) {
                if (item.getTo() <= 0) {
                    return item.getPrice();
                } else if (item.getTo() > 0 && num < item.getTo()) {
                    return item.getPrice();
                }
            }
        }
        return defaultPrice;
    }

    /**
     * Resets mNum for the current selection and shows the available stock. In TYPE_CHENG_PIN it
     * starts from the unit's minimum order and caps it at that unit's sellable stock, unless the
     * product can be booked on empty stock; TYPE_PEI_BU does the same in cloth kg. Example: a
     * 50-yard minimum with 30 sellable gives 30. It ends with updatePriceUI, so callers get a full
     * repaint.
     */
    private void updateSelectValueUI() {
        if (maturity == TYPE_CHENG_PIN) {
            switch (unit) {
                case UNIT_KG:
                    mTvStock.setText(getContext().getString(R.string.available_inventory_format_kg,
                            MathUtils.formatInventory(product.getInventory(maturity).getSellable_inventory_product_kg())));
                    mNum = product.getInventory(maturity).getMin_order_kg();
                    if (!isEmptyStockUnlimitProduct(product)
                            && mNum > product.getInventory(maturity).getSellable_inventory_product_kg()) {
                        mNum = product.getInventory(maturity).getSellable_inventory_product_kg();
                    }
                    break;
                case UNIT_YARD:
                    mTvStock.setText(getContext().getString(R.string.available_inventory_format_yard,
                            MathUtils.formatInventory(product.getInventory(maturity).getSellable_inventory_product_yard())));
                    mNum = product.getInventory(maturity).getMin_order_yard();
                    if (!isEmptyStockUnlimitProduct(product)
                            && mNum > product.getInventory(maturity).getSellable_inventory_product_yard()) {
                        mNum = product.getInventory(maturity).getSellable_inventory_product_yard();
                    }
                    break;
                case UNIT_METER:
                    mTvStock.setText(getContext().getString(R.string.available_inventory_format_meter,
                            MathUtils.formatInventory(product.getInventory(maturity).getSellable_inventory_product_meter())));
                    mNum = product.getInventory(maturity).getMin_order_meter();
                    if (!isEmptyStockUnlimitProduct(product)
                            && mNum > product.getInventory(maturity).getSellable_inventory_product_meter()) {
                        mNum = product.getInventory(maturity).getSellable_inventory_product_meter();
                    }
                    break;
                case UNIT_STRIP:
                    mTvStock.setText(getContext().getString(R.string.available_inventory_format_strip,
                            MathUtils.formatInventory(product.getInventory(maturity).getSellable_inventory_product_tiao())));
                    mNum = product.getInventory(maturity).getMin_order_tiao();
                    if (!isEmptyStockUnlimitProduct(product)
                            && mNum > product.getInventory(maturity).getSellable_inventory_product_tiao()) {
                        mNum = product.getInventory(maturity).getSellable_inventory_product_tiao();
                    }
                    break;
                default:
                    // do nothing
            }
        } else if (maturity == TYPE_PEI_BU) {
            mTvStock.setText(getContext().getString(R.string.available_inventory_format_kg,
                    MathUtils.formatInventory(product.getInventory(maturity).getSellable_inventory_cloth_kg())));
            mNum = product.getInventory(maturity).getMin_order_kg();
            if (!isEmptyStockUnlimitProduct(product)
                    && mNum > product.getInventory(maturity).getSellable_inventory_cloth_kg()) {
                mNum = product.getInventory(maturity).getSellable_inventory_cloth_kg();
            }
        }

        // Empty-stock-bookable products show a bookable label in place of the stock count.
        if (isEmptyStockUnlimitProduct(product)) {
            mTvStock.setText(getContext().getString(R.string.available_stock_format, "可预订"));
        }

        // Sample mode replaces the stock-based value with the sample minimum and hides the stock
        // line.
        if (attr == Product.ATTR_JIANYANG) {
            mNum = product.getDemo_goods_min_yard();
        }

        mTvStock.setVisibility(attr == Product.ATTR_JIANYANG ? View.GONE : View.VISIBLE);
        mTvNum.setText("" + MathUtils.formatInventory(mNum));

        updatePriceUI();
    }

    /**
     * False only in ATTR_DAHUO when the current unit's minimum order is larger than its sellable
     * stock, for example a minimum of 50 with 30 in stock; then no quantity can satisfy both
     * limits. ATTR_JIANYANG and unknown units always return true.
     */
    private boolean canChangeNum() {
        if (attr == Product.ATTR_DAHUO) {
            if (maturity == TYPE_CHENG_PIN) {
                switch (unit) {
                    case UNIT_KG:
                        if (product.getInventory(maturity).getMin_order_kg()
                                > product.getInventory(maturity).getSellable_inventory_product_kg()) {
                            return false;
                        }
                        break;
                    case UNIT_YARD:
                        if (product.getInventory(maturity).getMin_order_yard()
                                > product.getInventory(maturity).getSellable_inventory_product_yard()) {
                            return false;
                        }
                        break;
                    case UNIT_METER:
                        if (product.getInventory(maturity).getMin_order_meter()
                                > product.getInventory(maturity).getSellable_inventory_product_meter()) {
                            return false;
                        }
                        break;
                    case UNIT_STRIP:
                        if (product.getInventory(maturity).getMin_order_tiao()
                                > product.getInventory(maturity).getSellable_inventory_product_tiao()) {
                            return false;
                        }
                        break;
                    default:
                        // do nothing
                }
            } else if (maturity == TYPE_PEI_BU) {
                if (product.getInventory(maturity).getMin_order_kg()
                        > product.getInventory(maturity).getSellable_inventory_cloth_kg()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Formats the sample minimum and maximum into the range message.
     */
    private void showJianYangLimitNum() {
        Application.showToastShort(getContext().getResources().getString(R.string.tip_jianyang_num_limit,
                product.getDemo_goods_min_yard(), product.getDemo_goods_max_yard()));
    }

    /**
     * Receives the chosen maturity type, the quantity parsed from the label, the unit constant and
     * the attr when buy is pressed.
     */
    public interface IProductBuyCallback {
        void onClickBuy(int maturity, float count, int unit, int attr);
    }
}
