// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the share board
// offers, which ShareHelper's picture choices pass on to the app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only two of Umeng's platforms.
     */
    WEIXIN, WEIXIN_CIRCLE
}
