/*
 * Carries one order as a mutable bean: integer and string status constants first, then private
 * fields for the buyer, address, amounts, times and status codes, with a getter and setter pair
 * for each. Amounts are float and times are strings. The order's entries and shipments are held as
 * lists of OrderItem and OrderDelivery, next to an Invoice reference. getTaxes_amount is the only
 * accessor with logic: it replaces a null or empty tax value with "0" when read.
 */
package com.obnorel.android.model;

import android.text.TextUtils;

import java.util.List;

/**
 * No setter validates its input, so a status int can hold any number, not only the constants
 * declared below.
 */
public class Order {

  /**
   * The same numbers recur across the code groups that follow: 10 here and in
   * EFFECT_STATUS_NORMAL, and 20 in both DELIVERY_STATUS_HAS_DELIVERY and FINISH_STATUS_DONE. A
   * code therefore only has meaning beside the group it belongs to, and must not be compared
   * across groups.
   */
  public static final int STATUS_CODE_CLOSED = -10;
  public static final int STATUS_CODE_NORMAL = 10;

  //支付状态
  public static final int PAY_STATUS_UN_PAY = 0;
  /**
   * PAY_STATUS_UN_PAY is 0, which is also an int field's default, so a zero pay code cannot be
   * told apart from one that was never set.
   */
  public static final int PAY_STATUS_PAY_PART = 10;
  public static final int PAY_STATUS_PAY_DEPOSIT = 11;

  /**
   * Like the unpaid code, DELIVERY_STATUS_UN_DELIVERY equals the int default of 0.
   */
  public static final int DELIVERY_STATUS_UN_DELIVERY = 0;
  public static final int DELIVERY_STATUS_HAS_DELIVERY = 20;

  public static final int FINISH_STATUS_DONE = 20;
  //订单有效性
  public static final int EFFECT_STATUS_NORMAL = 10;

  /**
   * Each of these constants holds its own name as its value; for example STATUS_NOT_PAID is
   * "NOT_PAID". They are string keys, compared with equals, and separate from the int codes above.
   */
  public static final String STATUS_ALL = "ALL";
  public static final String STATUS_FINISHED = "FINISHED";
  public static final String STATUS_NOT_PAID = "NOT_PAID";
  public static final String STATUS_WAITTING_DELIVERY = "WAITTING_DELIVERY";
  public static final String STATUS_WAITTING_RECEIVE = "WAITTING_RECEIVE";
  public static final String STATUS_WAITTING_COMMENT = "WAITTING_COMMENT";
  public static final String STATUS_NOT_FULL_PAID = "NOT_FULL_PAID";

  /**
   * None of these fields has an initializer, so numbers start at 0, booleans at false, and
   * strings, lists and the invoice at null.
   */
  private String order_no;//string	订单号
  private String create_time;//string	创建时间
  private int trade_channel;// integer	交易渠道
  /**
   * Money values are float, so an amount such as 0.1 is stored as the nearest float, and a sum of
   * several amounts can differ slightly from the exact decimal total.
   */
  private float promot_amount;//numeric	优惠金额
  private String buyer_name;//string	买家名称
  private String address_name;//string	地址名称
  private float delivery_amount;//numeric	配送费
  private long buyer_id;//long	买家id
  private float sku_real_amount;//numeric	商品总金额
  private int effect_status;//integer	有效性
  private String address_detail;//string	地址详述
  private int trade_way;//integer	交易方式
  private float real_amount;//numeric	实付金额
  private float delivery_real_amount;//numeric	实付配送费
  private String buyer_tel;//买家电话
  private float sku_amount;//sku的金额
  private String address_district_ids;//string	地址编码
  private float balance_amount;//numeric	预付金额
  private float paid_amount;//numeric	已付款
  private String buyer_memo;//string	买家留言
  private int id;//id
  private List<OrderItem> order_items;//订单项 order_items
  private int pay_status;//支付状态
  private int delivery_status;//配货状态
  private int finish_status;//完成状态
  private int status;//状态
  private int totalQuantity;//数量
  private List<OrderDelivery> order_deliveries;
  private int pay_way;//支付方式
  private int deposit_pay_way;//订金支付方式
  private String pay_deposit_time;//订金支付时间
  private String pay_time;//支付时间
  private String sample_delivery_time;//样品发货时间
  private String sample_confirm_time;//样品确认时间
  private String delivery_time;//发货时间
  private String finish_time;//完成时间
  private String kefu;
  private int localBuyType;//购买类型
  private int buy_type;
  private boolean is_delivery;
  private float origin_deposit_amount;
  /**
   * Tax is kept as a String, unlike the float amounts, and should be read through getTaxes_amount,
   * which supplies a default.
   */
  private String taxes_amount;
  private Invoice invoice;
  

