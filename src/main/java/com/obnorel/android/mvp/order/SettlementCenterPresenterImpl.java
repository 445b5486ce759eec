/*
 * Drives a checkout screen: it takes the products chosen by the caller, resolves a delivery
 * address, asks the server to price them as up to two sub-orders (bulk goods and samples), then
 * creates those orders and fetches payment info for them. init must run before
 * requestSettlementInfo, because the pricing request and the local fallback read the product
 * arrays. requestSettlementInfo fills the pre-order fields, and requestCreateOrder turns those
 * into parallel arrays for the create call. When the server reports no usable address, the
 * pre-orders are built locally from product data instead. Created orders, the invoice, delivery
 * flags and cached memos persist across calls and feed later requests.
 */
package com.obnorel.android.mvp.order;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.CreateOrderResultResponse;
import com.obnorel.android.api.response.CreateOrderResultResponseV2;
import com.obnorel.android.api.response.GetDefAddressResultResponse;
import com.obnorel.android.api.response.GetInvoiceResponse;
import com.obnorel.android.api.response.GetPayInfoResultResponse;
import com.obnorel.android.api.response.SaveInvoiceResponse;
import com.obnorel.android.api.result.CreateOrderResultV2;
import com.obnorel.android.model.Address;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps two pairs of orders: pre-orders, which describe the priced cart, and created orders, which
 * are set only after a create call succeeds and which gate payment.
 */
