/*
 * Carries a user's uid and whether that user is now followed. Both are set once in the constructor
 * and only read afterwards.
 */
package com.obnorel.android.event;

/**
 * @Description: 关注用户状态变化
 */
public class FollowUserChangedEvent {

    private String uid;
    private boolean follow;

    public FollowUserChangedEvent(String uid, boolean follow) {
        this.uid = uid;
        this.follow = follow;
    }

    public String getUid() {
        return uid;
    }

    public boolean isFollow() {
        return follow;
    }
}
