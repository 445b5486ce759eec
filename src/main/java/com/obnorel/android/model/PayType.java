/*
 * Two string constants naming payment channel types, compared by value.
 */
package com.obnorel.android.model;

public class PayType {
  public final static String TYPE_ALIAY = "ALIPAY_MOBILE";
  public final static String TYPE_WECHAT = "WX_APP";
}
