/*
 * Shows the shopping cart as a one-column list with a bottom bar for select-all, delete, checkout
 * and a running total of the checked items. The base recycler fragment loads the cart through
 * getRequestObservable. The presenter sends deletes and quantity changes to the server and reports
 * back through the executeOn callbacks. The adapter calls back through CartDelegate for check,
 * delete, plus, minus and typed quantities; each checks the amount against the item's stock and
 * minimum order before the presenter is asked. The edit flag switches between a normal mode (swipe
 * to delete, checkout) and an edit mode (multi-select, batch delete), and checkSelectUI refreshes
 * the bottom bar after every change.
 */
package com.obnorel.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aitsuki.swipe.SwipeMenuRecyclerView;
import com.obnorel.android.Application;
import com.obnorel.android.MainActivity;
import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SettlementCenterActivity;
import com.obnorel.android.adapter.CartListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetCartListResult;
import com.obnorel.android.base.BaseRecyclerClientFragment;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.event.CartChangedEvent;
import com.obnorel.android.event.ChangeToProductTabEvent;
import com.obnorel.android.model.CartItem;
import com.obnorel.android.model.Inventory;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.cart.CartListPresenter;
import com.obnorel.android.mvp.cart.CartListPresenterImpl;
import com.obnorel.android.mvp.cart.CartListView;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.LCEView;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 购物车列表界面
 *
 */