public class SettlementCenterPresenterImpl extends MvpBasePresenter<SettlementCenterView>
        implements SettlementCenterPresenter {

    /**
     * This code, 407 and the local 2457 are the three results that onNext routes to the local
     * pre-order fallback instead of an error screen.
     */
    private static final int SERVER_ERROR_NO_ADDRESS = 402;
    /**
     * Produced locally when no address id above zero can be resolved, so the "no address" case
     * reaches the same onNext branch as the server's address errors.
     */
    private static final int CODE_NO_SET_ADDRESS = 2457; // 未设置默认收货地址
    /**
     * Besides triggering the fallback, this code shows the server message and restores the
     * previously selected address.
     */
    private static final int SERVER_ERROR_LIMIT_ADDRESS = 407;
    /**
     * products, units, maturitys, nums and buyTypes are parallel: index i of each array describes
     * products.get(i), so every array must be at least as long as products.
     */
    private ArrayList<Product> products;
    private int[] units;
    private int[] maturitys;
    private int[] nums;
    private int[] buyTypes;
    /**
     * When above zero, pricing and creation use the answer-based server calls and ignore the
     * per-product arrays.
     */
    private int answerId;
    /**
     * Assigned only in the constructor, so it is always false; it is still sent as the sample
     * delivery flag in both the pricing and create calls.
     */
    private final boolean isNeedDemoGoodsDelivery;
    /**
     * Bulk-goods delivery flag sent with the pricing request; changing it through
     * setNeedBigGoodsDelivery triggers a repricing.
     */
    private boolean isNeedBigGoodsDelivery;

    private Address buyerAddressInfo;
    /**
     * Id of the server's default address as last seen: 0 before the first response, -1 when the
     * server has no default.
     */
    private long defAddressId;

    private String memo, memo1, memo2;
    /**
     * Set either from the server's pricing response or by generatePreOrderNoAddress; either may be
     * null when the cart has no items of that type.
     */
    private Order mPreJianYangOrder; // 下单前提取的两个子订单信息
    private Order mPreDaHuoOrder;
    /**
     * Non-null only after a successful create call; hasCreatedOrder and requestPayInfo read these.
     */
    private Order mCreatedJianYangOrder; // 下单后返回的两个子订单信息
    private Order mCreatedDaHuoOrder;
    private boolean isNeedInvoice;
    /**
     * The address held before the last setBuyerAddressInfo call, restored when the server rejects
     * the new one with code 407.
     */
    private Address preBuyerAddressInfo;
    private Invoice invoice;
    /**
     * Memos keyed by order item id; handleOrderItemBuyTypes copies them onto the pre-order items,
     * so memos survive each repricing that replaces those items.
     */
    private Map<Integer, String> cacheMemos;


    /**
     * The memo cache must exist before any setLocalMemo or repricing call, since both read it
     * without a null check.
     */
    public SettlementCenterPresenterImpl() {
        isNeedDemoGoodsDelivery = false;
        cacheMemos = new HashMap<>();
    }

    /**
     * Stores the caller's arrays as references, so later changes to them by the caller affect the
     * next pricing request.
     */
    @Override
    public void init(int answerId, ArrayList<Product> products, int[] maturitys, int[] nums, int[] units, int[] buyTypes) {
        this.products = products;
        this.maturitys = maturitys;
        this.nums = nums;
        this.units = units;
        this.answerId = answerId;
        this.buyTypes = buyTypes;
    }

    /**
     * Remembers the outgoing address first, so a 407 response can roll the selection back, then
     * reprices with a loading view because freight depends on the address.
     */
    @Override
    public void setBuyerAddressInfo(Address address) {
        preBuyerAddressInfo = buyerAddressInfo;
        buyerAddressInfo = address;
        // 每次重新选择地址之后重新请求结算信息及运费
        requestSettlementInfo(true);
    }

    /**
     * Builds both pre-orders from local product data when the server cannot price the cart. Items
     * are split by buyTypes[i]: with buyTypes [bulk, sample, bulk], items 0 and 2 go to the bulk
     * order and item 1 to the sample order. Any other buy type builds an item but adds it to
     * neither order. Bulk orders total deposit and unit price times quantity; sample orders total
     * deposit and demo price times quantity.
     */
    private void generatePreOrderNoAddress() {
        mPreJianYangOrder = null;
        mPreDaHuoOrder = null;
        float daHuoDeposit = 0f;
        float daHuoAmount = 0f;
        float yangJianDeposit = 0f;
        float yangJianAmount = 0f;
        // Both order fields are reset to null above, so an order is created only if at least one
        // item of its type exists in this pass.
        for (int i=0; i<products.size(); i++) {
            Product product = products.get(i);
            OrderItem orderItem = new OrderItem();
            orderItem.setBuy_nums(nums[i]);
            orderItem.setBuy_unit(units[i]);
            // Bulk items keep this price; sample items overwrite it below with the demo price.
            orderItem.setReal_unit_price(product.unitPrice(maturitys[i], units[i]));
            // Uses the first media's file URL as the thumbnail, or an empty string when there is
            // no media list or it is empty.
            orderItem.setSku_thumb(product.getMedias()!=null && product.getMedias().size()>0 ?
                    product.getMedias().get(0).getFile_url() : "");
            orderItem.setSku_name(product.getObnorel_code());
            orderItem.setSku_id(product.getId());
            orderItem.setMaturity(maturitys[i]);
            int buyType = buyTypes[i];
            List<OrderItem> orderItems = null;
            // The first item of a type creates its order and item list; later items of that type
            // append to the same list.
            if (buyType == Product.ATTR_DAHUO) {
                if (mPreDaHuoOrder == null) {
                    mPreDaHuoOrder = new Order();
                    mPreDaHuoOrder.setLocalBuyType(Product.ATTR_DAHUO);
                    orderItems = new ArrayList<>();
                    mPreDaHuoOrder.setOrder_items(orderItems);
                }else {
                    orderItems = mPreDaHuoOrder.getOrder_items();
                }
                daHuoDeposit += product.calculateDeposit(nums[i], maturitys[i], units[i]);
                // Example: a unit price of 12.5 for the chosen maturity and unit with nums[i] = 4
                // adds 50 to the bulk amount.
                daHuoAmount += product.unitPrice(maturitys[i], units[i]) * nums[i];
            } else if (buyType == Product.ATTR_JIANYANG) {
                if (mPreJianYangOrder == null) {
                    mPreJianYangOrder = new Order();
                    mPreJianYangOrder.setLocalBuyType(Product.ATTR_JIANYANG);
                    orderItems = new ArrayList<>();
                    mPreJianYangOrder.setOrder_items(orderItems);
                }else {
                    orderItems = mPreJianYangOrder.getOrder_items();
                }
                yangJianDeposit += product.calculateDeposit(nums[i], maturitys[i], units[i]);
                // A sample is priced at the product's demo price, strip or yard, as the cart shows it.
                String demoPrice = product.isIs_tiao() ? product.getDemo_goods_price_tiao() : product.getDemo_goods_price_yard();
                // An empty demo price counts as 0. Example: a price of "8.5" with nums[i] = 3 sets
                // the item price to 8.5 and adds 25.5 to the sample amount.
                float samplePrice = TextUtils.isEmpty(demoPrice) ? 0 : Float.parseFloat(demoPrice);
                orderItem.setReal_unit_price(samplePrice);
                yangJianAmount += samplePrice * nums[i];
            }
            // Stays null for buy types that are neither bulk nor sample, so those items are
            // dropped.
            if (orderItems != null) {
                orderItems.add(orderItem);
            }
        }
        // Totals are written only to orders that exist, so a cart of samples leaves the bulk order
        // null rather than an empty order with zero totals.
        if (mPreDaHuoOrder != null) {
            mPreDaHuoOrder.setOrigin_deposit_amount(daHuoDeposit);
            mPreDaHuoOrder.setSku_real_amount(daHuoAmount);
        }
        if (mPreJianYangOrder != null) {
            mPreJianYangOrder.setOrigin_deposit_amount(yangJianDeposit);
            mPreJianYangOrder.setSku_real_amount(yangJianAmount);
        }
    }

    /**
     * Re-tags every pre-order item with its order's buy type and its cached memo. Items replaced
     * by a server response or a local rebuild do not carry these local fields, so this must run
     * after each assignment of the pre-orders. An id with no cached memo sets the memo to null.
     */
    private void handleOrderItemBuyTypes() {
        if(mPreDaHuoOrder != null && mPreDaHuoOrder.getOrder_items() != null) {
            for (OrderItem orderItem : mPreDaHuoOrder.getOrder_items()) {
                orderItem.setLocalMemo(cacheMemos.get(orderItem.getId()));
                orderItem.setLocalBuyType(Product.ATTR_DAHUO);
            }
        }
        if(mPreJianYangOrder != null && mPreJianYangOrder.getOrder_items() != null) {
            for (OrderItem orderItem : mPreJianYangOrder.getOrder_items()) {
                orderItem.setLocalMemo(cacheMemos.get(orderItem.getId()));
                orderItem.setLocalBuyType(Product.ATTR_JIANYANG);
            }
        }
    }

    /**
     * Reprices the cart in three steps off the main thread: fetch the server's default address,
     * choose which address id to price with, then request the preview. Results are delivered on
     * the main thread. A missing address, or the server codes 402 and 407, falls back to local
     * pre-orders. Other failures show an error with -100.
     */
    @Override
    public void requestSettlementInfo(boolean isShowLoading) {
        if (!isViewAttached()) {
            return;
        }
        final SettlementCenterView view = getView();
        if (isShowLoading)
            view.showLoading();
        final ApiService api = view.createApiService();
        // The empty item only starts the chain, so the default-address request runs on a new
        // thread.
        Observable.just("").subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<String, Observable<GetDefAddressResultResponse>>() {
                    @Override
                    public Observable<GetDefAddressResultResponse> call(String s) {
                        return api.getDefAddress();
                    }
                })
                .map(new Func1<GetDefAddressResultResponse, Long>() {
                    @Override
                    public Long call(GetDefAddressResultResponse response) {
                        // Decides the address id to price with. If the default changed while the
                        // old default is selected (default 5 selected, server now says 9), the
                        // selection switches to address 9 and 9 is returned. If nothing is
                        // selected and a default exists, it is adopted. Otherwise the current
                        // selection's id is used, or -1 if none. A failed response leaves the
                        // selection and defAddressId unchanged.
                        if (response != null && response.isOk()) {
                            if (response.getData() != null && defAddressId>0 && defAddressId != response.getData().getId() &&
                                    buyerAddressInfo != null && buyerAddressInfo.getId()==defAddressId) {
                                // 默认地址已变更且当前选中的是旧的默认地址，改用新的默认地址
                                buyerAddressInfo = response.getData();
                                defAddressId = response.getData().getId();
                                return defAddressId;
                            }
                            if (response.getData() != null) {
                                defAddressId = response.getData().getId();
                            } else {
                                defAddressId = -1;
                            }
                            if (buyerAddressInfo == null && response.getData() != null) {
                                buyerAddressInfo = response.getData();
                                return defAddressId;
                            }
                        }
                        return buyerAddressInfo!=null?buyerAddressInfo.getId():-1;
                    }
                })
                .flatMap(new Func1<Long, Observable<CreateOrderResultResponseV2>>() {
                    @Override
                    public Observable<CreateOrderResultResponseV2> call(final Long address) {
                        // Only a positive id is priced; null, 0 or -1 leads to the synthetic
                        // no-address result below.
                        if (address != null && address > 0) {
                            // The answer-based call returns only one order, so it is wrapped as a
                            // V2 response whose bulk order is that order and whose sample order is
                            // left empty.
                            if (answerId>0) {
                                return Observable.just("").flatMap(new Func1<String, Observable<CreateOrderResultResponse>>() {
                                    @Override
                                    public Observable<CreateOrderResultResponse> call(String s) {
                                        return api.confirmOrder(answerId, 20, address);
                                    }
                                }).map(new Func1<CreateOrderResultResponse, CreateOrderResultResponseV2>() {
                                    @Override
                                    public CreateOrderResultResponseV2 call(CreateOrderResultResponse response) {
                                        CreateOrderResultResponseV2 result = new CreateOrderResultResponseV2();
                                        result.setIs_ok(response.is_ok());
                                        result.setMessage(response.getMessage());
                                        result.setCode(response.getCode());
                                        CreateOrderResultV2 factResult = new CreateOrderResultV2();
                                        factResult.setBig_goods_order(response.getData());
                                        result.setData(factResult);
                                        return result;
                                    }
                                });
                            }
                            // Builds per-product arrays for the preview call; memos and order item
                            // ids are sent empty here, since memos are applied locally after
                            // pricing.
                            String[] resultProductIds = new String[products.size()];
                            String[] resultProductObnorelIds = new String[products.size()];
                            String[] memos = new String[resultProductIds.length];
                            String[] memo1s = new String[resultProductIds.length];
                            String[] memo2s = new String[resultProductIds.length];
                            String[] orderItemIds = new String[resultProductIds.length];
                            for (int i=0; i < resultProductIds.length; i++) {
                                resultProductIds[i] = products.get(i).getId();
                                resultProductObnorelIds[i] = products.get(i).getObnorel_code();
                                memos[i] = "";
                                memo1s[i] = "";
                                memo2s[i] = "";
                                orderItemIds[i] = "";
                            }

                            return api.confirmOrderV2(20, address,
                                    resultProductIds, resultProductObnorelIds, maturitys,
                                    units, nums,
                                    memos, memo1s, memo2s, orderItemIds, isNeedBigGoodsDelivery, isNeedDemoGoodsDelivery, isNeedInvoice, invoice != null ? invoice.getId():0, buyTypes);
                        }
                        // Builds a failure with CODE_NO_SET_ADDRESS inside the stream, so onNext
                        // handles a missing address exactly like the server's address errors.
                        return Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).map(new Func1<String, CreateOrderResultResponseV2>() {
                            @Override
                            public CreateOrderResultResponseV2 call(String s) {
                                CreateOrderResultResponseV2 resultV2 = new CreateOrderResultResponseV2();
                                resultV2.setIs_ok(false);
                                resultV2.setMessage(Application.string(R.string.settlement_center_address_no_set));
                                resultV2.setCode(CODE_NO_SET_ADDRESS);
                                return resultV2;
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateOrderResultResponseV2>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Receives any exception from the chain, including network failures and
                    // exceptions thrown in the map steps, and shows the generic server error.
                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        e.printStackTrace();
                        view.showError(Application.string(R.string.tip_server_error), -100);
                    }

                    @Override
                    public void onNext(CreateOrderResultResponseV2 response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (response != null) {
                            if (!response.isOk()) {
                                // These three codes rebuild the pre-orders locally so the screen
                                // can still show prices; the view receives the sample amount, the
                                // bulk deposit and both item counts.
                                if (response.getCode() == CODE_NO_SET_ADDRESS ||
                                        response.getCode() == SERVER_ERROR_NO_ADDRESS ||
                                        response.getCode() == SERVER_ERROR_LIMIT_ADDRESS) {
                                    // 没有可用地址时按本地商品信息生成预订单
                                    // 设置待付款价格
                                    float jyAmount = 0f;
                                    // The summary values start at zero, so an order that was not
                                    // built contributes 0 and a count of 0.
                                    int jySize = 0;
                                    float dhDeposit = 0f;
                                    int dhSize = 0;
                                    generatePreOrderNoAddress();
                                    handleOrderItemBuyTypes();
                                    if (mPreDaHuoOrder != null) {
                                        dhDeposit += mPreDaHuoOrder.getOrigin_deposit_amount();
                                        if(mPreDaHuoOrder.getOrder_items() != null) {
                                            dhSize = mPreDaHuoOrder.getOrder_items().size();
                                        }
                                    }
                                    if (mPreJianYangOrder != null) {
                                        jyAmount = mPreJianYangOrder.getSku_real_amount();
                                        if(mPreJianYangOrder.getOrder_items() != null) {
                                            jySize = mPreJianYangOrder.getOrder_items().size();
                                        }
                                    }
                                    // The rollback happens after pricing has already run with the
                                    // rejected address, and no new pricing request follows it.
                                    if (response.getCode() == SERVER_ERROR_LIMIT_ADDRESS) {
                                        Application.showToastShort(response.getMessage());
                                        // preBuyerAddressInfo may itself be null if this was the
                                        // first selection, which leaves no address selected.
                                        buyerAddressInfo = preBuyerAddressInfo;
                                    }
                                    view.executeOnNoAddress(jyAmount, dhDeposit, dhSize, jySize);
                                    view.showContent();
                                } else {
                                    String error = TextUtils.isEmpty(response.getMessage()) ?
                                            Application.string(R.string.tip_server_error) : response.getMessage();
                                    view.showError(error, -100);
                                }
                            } else {
                                // A successful preview replaces both pre-orders; the server may
                                // omit either one, leaving it null.
                                mPreDaHuoOrder = response.getData().getBig_goods_order();
                                if (mPreDaHuoOrder != null) {
                                    mPreDaHuoOrder.setLocalBuyType(Product.ATTR_DAHUO);
                                }
                                mPreJianYangOrder = response.getData().getDemo_goods_order();
                                if (mPreJianYangOrder != null) {
                                    mPreJianYangOrder.setLocalBuyType(Product.ATTR_JIANYANG);
                                }
                                // Runs after both pre-orders are assigned, so cached memos and buy
                                // types are applied to the server's new items.
                                handleOrderItemBuyTypes();
                                //设置待付款价格
                                float jyAmount = 0f;
                                int jySize = 0;
                                float dhDeposit = 0f;
                                int dhSize = 0;
                                if (mPreDaHuoOrder != null) {
                                    dhDeposit += mPreDaHuoOrder.getOrigin_deposit_amount();
                                    if(mPreDaHuoOrder.getOrder_items() != null) {
                                        dhSize = mPreDaHuoOrder.getOrder_items().size();
                                    }
                                }
                                if (mPreJianYangOrder != null) {
                                    jyAmount = mPreJianYangOrder.getSku_real_amount();
                                    if(mPreJianYangOrder.getOrder_items() != null) {
                                        jySize = mPreJianYangOrder.getOrder_items().size();
                                    }
                                }
                                // Samples are summarised by their item amount and bulk goods by
                                // their deposit, matching the values reported on the fallback
                                // path.
                                view.executeOnLoadPreOrder(jyAmount, dhDeposit, dhSize, jySize);
                                view.showContent();
                            }
                        } else {
                            view.showError(Application.string(R.string.tip_server_error), -100);
                        }
                    }
                });


    }

    /**
     * Creates the orders from the current pre-orders. Without a selected address, it only shows a
     * toast. If orders already exist, it reopens the pay dialog instead, so a second tap does not
     * create duplicate orders.
     */
    @Override
    public void requestCreateOrder(boolean isNeedPayDelivery, boolean isSfExpress) {
        if (!isViewAttached()) {
            return;
        }
        final SettlementCenterView view = getView();
        final ApiService service = view.createApiService();
        if (buyerAddressInfo == null) {
            Application.showToastShort(R.string.tip_address_empty);
            return;
        }
        if (hasCreatedOrder()) {
            view.handleShowPayDialog();
            return;
        }
        int dhOrderItemSize = 0;
        // Counts come from the pre-orders, so requestSettlementInfo must have filled them; with
        // neither pre-order the arrays are empty.
        if (mPreDaHuoOrder != null && mPreDaHuoOrder.getOrder_items() != null) {
            dhOrderItemSize = mPreDaHuoOrder.getOrder_items().size();
        }
        int jyOrderItemSize = 0;
        if (mPreJianYangOrder != null && mPreJianYangOrder.getOrder_items() != null) {
            jyOrderItemSize = mPreJianYangOrder.getOrder_items().size();
        }
        // The arrays put bulk items first, then sample items. Example: 2 bulk items and 1 sample
        // item give indices 0 and 1 from the bulk list and index 2 from sample list position 0.
        String[] productIds = new String[dhOrderItemSize + jyOrderItemSize];
        String[] productNames = new String[dhOrderItemSize + jyOrderItemSize];
        int[] maturities = new int[dhOrderItemSize + jyOrderItemSize];
        int[] buyUnits = new int[dhOrderItemSize + jyOrderItemSize];
        float[] buyNums = new float[dhOrderItemSize + jyOrderItemSize];
        String[] memos = new String[productIds.length];
        String[] memo1s = new String[productIds.length];
        String[] memo2s = new String[productIds.length];
        int[] buyTypes = new int[productIds.length];
        String shippingMethod = "";
        // A shipping method text is sent only when a sample order exists, with the text chosen by
        // isSfExpress; otherwise it stays empty.
        if (mPreJianYangOrder != null) {
            shippingMethod = isSfExpress ? "顺丰快递，运费到付" : "普通快递，运费到付";
        }
        for (int i=0; i < productIds.length; i ++) {
            OrderItem orderItem = null;
            // Index i below the bulk count reads the bulk list; any higher index is shifted by
            // that count into the sample list.
            if (dhOrderItemSize > 0 && i < dhOrderItemSize) {
                orderItem = mPreDaHuoOrder.getOrder_items().get(i);
            } else if (jyOrderItemSize > 0) {
                orderItem = mPreJianYangOrder.getOrder_items().get(i - dhOrderItemSize);
            }
            if (orderItem!= null) {
                productIds[i] = orderItem.getSku_id();
                productNames[i] = orderItem.getSku_name();
                maturities[i] = orderItem.getMaturity();
                buyUnits[i] = orderItem.getBuy_unit();
                buyNums[i] = orderItem.getBuy_nums();
                // Null or empty local memos are sent as empty strings, so every array slot holds a
                // string.
                memos[i] = TextUtils.isEmpty(orderItem.getLocalMemo()) ? "" : orderItem.getLocalMemo();
                memo1s[i] = TextUtils.isEmpty(orderItem.getLocalMemo1()) ? "" : orderItem.getLocalMemo1();
                memo2s[i] = TextUtils.isEmpty(orderItem.getLocalMemo1()) ? "" : orderItem.getLocalMemo1();
                buyTypes[i] = orderItem.getLocalBuyType();
            }
        }

        view.showWaitDialog();
        // The answer-based path creates only a bulk order and skips executeOnCreatedOrder; the
        // per-product arrays built above go unused.
        if (answerId > 0) {
            service.createOrderCall(20, buyerAddressInfo.getId(), answerId)
                    .enqueue(new BaseCallbackClient<CreateOrderResultResponse>() {
                        @Override
                        public void onSuccess(CreateOrderResultResponse response) {
                            if (!isViewAttached()) {
                                return;
                            }
                            view.hideWaitDialog();
                            mCreatedDaHuoOrder = response.getData();
                            view.handleShowPayDialog();
                        }

                        @Override
                        public void onError(int code, String error) {
                            if (!isViewAttached()) {
                                return;
                            }
                            view.hideWaitDialog();
                            Application.showToastShort(error);
                        }
                    });
        } else {
            // The bulk delivery flag sent here is the isNeedPayDelivery argument, not the
            // isNeedBigGoodsDelivery field used for pricing.
            service.createOrderV2(20, buyerAddressInfo.getId(),
                    productIds, productNames, maturities, buyUnits, buyNums, "", shippingMethod, memos, memo1s, memo2s, buyTypes, isNeedPayDelivery, isNeedDemoGoodsDelivery, isNeedInvoice, invoice != null ? invoice.getId() : 0)
                    .enqueue(new BaseCallbackClient<CreateOrderResultResponseV2>() {
                        @Override
                        public void onSuccess(CreateOrderResultResponseV2 response) {
                            if (!isViewAttached()) {
                                return;
                            }
                            view.hideWaitDialog();
                            // Stores both created orders before notifying the view, so
                            // hasCreatedOrder and requestPayInfo see them when the pay dialog
                            // opens.
                            mCreatedDaHuoOrder = response.getData().getBig_goods_order();
                            mCreatedJianYangOrder = response.getData().getDemo_goods_order();
                            view.executeOnCreatedOrder();
                            view.handleShowPayDialog();
                        }

                        @Override
                        public void onError(int code, String error) {
                            if (!isViewAttached()) {
                                return;
                            }
                            view.hideWaitDialog();
                            Application.showToastShort(error);
                        }
                    });
        }
    }

    /**
     * Requests payment info for the created orders, listing the bulk order first and the sample
     * order second. isDaHuos carries one flag per entry, true for bulk, aligned with the order
     * numbers. With no created order, both arrays are sent empty.
     */
    @Override
    public void requestPayInfo(final String payType) {
        if (!isViewAttached()) {
            return;
        }
        final SettlementCenterView view = getView();
        ApiService service = view.createApiService();
        Order daHuoOrder = getCreatedDaHuoOrder();
        Order demoOrder = getCreatedJianYangOrder();
        boolean isDaHuos[] = new boolean[0];
        String[] orders = new String[0];
        if (daHuoOrder != null && demoOrder != null) {
            orders = new String[2];
            orders[0] = daHuoOrder.getOrder_no();
            orders[1] = demoOrder.getOrder_no();
            isDaHuos = new boolean[2];
            isDaHuos[0] = true;
            isDaHuos[1] = false;
        } else if (daHuoOrder != null) {
            orders = new String[1];
            orders[0] = daHuoOrder.getOrder_no();
            isDaHuos = new boolean[1];
            isDaHuos[0] = true;
        } else if (demoOrder != null) {
            orders = new String[1];
            orders[0] = demoOrder.getOrder_no();
            isDaHuos = new boolean[1];
            isDaHuos[0] = false;
        }
        view.showWaitDialog();
        service.requestPayInfoV2(orders, payType, isDaHuos).enqueue(new BaseCallbackClient<GetPayInfoResultResponse>() {
            @Override
            public void onSuccess(GetPayInfoResultResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                view.executeGetPayInfo(payType, response.getData());
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    /**
     * This getter and the next four read the pre-orders, so they reflect the last pricing result
     * or local rebuild and return 0 when an order is absent.
     */
    @Override
    public float getDaHuoDelivery() {
        if (mPreDaHuoOrder != null) {
            return mPreDaHuoOrder.getDelivery_real_amount();
        }
        return 0;
    }

    @Override
    public float getYJAmount() {
        if (mPreJianYangOrder != null) {
            return mPreJianYangOrder.getSku_real_amount();
        }
        return 0;
    }

    @Override
    public float getDaHuoDeposit() {
        if(mPreDaHuoOrder != null) {
            return mPreDaHuoOrder.getOrigin_deposit_amount();
        }
        return 0;
    }

    @Override
    public int getDaHuoSize() {
        if (mPreDaHuoOrder != null && mPreDaHuoOrder.getOrder_items() != null) {
            return mPreDaHuoOrder.getOrder_items().size();
        }
        return 0;
    }

    @Override
    public int getJYSize() {
        if(mPreJianYangOrder != null && mPreJianYangOrder.getOrder_items() != null) {
            return mPreJianYangOrder.getOrder_items().size();
        }
        return 0;
    }

    /**
     * Returns a new list with sample items first, then bulk items, which is the reverse of the
     * order used by requestCreateOrder; the items themselves are the pre-orders' objects.
     */
    @Override
    public List<OrderItem> getPreOrderItems() {
        List<OrderItem> allItems = new ArrayList<>();
        if(mPreJianYangOrder != null && mPreJianYangOrder.getOrder_items() != null) {
            allItems.addAll(mPreJianYangOrder.getOrder_items());
        }
        if(mPreDaHuoOrder != null && mPreDaHuoOrder.getOrder_items() != null) {
            allItems.addAll(mPreDaHuoOrder.getOrder_items());
        }
        return allItems;
    }



    @Override
    public Address getBuyerAddressInfo() {
        return buyerAddressInfo;
    }

    @Override
    public Order getPreDaHuoOrder() {
        return mPreDaHuoOrder;
    }

    @Override
    public Order getPreJianYangOrder() {
        return mPreJianYangOrder;
    }

    @Override
    public Order getCreatedDaHuoOrder() {
        return mCreatedDaHuoOrder;
    }

    @Override
    public Order getCreatedJianYangOrder() {
        return mCreatedJianYangOrder;
    }

    /**
     * True once either create call has stored an order; requestCreateOrder uses this to avoid
     * creating orders twice.
     */
    @Override
    public boolean hasCreatedOrder() {
        return mCreatedDaHuoOrder != null || mCreatedJianYangOrder != null;
    }

    /**
     * Reprices only when the flag actually changes, and without the loading view, since only the
     * freight needs updating.
     */
    @Override
    public void setNeedBigGoodsDelivery(boolean isNeedBigGoodsDelivery) {
        if (isNeedBigGoodsDelivery != this.isNeedBigGoodsDelivery) {
            this.isNeedBigGoodsDelivery = isNeedBigGoodsDelivery;
            // 改变大货配送策略后重新获取运费。
            requestSettlementInfo(false);
        }
    }

    @Override
    public boolean isNeedInvoice() {
        return isNeedInvoice;
    }

    /**
     * Only stores the flag and does not reprice; the value is sent with the next pricing or create
     * request.
     */
    @Override
    public void setNeedInvoice(boolean needInvoice) {
        isNeedInvoice = needInvoice;
    }

    /**
     * Replaces any earlier memo for the same id; it reaches the items only on the next
     * handleOrderItemBuyTypes call, which runs after repricing.
     */
    @Override
    public void setLocalMemo(int orderItemId, String memo) {
        cacheMemos.put(orderItemId, memo);
    }

    @Override
    public Invoice getInvoice() {
        return invoice;
    }

    /**
     * The invoice argument must be non-null, since its fields are read before the request. On
     * success the field takes the server's saved invoice, whose id is then sent with later pricing
     * and create requests.
     */
    @Override
    public void requestSaveInvoice(Invoice invoice) {
        if (!isViewAttached()) {
            return;
        }
        final SettlementCenterView view = getView();
        ApiService service = view.createApiService();
        view.showWaitDialog();
        service.saveInvoice(invoice.getInvoice_type(), invoice.getInvoice_header(),
                invoice.getTitle(), invoice.getTax_id(), invoice.getRegist_address(), invoice.getRegist_tel(),
                invoice.getRegist_bank(), invoice.getBank_account(), invoice.getInvoice_content_type(), invoice.getReceiver_tel(), invoice.getReceiver_email())
                .enqueue(new BaseCallbackClient<SaveInvoiceResponse>() {
            @Override
            public void onSuccess(SaveInvoiceResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                SettlementCenterPresenterImpl.this.invoice = response.getData();
                view.executeOnSavedInvoice(SettlementCenterPresenterImpl.this.invoice);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideWaitDialog();
                Application.showToastShort(message);
            }
        });
    }

    /**
     * Loads the saved invoice without a wait dialog. The field changes only when the server
     * returns an invoice, and errors leave it as it was without notifying the view.
     */
    @Override
    public void requestInvoice() {
        if (!isViewAttached()) {
            return;
        }
        final SettlementCenterView view = getView();
        ApiService service = view.createApiService();
        service.getInvoiceInfo("").enqueue(new BaseCallbackClient<GetInvoiceResponse>() {
            @Override
            public void onSuccess(GetInvoiceResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                Invoice invoice = response.getData();
                if (invoice != null) {
                    SettlementCenterPresenterImpl.this.invoice = invoice;
                    view.executeOnLoadedInvoice();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    /**
     * Sums the real amounts of whichever pre-orders exist; with neither it returns 0.
     */
    @Override
    public float getTotalAmount() {
        float realAmount = 0f;
        if (mPreJianYangOrder != null) {
            realAmount += mPreJianYangOrder.getReal_amount();
        }
        if (mPreDaHuoOrder != null) {
            realAmount += mPreDaHuoOrder.getReal_amount();
        }
        return realAmount;
    }

    @Override
    public boolean isDaHuoNeedPayDelivery() {
        return isNeedBigGoodsDelivery;
    }

    /**
     * Sums the tax strings of both pre-orders, skipping null or empty ones. A parse failure stops
     * the summing: sample "1.5" with bulk "abc" returns 1.5, while an unparsable sample tax
     * returns 0 even if the bulk tax is valid.
     */
    @Override
    public float getTotalTaxes_amount() {
        float totalTaxes = 0f;
        try {
            if (mPreJianYangOrder != null && !TextUtils.isEmpty(mPreJianYangOrder.getTaxes_amount())) {
                totalTaxes += Float.parseFloat(mPreJianYangOrder.getTaxes_amount());
            }
            if (mPreDaHuoOrder != null && !TextUtils.isEmpty(mPreDaHuoOrder.getTaxes_amount())) {
                totalTaxes += Float.parseFloat(mPreDaHuoOrder.getTaxes_amount());
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return totalTaxes;
    }
}
