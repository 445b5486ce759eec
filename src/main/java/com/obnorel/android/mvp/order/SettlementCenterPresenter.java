package com.obnorel.android.mvp.order;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.Address;
import com.obnorel.android.model.Invoice;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.OrderItem;
import com.obnorel.android.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Settlement presenter holding the pre-order state of the checkout flow, from settlement info to
 * pay info.
 */
public interface SettlementCenterPresenter extends MBasePresenter<SettlementCenterView> {
    /**
     * The id arrays run alongside each other; products is the other input, and mode picks which of
     * them apply.
     */
    void init(int mode, ArrayList<Product> products, int[] productIds, int[] skuIds, int[] shippingMethodIds, int[] amounts);
    void requestSettlementInfo(boolean loading);
    List<OrderItem> getPreOrderItems();
    Address getBuyerAddressInfo();
    void setBuyerAddressInfo(Address addressInfo);
    /**
     * index picks which pre-order entry gets the memo.
     */
    void setLocalMemo(int index, String content);
    /**
     * The two flags choose which of the two order kinds to create.
     */
    void requestCreateOrder(boolean isDaHuo, boolean isJianYang);
    int getDaHuoSize();
    int getJYSize();
    float getTotalAmount();
    float getDaHuoDeposit();
    float getTotalTaxes_amount();
    float getYJAmount();
    float getDaHuoDelivery();
    boolean isDaHuoNeedPayDelivery();
    Order getPreDaHuoOrder();
    Order getPreJianYangOrder();
    Order getCreatedDaHuoOrder();
    Order getCreatedJianYangOrder();

    void requestPayInfo(String platform);

    void setNeedBigGoodsDelivery(boolean need);
    void setNeedInvoice(boolean need);
    boolean isNeedInvoice();

    Invoice getInvoice();
    void requestInvoice();
    void requestSaveInvoice(Invoice invoice);
    /**
     * True once an order has been created, so it is not created a second time.
     */
    boolean hasCreatedOrder();
}
