/*
 * Gathers a User, an InviteCodeInfo, the two strings kefu and kefuUrl, and five int counts:
 * myFavCount, myFollowCount, myViewCount, notPayOrderCount and notFullPayOrderCount. Each field
 * stands alone and is read and set through its own accessor, with no derived values or checks. The
 * counts read 0 and the object and string fields read null until set.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.model.InviteCodeInfo;
import com.obnorel.android.model.User;

public class MeCenterInfoResult {
    private int myFavCount;
    private int myFollowCount;
    private User user;
    private String kefu;
    private String kefuUrl;
    private InviteCodeInfo userInviteCode;

    private int myViewCount;

    /**
     * notPayOrderCount and notFullPayOrderCount are separate counters, and nothing here ties one
     * to the other or to a total.
     */
    private int notPayOrderCount;
    private int notFullPayOrderCount;

    /**
     * The accessors follow a different order from the fields; each getter and setter pair still
     * touches only its own field.
     */
    public String getKefuUrl() {
        return kefuUrl;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public int getMyViewCount() {
        return myViewCount;
    }

    public void setMyViewCount(int myViewCount) {
        this.myViewCount = myViewCount;
    }

    public int getMyFollowCount() {
        return myFollowCount;
    }

    public void setMyFollowCount(int myFollowCount) {
        this.myFollowCount = myFollowCount;
    }

    public int getMyFavCount() {
        return myFavCount;
    }

    public void setMyFavCount(int myFavCount) {
        this.myFavCount = myFavCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getNotPayOrderCount() {
        return notPayOrderCount;
    }

    public void setNotPayOrderCount(int notPayOrderCount) {
        this.notPayOrderCount = notPayOrderCount;
    }

    public int getNotFullPayOrderCount() {
        return notFullPayOrderCount;
    }

    public void setNotFullPayOrderCount(int notFullPayOrderCount) {
        this.notFullPayOrderCount = notFullPayOrderCount;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public InviteCodeInfo getUserInviteCode() {
        return userInviteCode;
    }

    public void setUserInviteCode(InviteCodeInfo userInviteCode) {
        this.userInviteCode = userInviteCode;
    }
}