public class CartListFragment
        extends
        BaseRecyclerClientFragment<GetCartListResult, GetBaseListResultClientResponse<GetCartListResult>, CartListView, CartListPresenter>
        implements CartListView, CartListAdapter.CartDelegate {
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_NEED_TOP_BAR = "key_top_bar";

    /**
     * True while the cart is in multi-select edit mode; only setEditState and setNormalState
     * change it.
     */
    private boolean edit;
    /**
     * Built lazily by getDragAdapter, with this fragment as its delegate; the same instance is
     * handed to the base class from generateAdapter.
     */
    private CartListAdapter mDragAdapter;

    /**
     * Select-all toggle whose left icon shows whether every item is checked; this view and the
     * ones below are bound in initViews.
     */
    TextView mTvCheckAll;

    /**
     * Batch delete button, visible only in edit mode; its label carries the number of checked
     * items.
     */
    TextView mTvDelete;

    TextView mTvCheckout;

    /**
     * Part of the bottom bar hidden in edit mode with INVISIBLE, so it keeps its space and the bar
     * layout does not shift.
     */
    View other;

    /**
     * Shows the summed price of the checked items, as computed in checkSelectUI.
     */
    TextView mTvTotalPrice;


    View topBar;
    TextView mTvTitle;
    View mIvBack;
    TextView mTvRight;

    /**
     * Stays true when the fragment is created without arguments; when true, initViews hides the
     * back arrow.
     */
    private boolean needTopBar = true;
    /**
     * Unit labels loaded in initViews; onClickNum indexes them with 1 for kilograms, 2 for meters
     * and strips, and 0 for yards.
     */
    private String[] unitNames = new String[0];

    /**
     * Puts the flag into the arguments Bundle, so Android hands it back when it re-creates the
     * fragment.
     */
    public static CartListFragment newInstance(boolean needTopBar) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEED_TOP_BAR, needTopBar);
        CartListFragment fragment = new CartListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            needTopBar = arguments.getBoolean(KEY_NEED_TOP_BAR, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter decides whether a resume should reload; the first refresh flag is true
        // only when the list currently holds no items.
        if (presenter.isNeedRefreshWhenResume()) {
            refresh(getAdapter().getDataSize() <= 0, true);
            checkSelectUI();
        }
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_cart_list;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_list_cart);
    }

    @Override
    public CartListPresenter createPresenter() {
        return new CartListPresenterImpl();
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return getDragAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CartChangedEvent event) {
        // Asks the presenter to mark the list for reloading before refreshing, then updates the
        // bottom bar.
        presenter.checkUIRefresh();
        refresh(getAdapter().getDataSize() <= 0, true);
        checkSelectUI();
    }

    void clickBack() {
        getActivity().onBackPressed();
    }

    /**
     * The right action button switches between edit and normal mode.
     */
    protected void onActionRightClick(View v) {
        if (edit) {
            setNormalState();
        } else {
            setEditState();
        }
    }

    private void setEditState() {
        // Open swipe menus are closed before swiping is turned off, so no row is left stuck half
        // open in multi-select mode.
        mTvRight.setText(R.string.done);
        ((SwipeMenuRecyclerView) getRecyclerView()).closeMenus();
        mDragAdapter.setEnableSwipe(false);
        mDragAdapter.setMultiSelect(true);
        mTvCheckout.setVisibility(View.GONE);
        mTvDelete.setVisibility(View.VISIBLE);
        other.setVisibility(View.INVISIBLE);
        edit = true;
    }

    private void setNormalState() {
        // The reverse of setEditState: swiping is back on, selection is single, and checkout
        // replaces delete.
        mTvRight.setText(R.string.edit);
        ((SwipeMenuRecyclerView) getRecyclerView()).closeMenus();
        mDragAdapter.setEnableSwipe(true);
        mDragAdapter.setMultiSelect(false);
        mTvCheckout.setVisibility(View.VISIBLE);
        mTvDelete.setVisibility(View.GONE);
        other.setVisibility(View.VISIBLE);
        edit = false;
    }

    @Override
    protected boolean needLoadMore() {
        // The whole cart comes back in one request, so no next page is ever fetched.
        return false;
    }

    @Override
    protected void onInitAfter() {

    }

    void clickCheckAll() {
        ((CartListAdapter) getAdapter()).toggleCheckAll();
        checkSelectUI();
    }

    void clickDelete() {
        // The checked items are captured at this point, and the dialog's confirm handler sends
        // exactly this list. When nothing is checked, no dialog is shown.
        final List<CartItem> list = ((CartListAdapter) getAdapter()).getCheckList();
        if (list == null || list.size() <= 0) return;

        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message_delete_cart_item_selected)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteBatch(list);
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(View parentView, int position) {
        super.onItemClick(parentView, position);
        // Tapping a row opens the product pager for that item's product; rows without a product do
        // nothing.
        CartItem cartItem = (CartItem) getAdapter().getItem(position);
        if (cartItem != null && cartItem.getProduct() != null) {
            ProductListViewPagerActivity.goProductListVP(getActivity(), cartItem.getProduct());
        }
    }

    @Override
    protected boolean needDivider() {
        return true;
    }

    @Override
    public void onClickCheckChanged(CartItem cartItem) {

        // Items whose product is off the shelf, or missing, cannot be checked or unchecked.
        if (cartItem.getProduct() != null && cartItem.getProduct().isIs_on_shelf()) {
            ((CartListAdapter) getAdapter()).toggleCheck(cartItem);
            checkSelectUI();
        }
    }

    @Override
    public void onClickDelete(final CartItem cartItem) {
        // Swipe-menu delete of a single item, confirmed by a dialog before the presenter is
        // called.
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.dialog_message_delete_cart_item)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDelete(cartItem);
                    }
                })
                .show();
    }

    // 购买类型: 20 剪样; 单位: 20 公斤, 30 码, 40 米, 50 条
    @Override
    public void onClickPlus(final CartItem cartItem) {
        // Quantity changes need an on-shelf product and either enough stock to meet the minimum
        // order or a product that may be ordered with no stock.
        if (cartItem.getProduct() != null && cartItem.getProduct().isIs_on_shelf()) {
            if (canChangeNum(cartItem.getBuy_type(), cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())
                    || isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())) {
                Product product = cartItem.getProduct();
                Inventory inventory = product.getInventory(cartItem.getMaturity());
                float num = cartItem.getBuy_nums();
                // Bulk items step by 10, samples by 1. For any other buy type, num is unchanged
                // and the same amount is sent again.
                float goal = num + 10;
                if (cartItem.getBuy_type() == Product.ATTR_JIANYANG) {
                    num = cartItem.getBuy_nums() + 1;
                    // A sample quantity outside the product's demo range is dropped silently.
                    if (checkJianYangWith(num, product)) {
                    } else {
                        return;
                    }
                } else if (cartItem.getBuy_type() == Product.ATTR_DAHUO) {
                    float maxNum = getMaxInventory(inventory, cartItem.getBuy_unit(), cartItem.getMaturity());
                    // With no sellable stock, adding is refused with a sold-out toast, unless the
                    // product may be ordered without stock; in that case maxNum is 0 and the goal
                    // is taken without a cap.
                    if (maxNum <= 0 && !isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())) {
                        Application.showToastShort(R.string.tip_no_inventory_soldout);
                        return;
                    }
                    switch (cartItem.getBuy_unit()) {
                        case Product.UNIT_KG:
                            // Example: stock 100, reserve 20, 30 in cart: the goal of 40 fits
                            // under 80 and is used. With 75 in cart the goal of 85 does not fit,
                            // so num is set to maxNum, 100.
                            if (maxNum == 0 || goal <= maxNum - inventory.getReserve_kg()) {
                                num = goal;
                            } else {
                                num = maxNum;
                            }
                            break;
                        case Product.UNIT_YARD:
                            if (maxNum == 0 || goal <= maxNum - inventory.getReserve_yard()) {
                                num = goal;
                            } else {
                                num = maxNum;
                            }
                            break;
                        case Product.UNIT_METER:
                            if (maxNum == 0 || goal <= maxNum - inventory.getReserve_meter()) {
                                num = goal;
                            } else {
                                num = maxNum;
                            }
                            break;
                        case Product.UNIT_STRIP:
                            if (maxNum == 0 || goal <= maxNum - inventory.getReserve_tiao()) {
                                num = goal;
                            } else {
                                num = maxNum;
                            }
                            break;
                    }

                }
                // Sent even when num did not change, for example for a buy type other than bulk or
                // sample.
                presenter.requestUpdateNums(cartItem, num);
            }

        }
    }

    @Override
    public void onClickMinus(final CartItem cartItem) {

        if (cartItem.getProduct() != null && cartItem.getProduct().isIs_on_shelf()) {
            if (canChangeNum(cartItem.getBuy_type(), cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())
                    || isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())) {
                Product product = cartItem.getProduct();
                Inventory inventory = product.getInventory(cartItem.getMaturity());
                // Unlike onClickPlus, a missing inventory for this maturity ends the call before
                // any quantity is computed.
                if (inventory == null) return;
                float num = cartItem.getBuy_nums();
                float goal = num - 10;
                if (cartItem.getBuy_type() == Product.ATTR_JIANYANG) {
                    goal = num - 1;
                    // A sample goal outside the demo range ends the call without a request.
                    if (checkJianYangWith(goal, product)) {
                    } else {
                        return;
                    }
                    if (goal >= cartItem.getProduct().getDemo_goods_min_yard()) {
                        num = goal;
                    }
                } else if (cartItem.getBuy_type() == Product.ATTR_DAHUO) {
                    // For bulk items, the step down is kept only if it stays positive and at or
                    // above the minimum order for the unit. Example: 25 kg in cart, minimum 20:
                    // the goal of 15 is rejected, and the unchanged 25 is still sent.
                    switch (cartItem.getBuy_unit()) {
                        case Product.UNIT_KG:
                            if (goal > 0 && goal >= inventory.getMin_order_kg()) {
                                num = goal;
                            }
                            break;
                        case Product.UNIT_YARD:
                            if (goal > 0 && goal >= inventory.getMin_order_yard()) {
                                num = goal;
                            }
                            break;
                        case Product.UNIT_METER:
                            if (goal > 0 && goal >= inventory.getMin_order_meter()) {
                                num = goal;
                            }
                            break;
                        case Product.UNIT_STRIP://条
                            if (goal > 0 && goal >= inventory.getMin_order_tiao()) {
                                num = goal;
                            }
                            break;
                    }
                }
                presenter.requestUpdateNums(cartItem, num);
            }
        }
    }

    @Override
    public void onClickNum(final CartItem cartItem) {

        if (cartItem.getProduct() != null && cartItem.getProduct().isIs_on_shelf()) {
            if (canChangeNum(cartItem.getBuy_type(), cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())
                    || isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())) {
                // Dialog for typing a quantity directly, prefilled with the current amount as a
                // float string, such as 25.0, with the cursor at the end.
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bug_num, null);
                final EditText etNum = (EditText) view.findViewById(R.id.et_num);
                etNum.setText("" + cartItem.getBuy_nums());
                etNum.setSelection(etNum.getText().toString().length());
                final View tvAll = view.findViewById(R.id.tv_all);
                // The fill-max button is hidden for samples and for products ordered with no
                // stock, since neither has a stock figure to fill in.
                if (cartItem.getBuy_type() == Product.ATTR_JIANYANG) {
                    tvAll.setVisibility(View.GONE);
                } else {
                    tvAll.setVisibility(isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct()) ? View.GONE : View.VISIBLE);
                }
                tvAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cartItem.getBuy_type() == Product.ATTR_DAHUO) {
                            Product product = cartItem.getProduct();
                            int maturity = cartItem.getMaturity();
                            Inventory inventory = product.getInventory(maturity);
                            // The cast drops the fraction of the sellable stock; for example,
                            // 123.7 fills in as 123.
                            int num = (int) getMaxInventory(inventory, cartItem.getBuy_unit(), maturity);
                            if (num <= 0) {
                                Application.showToastShort(R.string.tip_no_inventory_soldout);
                                return;
                            }
                            etNum.setText("" + num);
                            etNum.setSelection(etNum.getText().toString().length());
                        } else if (cartItem.getBuy_type() == Product.ATTR_JIANYANG) {
                            Product product = cartItem.getProduct();
                            // For samples, the button fills in the product's largest allowed demo
                            // length.
                            int maxNum = getMaxJianYang(product);
                            etNum.setText("" + maxNum);
                            etNum.setSelection(etNum.getText().toString().length());
                        }
                    }
                });
                new CustomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.buy_count))
                        .setContentView(view)
                        .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                float num = 0;
                                String numText = etNum.getText().toString().trim();
                                // Empty text leaves the dialog open and sends nothing.
                                if (TextUtils.isEmpty(numText)) {
                                    return;
                                }
                                num = Float.parseFloat(numText);
                                if (cartItem.getBuy_type() == Product.ATTR_DAHUO) {
                                    float inputNum = num;
                                    Inventory inventory = cartItem.getProduct().getInventory(cartItem.getMaturity());
                                    // type picks the unitNames label for the minimum-order toast
                                    // and stays 0 for yards; minNum keeps the minimum for that
                                    // message.
                                    int type = 0;
                                    float minNum = 0;
                                    switch (cartItem.getBuy_unit()) {
                                        case Product.UNIT_KG:
                                            type = 1;
                                            minNum = inventory.getMin_order_kg();
                                            // Any amount that is zero or below the minimum order
                                            // is zeroed here, so the check below can tell a
                                            // too-small entry from an empty one.
                                            if (num > 0 && num >= inventory.getMin_order_kg()) {
                                            } else {
                                                num = 0;
                                            }
                                            break;
                                        case Product.UNIT_YARD:
                                            minNum = inventory.getMin_order_yard();
                                            if (num > 0 && num >= inventory.getMin_order_yard()) {
                                            } else {
                                                num = 0;
                                            }
                                            break;
                                        case Product.UNIT_METER:
                                            type = 2;
                                            minNum = inventory.getMin_order_meter();
                                            if (num > 0 && num >= inventory.getMin_order_meter()) {
                                            } else {
                                                num = 0;
                                            }
                                            break;
                                        case Product.UNIT_STRIP:
                                            type = 2;
                                            minNum = inventory.getMin_order_tiao();
                                            if (num > 0 && num >= inventory.getMin_order_tiao()) {
                                            } else {
                                                num = 0;
                                            }
                                            break;
                                        default:
                                            // For an unknown unit, num becomes 0 and minNum stays
                                            // 0, so the entry is rejected without a toast.
                                            num = 0;
                                            break;
                                    }

                                    // 输入值低于起订量
                                    if (inputNum > 0 && num <= 0) {
                                        if (minNum > 0) {
                                            Application.showToastShort("不得低于最低起订量:" + minNum + unitNames[type]);
                                        }
                                        return;
                                    }
                                    // checkNum caps the amount at sellable stock, or returns -1
                                    // after its own toast. Products ordered with no stock skip the
                                    // cap, so an entry of 0 there just leaves the dialog open.
                                    if (!isEmptyStockUnlimitProduct(cartItem.getMaturity(), cartItem.getBuy_unit(), cartItem.getProduct())) {
                                        num = checkNum(cartItem.getProduct(), cartItem.getBuy_unit(), cartItem.getMaturity(), num);
                                    }
                                } else if (cartItem.getBuy_type() == Product.ATTR_JIANYANG) {

                                    // Sample entries must fall inside the product's demo range;
                                    // otherwise a toast shows both limits and the dialog stays
                                    // open.
                                    if (checkJianYangWith(num, cartItem.getProduct())) {
                                    } else {
                                        showJianYangLimitNum(cartItem.getProduct());
                                        return;
                                    }
                                } else {
                                    // Buy types other than bulk and sample can never be updated
                                    // from this dialog.
                                    num = 0;
                                }
                                // Only a positive result is sent and closes the dialog; every
                                // rejection above leaves it open for another try.
                                if (num > 0) {
                                    presenter.requestUpdateNums(cartItem, num);
                                    dialog.dismiss();
                                }

                            }
                        })
                        .setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Focus and the soft keyboard are given to the field once the
                                // dialog is shown, and taken back when it is dismissed.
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
                        .setNegative(R.string.cancel, null)
                        .show();
            }
        }


    }

    private void showJianYangLimitNum(Product product) {
        // The toast formats the product's demo minimum and maximum into the limit message.
        Application.showToastShort(getContext().getResources().getString(R.string.tip_jianyang_num_limit, product.getDemo_goods_min_yard(), product.getDemo_goods_max_yard()));
    }

    // 成熟度: 1 坯布, 2 成品
    private float getMaxInventory(Inventory inventory, int buyUnit, int maturity) {
        // Finished goods return the sellable stock in the requested unit, and an unknown unit
        // falls through to the next case. Greige cloth always reports its stock in kilograms,
        // whatever the unit. Any other maturity gives 0.
        switch (maturity) {
            case Product.TYPE_CHENG_PIN:
                switch (buyUnit) {
                    case Product.UNIT_KG:
                        return inventory.getSellable_inventory_product_kg();
                    case Product.UNIT_YARD:
                        return inventory.getSellable_inventory_product_yard();
                    case Product.UNIT_METER:
                        return inventory.getSellable_inventory_product_meter();
                    case Product.UNIT_STRIP:
                        return inventory.getSellable_inventory_product_tiao();
                }
                // falls through
            case Product.TYPE_PEI_BU:
                return inventory.getSellable_inventory_cloth_kg();
        }
        return 0;
    }

    /**
     * Only bulk items are checked: the result is false when the minimum order for the unit is
     * larger than the sellable stock. Example: minimum 50 kg, sellable 30 kg gives false. Samples
     * and other buy types always pass.
     */
    private boolean canChangeNum(int buy_type, int maturity, int buy_unit, Product product) {
        if (buy_type == Product.ATTR_DAHUO) {
            if (maturity == Product.TYPE_CHENG_PIN) {
                switch (buy_unit) {
                    case Product.UNIT_KG:
                        if (product.getInventory(maturity).getMin_order_kg() > product.getInventory(maturity).getSellable_inventory_product_kg()) {
                            return false;
                        }
                        break;
                    case Product.UNIT_YARD:
                        if (product.getInventory(maturity).getMin_order_yard() > product.getInventory(maturity).getSellable_inventory_product_yard()) {
                            return false;
                        }
                        break;
                    case Product.UNIT_METER:
                        if (product.getInventory(maturity).getMin_order_meter() > product.getInventory(maturity).getSellable_inventory_product_meter()) {
                            return false;
                        }
                        break;
                    case Product.UNIT_STRIP:
                        if (product.getInventory(maturity).getMin_order_tiao() > product.getInventory(maturity).getSellable_inventory_product_tiao()) {
                            return false;
                        }
                        break;
                }
            } else if (maturity == Product.TYPE_PEI_BU) {
                if (product.getInventory(maturity).getMin_order_kg() > product.getInventory(maturity).getSellable_inventory_cloth_kg()) {
                    return false;
                }
            }
        }
        return true;
    }

    private float checkNum(Product product, int unit, int maturity, float num) {
        // -1 marks a rejected amount: the caller sends only positive values, so every -1 path ends
        // in no request.
        if (num <= 0) {
            Application.showToastShort(R.string.tip_limit_less_count);
            return -1;
        }
        Inventory inventory = product.getInventory(maturity);
        switch (unit) {
            case Product.UNIT_KG:
                // Below the minimum gives a toast and -1. Above the sellable stock, the stock
                // figure is returned instead. Example: minimum 10, stock 80, entry 100 returns 80,
                // and entry 5 returns -1.
                if (num < inventory.getMin_order_kg()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_kg_format, MathUtils.formatInventory(inventory.getMin_order_kg())));
                    return -1;
                }
                if (num > getMaxInventory(inventory, unit, maturity)) {
                    return getMaxInventory(inventory, unit, maturity);
                } else {
                    return num;
                }
            case Product.UNIT_YARD:
                if (num < inventory.getMin_order_yard()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format, MathUtils.formatInventory(inventory.getMin_order_yard())));
                    return -1;
                }
                if (num > getMaxInventory(inventory, unit, maturity)) {
                    return getMaxInventory(inventory, unit, maturity);
                } else {
                    return num;
                }
            case Product.UNIT_METER:
                if (num < inventory.getMin_order_meter()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_yard_format, MathUtils.formatInventory(inventory.getMin_order_meter())));
                    return -1;
                }
                if (num > getMaxInventory(inventory, unit, maturity)) {
                    return getMaxInventory(inventory, unit, maturity);
                } else {
                    return num;
                }
            case Product.UNIT_STRIP:
                if (num < inventory.getMin_order_tiao()) {
                    Application.showToastShort(getContext().getString(R.string.limit_buy_count_strip_format, MathUtils.formatInventory(inventory.getMin_order_tiao())));
                    return -1;
                }
                if (num > getMaxInventory(inventory, unit, maturity)) {
                    return getMaxInventory(inventory, unit, maturity);
                } else {
                    return num;
                }

        }
        // An unknown unit is rejected without a toast.
        return -1;
    }

    private boolean isEmptyStockUnlimitProduct(int maturity, int buyUnit, Product product) {
        // True when nothing is sellable for this maturity and unit, and the product type may still
        // be ordered. Callers then allow changes that canChangeNum would block, and skip the stock
        // caps.
        return getMaxInventory(product.getInventory(maturity), buyUnit, maturity) <= 0 && product.isEmptyStockBuyableType();
    }

    private boolean checkJianYangWith(float num, Product product) {
        // Both ends of the demo range are inclusive: with limits 1 and 5, both 1 and 5 pass and
        // 5.5 fails.
        if (num >= product.getDemo_goods_min_yard() && num <= product.getDemo_goods_max_yard()) {
            return true;
        }
        return false;
    }

    private int getMaxJianYang(Product product) {
        return product.getDemo_goods_max_yard();
    }

    private void checkSelectUI() {
        // The check-all icon reflects the adapter's state. The delete label includes the count
        // only when at least one item is checked.
        mTvCheckAll.setCompoundDrawablesWithIntrinsicBounds(((CartListAdapter) getAdapter()).isCheckAll()
                ? R.mipmap.ic_checkbox_checked
                : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
        int num = ((CartListAdapter) getAdapter()).getCheckSize();
        if (num > 0) {
            mTvDelete.setText(getResources().getString(R.string.delete_format, num));
        } else {
            mTvDelete.setText(R.string.delete);
        }

        CartListAdapter adapter = (CartListAdapter) getAdapter();
        List<CartItem> checkList = adapter.getCheckList();
        float totalPrice = 0f;
        // The total is the sum of the adapter's unit price times the quantity for each checked
        // item. Example: 12.5 × 4 plus 3 × 10 gives 80.
        for (CartItem cartItem : checkList) {
            totalPrice = totalPrice + (adapter.getCartItemPrice(cartItem) * cartItem.getBuy_nums());
        }
        mTvTotalPrice.setText(PriceUtils.getFormatPriceWithPrefix(totalPrice));
    }

    private CartListAdapter getDragAdapter() {
        if (mDragAdapter == null) {
            mDragAdapter = new CartListAdapter(this);
        }
        return mDragAdapter;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTvCheckAll = (TextView) view.findViewById(R.id.tv_check_all);
        mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
        mTvCheckout = (TextView) view.findViewById(R.id.tv_checkout);
        other = view.findViewById(R.id.ly_other);
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);

        topBar = view.findViewById(R.id.inner_action_bar);
        mIvBack = view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);

        // The unit labels are loaded here, so onClickNum's minimum-order toast depends on
        // initViews having run.
        unitNames = getContext().getResources().getStringArray(R.array.unit_array);

        // The back arrow shows only when the fragment was created with needTopBar false.
        mIvBack.setVisibility(needTopBar ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionRightClick(v);
            }
        });
        view.findViewById(R.id.tv_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckAll();
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDelete();
            }
        });
        view.findViewById(R.id.tv_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckout();
            }
        });

        mTvTitle.setText(R.string.cart_list);
        mTvRight.setText(R.string.edit);
        ((LCEView) mLceView).setEmptyIcon(R.mipmap.ic_empty_cart);
        ((LCEView) mLceView).setOnEmptyActionClickListener(getString(R.string.pick_lace), new LCEView.OnActionClickListener() {
            @Override
            public void onClickLECRefresh() {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("key_choose_product", true);
                startActivity(intent);
                EventBus.getDefault().post(new ChangeToProductTabEvent());
            }
        });
    }

    void clickCheckout() {
        // Checkout goes ahead only with at least one checked item. Any checked item that is
        // missing its product or is off the shelf stops it with a toast to remove that item first.
        if (getAdapter().getDataSize() <= 0) return;
        List<CartItem> cartItems = ((CartListAdapter) getAdapter()).getCheckList();
        if (cartItems != null && cartItems.size() > 0) {
            if (cartItems != null) {
                for (CartItem item : cartItems) {
                    if (item.getProduct() == null || !item.getProduct().isIs_on_shelf()) {
                        Application.showToastShort("请先移除已下架的商品~");
                        return;
                    }
                }
            }
            // The checked list is handed to the settlement screen as it is.
            SettlementCenterActivity.goSettlementCenter(getActivity(), cartItems);
        } else {
            Application.showToastShort(getString(R.string.tip_empty_checkout));
        }
    }

    @Override
    public void executeOnDeleteItemSuccess(CartItem cartItem) {
        // When the last item is gone, the empty view is shown and edit mode is left, because the
        // edit controls have nothing to act on. The global cart count is then set to what remains.
        getAdapter().removeItem(cartItem);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
            setNormalState();
        }
        checkSelectUI();
        Application.setCartNums(getAdapter().getDataSize());
    }

    @Override
    public void executeOnDeleteItemSuccess(List<CartItem> cartItems) {
        ((CartListAdapter) getAdapter()).removeItems(cartItems);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
            setNormalState();
        }
        checkSelectUI();
        Application.setCartNums(getAdapter().getDataSize());
    }

    @Override
    public void executeOnUpdateItem(CartItem cartItem) {
        // The whole list is redrawn rather than one row, and the total is recomputed for the new
        // quantity.
        getAdapter().notifyDataSetChanged();
        checkSelectUI();
    }

    @Override
    public void executeOnLoadData(int action, IPagerResult result, boolean hasNext) {
        // After the base class binds the new data, the adapter re-evaluates its checked set
        // against it. The global cart count is set from the loaded page size once no further page
        // is reported.
        super.executeOnLoadData(action, result, hasNext);
        ((CartListAdapter) getAdapter()).checkSelectedItems();
        checkSelectUI();
        if (!hasNext) Application.setCartNums(result.getLoadPageSize());
    }

    @Override
    public void showEmpty(String msg) {
        // An empty cart also resets the global cart count to 0 and clears the selection state in
        // the bottom bar.
        super.showEmpty(msg);
        ((CartListAdapter) getAdapter()).checkSelectedItems();
        Application.setCartNums(0);
        checkSelectUI();
    }

    @Override
    public void showError(String msg, int e) {
        super.showError(msg, e);
        // On a load error, the items are cleared, so the bar and the cart count show zero instead
        // of stale data.
        getAdapter().clear();
        ((CartListAdapter) getAdapter()).checkSelectedItems();
        Application.setCartNums(0);
        checkSelectUI();
    }

    @Override
    protected void onAccountSignIn(AccountSignInEvent event) {
        super.onAccountSignIn(event);
        // Signing in or out changes whose cart is shown, so both handlers force a fresh load.
        presenter.checkUIRefresh();
        tryToRefresh(true, true);
    }

    @Override
    protected void onAccountSignOut(AccountSignOutEvent event) {
        presenter.checkUIRefresh();
        tryToRefresh(true, true);
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetCartListResult>> getRequestObservable
            (ApiService apiService, int page, int pageSize) {
        // page and pageSize are not used: the whole cart is fetched in one call.
        return apiService.getCartList();
    }
}
