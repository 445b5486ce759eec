/*
 * Parameters for starting a WeChat payment, all as strings: app id, partner id, prepay id, nonce,
 * timestamp, package value and signature.
 */
package com.obnorel.android.api.result;

/**
 * 微信支付参数
 */
public class WXPayInfoResult {

    private String appid;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * The timestamp is read as text rather than as a number.
     */
    private String timestamp;
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