  public String getAddress_mobile() {
    return address_mobile;
  }

  public void setAddress_mobile(String address_mobile) {
    this.address_mobile = address_mobile;
  }

  /**
   * Declared after its accessors; the position of a field in the class has no effect on behavior.
   */
  private String address_mobile;

  public String getOrder_no() {
    return order_no;
  }

  public void setOrder_no(String order_no) {
    this.order_no = order_no;
  }

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public int getTrade_channel() {
    return trade_channel;
  }

  public void setTrade_channel(int trade_channel) {
    this.trade_channel = trade_channel;
  }

  public float getPromot_amount() {
    return promot_amount;
  }

  public void setPromot_amount(int promot_amount) {
    this.promot_amount = promot_amount;
  }

  public String getBuyer_name() {
    return buyer_name;
  }

  public void setBuyer_name(String buyer_name) {
    this.buyer_name = buyer_name;
  }

  public String getAddress_name() {
    return address_name;
  }

  public void setAddress_name(String address_name) {
    this.address_name = address_name;
  }

  public float getDelivery_amount() {
    return delivery_amount;
  }

  public void setDelivery_amount(int delivery_amount) {
    this.delivery_amount = delivery_amount;
  }

  public long getBuyer_id() {
    return buyer_id;
  }

  public void setBuyer_id(long buyer_id) {
    this.buyer_id = buyer_id;
  }

  public float getSku_real_amount() {
    return sku_real_amount;
  }

  public void setSku_real_amount(float sku_real_amount) {
    this.sku_real_amount = sku_real_amount;
  }

  public int getEffect_status() {
    return effect_status;
  }

  public void setEffect_status(int effect_status) {
    this.effect_status = effect_status;
  }

  public String getAddress_detail() {
    return address_detail;
  }

  public void setAddress_detail(String address_detail) {
    this.address_detail = address_detail;
  }

  public int getTrade_way() {
    return trade_way;
  }

  public void setTrade_way(int trade_way) {
    this.trade_way = trade_way;
  }

  public float getReal_amount() {
    return real_amount;
  }

  public void setReal_amount(int real_amount) {
    this.real_amount = real_amount;
  }

  public float getDelivery_real_amount() {
    return delivery_real_amount;
  }

  public void setDelivery_real_amount(int delivery_real_amount) {
    this.delivery_real_amount = delivery_real_amount;
  }

  public String getBuyer_tel() {
    return buyer_tel;
  }

  public void setBuyer_tel(String buyer_tel) {
    this.buyer_tel = buyer_tel;
  }

  public float getSku_amount() {
    return sku_amount;
  }

  public void setSku_amount(int sku_amount) {
    this.sku_amount = sku_amount;
  }

  public String getAddress_district_ids() {
    return address_district_ids;
  }

  public void setAddress_district_ids(String address_district_ids) {
    this.address_district_ids = address_district_ids;
  }

  public float getBalance_amount() {
    return balance_amount;
  }

  public void setBalance_amount(int balance_amount) {
    this.balance_amount = balance_amount;
  }

  public float getPaid_amount() {
    return paid_amount;
  }

  public void setPaid_amount(int paid_amount) {
    this.paid_amount = paid_amount;
  }

  public String getBuyer_memo() {
    return buyer_memo;
  }

