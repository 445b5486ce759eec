/*
 * Holds the payment order attached to a custom product: amounts kept as decimal text, integer
 * status, pay status, pay way and payment progress codes, the operator and buyer details, and
 * timestamps. Every field is set and read through plain accessors with no validation. The only
 * computed value is getDiscount, which parses the original and discount amounts as BigDecimal and
 * returns the size of their difference. Because the amounts are stored as text, a malformed value
 * is accepted by its setter and only fails when getDiscount parses it. The product is referenced
 * by the text customized_product_id, while the order's own id is numeric.
 */
package com.obnorel.android.model.custom_product;

import java.math.BigDecimal;

/**
 * 定制商品订单
 */
public class CustomProductOrder {
    /**
     * Numeric key of the order, a long, unlike the text product key it links to through
     * customized_product_id.
     */
    private long id;
    /**
     * 收款说明
     */
    private String notify_status_desc;
    /**
     * 原价
     */
    private String origin_amount;
    /**
     * 优惠价
     */
    private String discount_amount;
    /**
     * 应付金额
     */
    private String pay_amount;
    /**
     * 商务人员id
     */
    private String operator_id;
    /**
     * 商务人员电话
     */
    private String operator_tel;
    /**
     * 商务人员姓名
     */
    private String operator_name;
    /**
     * 管理员备注
     */
    private String admin_memo;
    /**
     * 购买者id
     */
    private String buyer_id;
    /**
     * 用户名
     */
    private String nickname;
    /**
     * 状态
     */
    private int status;
    /**
     * 手机号码
     */
    private String tel;
    /**
     * 收款状态
     */
    private String notify_status;
    /**
     * 支付状态
     */
    private int pay_status;
    /**
     * 支付方式
     */
    private int pay_way;
    /**
     * 订单号
     */
    private String order_no;
    /**
     * 定制商品id
     */
    private String customized_product_id;
    /**
     * 支付进度
     */
    private int pay_percent;
    /**
     * 支付单
     */
    private String payment_order;
    /**
     * 创建时间
     */
    private String create_time;
    /**
     * 更新时间
     */
    private String update_time;
    /**
     * 用户id
     */
    private long user_id;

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

    /**
     * The amount after the reduction, not the reduction itself; getDiscount derives the reduction
     * from this value and origin_amount.
     */
    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getNotify_status_desc() {
        return notify_status_desc;
    }

    public void setNotify_status_desc(String notify_status_desc) {
        this.notify_status_desc = notify_status_desc;
    }

    public String getOperator_tel() {
        return operator_tel;
    }

    public void setOperator_tel(String operator_tel) {
        this.operator_tel = operator_tel;
    }

    public String getAdmin_memo() {
        return admin_memo;
    }

    public void setAdmin_memo(String admin_memo) {
        this.admin_memo = admin_memo;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    /**
     * Text, while status and pay_status are ints; no conversion happens between them in this
     * class.
     */
    public String getNotify_status() {
        return notify_status;
    }

    public void setNotify_status(String notify_status) {
        this.notify_status = notify_status;
    }

    /**
     * The int field is boxed on return, so this getter never yields null. Passing null to
     * setPay_way throws NullPointerException when the value is unboxed into the int field.
     */
    public Integer getPay_way() {
        return pay_way;
    }

    public void setPay_way(Integer payWay) {
        this.pay_way = payWay;
    }

    public String getCustomized_product_id() {
        return customized_product_id;
    }

    public void setCustomized_product_id(String customized_product_id) {
        this.customized_product_id = customized_product_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getOrigin_amount() {
        return origin_amount;
    }

    public void setOrigin_amount(String origin_amount) {
        this.origin_amount = origin_amount;
    }

    public String getPayment_order() {
        return payment_order;
    }

    public void setPayment_order(String payment_order) {
        this.payment_order = payment_order;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPay_percent() {
        return pay_percent;
    }

    public void setPay_percent(int pay_percent) {
        this.pay_percent = pay_percent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Absolute difference between the original and discounted amounts, so the order of the two
     * amounts does not matter. For example, "200.00" and "150" give "50.00", and "150" and "200"
     * give "50". A null amount throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    public String getDiscount() {
        return new BigDecimal(origin_amount).subtract(new BigDecimal(discount_amount)).abs().toString();
    }
}
