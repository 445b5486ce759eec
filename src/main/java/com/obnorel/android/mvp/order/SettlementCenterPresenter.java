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
     * The arrays run alongside products, one entry per product; a positive answerId orders from
     * that answer instead.
     */
    void init(int answerId, ArrayList<Product> products, int[] maturitys, int[] nums, int[] units, int[] buyTypes);
    void requestSettlementInfo(boolean loading);
    List<OrderItem> getPreOrderItems();
    Address getBuyerAddressInfo();
    void setBuyerAddressInfo(Address addressInfo);
    /**
     * orderItemId picks which pre-order item gets the memo.
     */
    void setLocalMemo(int orderItemId, String memo);
    /**
     * isNeedPayDelivery is sent as isNeedBigGoodsDelivery; isSfExpress picks SF express for the
     * jian-yang items.
     */
    void requestCreateOrder(boolean isNeedPayDelivery, boolean isSfExpress);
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
