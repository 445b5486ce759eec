/*
 * The user's invite code with its allowed and used counts, the people the user invited and the
 * person who invited the user.
 */
package com.obnorel.android.api.result;

import java.util.List;

/**
 * 我的邀请码
 */
public class MyInviteCodeInfo {

    private String code;
    /**
     * Both counts read as 0 when their keys are missing.
     */
    private int times;
    private int times_used;
    /**
     * Null when the reply has no invitedByMe key.
     */
    private List<InviteByMe> invitedByMe;
    /**
     * Null when the reply has no invitedMe key.
     */
    private InviteMe invitedMe;

    public String getCode() {
        return code;
    }

    public int getTimes() {
        return times;
    }

    public int getTimes_used() {
        return times_used;
    }

    public List<InviteByMe> getInvitedByMe() {
        return invitedByMe;
    }

    public InviteMe getInvitedMe() {
        return invitedMe;
    }

    /**
     * 我邀请的人
     */
    public static class InviteByMe {

        private String avatar;
        private String nickname;
        /**
         * Whether this invitee has bought a customized order; timesBuyCustomizedOrder holds how
         * many times.
         */
        private boolean buyCustomizedOrder;
        private int timesBuyCustomizedOrder;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean isBuyCustomizedOrder() {
            return buyCustomizedOrder;
        }

        public int getTimesBuyCustomizedOrder() {
            return timesBuyCustomizedOrder;
        }
    }

    /**
     * 邀请我的人
     */
    public static class InviteMe {

        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