  public void setBuyer_memo(String buyer_memo) {
    this.buyer_memo = buyer_memo;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Returns the stored list itself, not a copy, so adding or removing items through it changes
   * this order; the result is null if the list was never set.
   */
  public List<OrderItem> getOrder_items() {
    return order_items;
  }

  /**
   * Stores the caller's list reference, so later changes the caller makes to that list show up
   * here too.
   */
  public void setOrder_items(List<OrderItem> order_items) {
    this.order_items = order_items;
  }

  public int getPay_status() {
    return pay_status;
  }

  public void setPay_status(int pay_status) {
    this.pay_status = pay_status;
  }

  public int getDelivery_status() {
    return delivery_status;
  }

  public void setDelivery_status(int delivery_status) {
    this.delivery_status = delivery_status;
  }

  public int getFinish_status() {
    return finish_status;
  }

  public void setFinish_status(int finish_status) {
    this.finish_status = finish_status;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getTotalQuantity() {
    return totalQuantity;
  }

  public void setTotalQuantity(int totalQuantity) {
    this.totalQuantity = totalQuantity;
  }

  /**
   * Shares the list in the same way as getOrder_items: the field itself is returned.
   */
  public List<OrderDelivery> getOrder_deliveries() {
    return order_deliveries;
  }

  public void setOrder_deliveries(List<OrderDelivery> order_deliveries) {
    this.order_deliveries = order_deliveries;
  }

  public int getPay_way() {
    return pay_way;
  }

  public void setPay_way(int pay_way) {
    this.pay_way = pay_way;
  }

  public int getDeposit_pay_way() {
    return deposit_pay_way;
  }

  public void setDeposit_pay_way(int deposit_pay_way) {
    this.deposit_pay_way = deposit_pay_way;
  }

  public String getPay_deposit_time() {
    return pay_deposit_time;
  }

  public void setPay_deposit_time(String pay_deposit_time) {
    this.pay_deposit_time = pay_deposit_time;
  }

  public String getPay_time() {
    return pay_time;
  }

  public void setPay_time(String pay_time) {
    this.pay_time = pay_time;
  }

  public String getSample_delivery_time() {
    return sample_delivery_time;
  }

  public void setSample_delivery_time(String sample_delivery_time) {
    this.sample_delivery_time = sample_delivery_time;
  }

  public String getSample_confirm_time() {
    return sample_confirm_time;
  }

  public void setSample_confirm_time(String sample_confirm_time) {
    this.sample_confirm_time = sample_confirm_time;
  }

  public String getDelivery_time() {
    return delivery_time;
  }

  public void setDelivery_time(String delivery_time) {
    this.delivery_time = delivery_time;
  }

  public String getFinish_time() {
    return finish_time;
  }

  public void setFinish_time(String finish_time) {
    this.finish_time = finish_time;
  }

  public String getKefu() {
    return kefu;
  }

  public void setKefu(String kefu) {
    this.kefu = kefu;
  }

  public int getLocalBuyType() {
    return localBuyType;
  }

  public void setLocalBuyType(int localBuyType) {
    this.localBuyType = localBuyType;
  }

  public int getBuy_type() {
    return buy_type;
  }

  public void setBuy_type(int buy_type) {
    this.buy_type = buy_type;
  }

  public boolean isIs_delivery() {
    return is_delivery;
  }

  public void setIs_delivery(boolean is_delivery) {
    this.is_delivery = is_delivery;
  }

  public float getOrigin_deposit_amount() {
    return origin_deposit_amount;
  }

  public void setOrigin_deposit_amount(float origin_deposit_amount) {
    this.origin_deposit_amount = origin_deposit_amount;
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so either gives "0". Any other text, even " "
   * or "abc", is returned unchanged; for example "12.50" comes back as "12.50". Callers that parse
   * the result must still handle text that is not numeric.
   */
  public String getTaxes_amount() {
    return TextUtils.isEmpty(taxes_amount) ? "0" : taxes_amount;
  }

  /**
   * Stores the raw value, null included; the "0" fallback is applied only on read, so the field
   * itself can still be null.
   */
  public void setTaxes_amount(String taxes_amount) {
    this.taxes_amount = taxes_amount;
  }

  /**
   * Returns null when no invoice was set.
   */
  public Invoice getInvoice() {
    return invoice;
  }

  public void setInvoice(Invoice invoice) {
    this.invoice = invoice;
  }
}
