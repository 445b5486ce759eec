/*
 * Starts a WeChat payment from server-issued parameters, given either as a parsed result object or
 * as a raw JSON string. Each overload copies the fields into a PayReq, hands it to the WeChat API
 * and reports to an optional callback. onPreWXPay means only that the request was handed off, not
 * that payment succeeded. onWXPayError covers a refused hand-off or any exception.
 */
package com.obnorel.android.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.obnorel.android.api.result.WXPayInfoResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midatia.common.kit.utils.TLog;

import org.json.JSONObject;

public class WXUtils {

    /**
     * Fields are copied one-to-one from the typed result, and extData is a fixed string.
     */
    public static void requestWXPay(Context context, WXPayInfoResult result, OnWXPayCallback callback) {
        try {
            TLog.error("微信参数:" + new Gson().toJson(result));
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"); //初始化微信api
            PayReq payReq = new PayReq();
            payReq.appId = result.getAppid();
            payReq.partnerId = result.getPartnerId();
            payReq.prepayId = result.getPrepayId();
            payReq.nonceStr = result.getNonceStr();
            payReq.timeStamp = result.getTimestamp();
            payReq.packageValue = result.getPackageValue();
            payReq.sign = result.getSign();
            payReq.extData = "app data";
            // sendReq returning true means WeChat accepted the request; the payment outcome
            // arrives elsewhere.
            boolean sent = iwxapi.sendReq(payReq);
            if(callback != null) {
                if (sent) {
                    callback.onPreWXPay();
                } else {
                    callback.onWXPayError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onWXPayError();
            }
        }
    }

    public static void requestWXPay(Context context, String wxResult, OnWXPayCallback callback) {
        try {
            TLog.error("微信参数2:" + wxResult);
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"); //初始化微信api
            // Invalid JSON or any missing key makes getString throw JSONException, which ends up
            // as onWXPayError.
            JSONObject json = new JSONObject(wxResult);
            PayReq payReq = new PayReq();
            payReq.appId = json.getString("appid");
            payReq.partnerId = json.getString("partnerid");
            payReq.prepayId = json.getString("prepayid");
            payReq.nonceStr = json.getString("noncestr");
            payReq.timeStamp = json.getString("timestamp");
            // The JSON keys are all lowercase, and "package" maps to packageValue.
            payReq.packageValue = json.getString("package");
            payReq.sign = json.getString("sign");
            payReq.extData = "app data";
            boolean sent = iwxapi.sendReq(payReq);
            if(callback != null) {
                if (sent) {
                    callback.onPreWXPay();
                } else {
                    callback.onWXPayError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onWXPayError();
            }
        }
    }

    /**
     * onPreWXPay fires after a successful hand-off to WeChat; onWXPayError fires on refusal or
     * exception.
     */
    public interface OnWXPayCallback {
        void onPreWXPay();
        void onWXPayError();
    }
}
