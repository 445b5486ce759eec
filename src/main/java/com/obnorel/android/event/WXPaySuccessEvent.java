package com.obnorel.android.event;

/**
 * @Description: 当微信支付成功的时候会触发该事件
 */
public class WXPaySuccessEvent {
}
