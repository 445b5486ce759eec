/*
 * Holds one custom-made product request as a plain mutable bean: prices kept as decimal text
 * (expected, estimated, approved, original), integer status, review and source codes, requester
 * and reviewer contact details, a nested CustomProductOrder and the accessory images. Fields are
 * filled and read only through the setters and getters, with no checks on the values. The only
 * derived values are getCalDiscount, which parses the expected and estimated prices as BigDecimal
 * and subtracts them, and getImgUrls, which never returns null. Both prices must be set to decimal
 * text before getCalDiscount is called.
 */
package com.obnorel.android.model.custom_product;

import com.obnorel.android.model.Media;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 定制商品
 */
public class CustomProduct {
    /**
     * 主键
     */
    private String id;
    /**
     * 预期金额
     */
    private String expect_price;
    /**
     * 估算金额
     */
    private String estimate_price;
    /**
     * 审批金额
     */
    private String approve_price;
    /**
     * 审批折扣
     */
    private float approve_discount;
    /**
     * 折扣
     */
    private int discount;
    /***
     * 备注需求
     */
    private String requirement;
    /**
     * 定制商品订单
     */
    private CustomProductOrder customizedOrder;
    /**
     * 原价
     */
    private String origin_price;
    /**
     * 定制数量
     */
    private int nums;
    /**
     * 信息来源
     */
    private int source;
    /**
     * 商品状态
     */
    private int status;
    /**
     * 配件图片地址拼成的字符串
     */
    private String images;
    /**
     * 配件图片地址
     */
    private List<Media> imgUrls;
    /**
     * 创建日期
     */
    private String create_time;
    /**
     * 更新日期
     */
    private String update_time;
    /**
     * 用户id
     */
    private long user_id;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 用户电话
     */
    private String tel;
    /**
     * 宽度尺寸
     */
    private Integer pub_width;

    /**
     * 审核日期
     */
    private String review_time;

    /**
     * 审核状态
     */
    private int review_status;
    /**
     * 审核人姓名
     */
    private String reviewName;
    /**
     * 审核人电话
     */
    private String reviewTel;
    /**
     * 商务人员电话
     */
    private String business_tel;

    /**
     * The joined address text in images and the imgUrls list are stored separately, so setting one
     * leaves the other unchanged.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Any text is accepted here without parsing, so a malformed estimate only fails later, when
     * getCalDiscount builds a BigDecimal from it.
     */
    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    /**
     * Stays null until a setter supplies an order, so callers must check it before reading the
     * order's own fields.
     */
    public CustomProductOrder getCustomizedOrder() {
        return customizedOrder;
    }

    public void setCustomizedOrder(CustomProductOrder customizedOrder) {
        this.customizedOrder = customizedOrder;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getExpect_price() {
        return expect_price;
    }

    public void setExpect_price(String expect_price) {
        this.expect_price = expect_price;
    }

    /**
     * A float held apart from the int discount field; neither value is derived from the other
     * anywhere in this class.
     */
    public float getApprove_discount() {
        return approve_discount;
    }

    public void setApprove_discount(float approve_discount) {
        this.approve_discount = approve_discount;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Boxed Integer, so it returns null when no width was set, and unboxing that result into an
     * int throws NullPointerException.
     */
    public Integer getPub_width() {
        return pub_width;
    }

    public void setPub_width(Integer pub_width) {
        this.pub_width = pub_width;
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

    public String getReview_time() {
        return review_time;
    }

    public void setReview_time(String review_time) {
        this.review_time = review_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getApprove_price() {
        return approve_price;
    }

    public void setApprove_price(String approve_price) {
        this.approve_price = approve_price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A null list is replaced by a fresh empty ArrayList on each call, so items added to that
     * returned list are not stored back into imgUrls.
     */
    public List<Media> getImgUrls() {
        return imgUrls == null ? new ArrayList<Media>() : imgUrls;
    }

    public void setImgUrls(List<Media> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Expected price minus estimated price, signed. For example, "120.50" and "99.8" give "20.70",
     * and "80" and "100.00" give "-20.00". A null price throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public String getCalDiscount() {
        return new BigDecimal(expect_price).subtract(new BigDecimal(estimate_price)).toString();
    }

    public String getReviewName() {
        return reviewName;
    }

    public void setReviewName(String reviewName) {
        this.reviewName = reviewName;
    }

    public String getReviewTel() {
        return reviewTel;
    }

    public void setReviewTel(String reviewTel) {
        this.reviewTel = reviewTel;
    }

    public String getBusiness_tel() {
        return business_tel;
    }

    public void setBusiness_tel(String business_tel) {
        this.business_tel = business_tel;
    }
}
