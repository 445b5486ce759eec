// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA). The app only passes the share
// platform along as a type and names none, so the stand-in lists none.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
