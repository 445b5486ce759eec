/*
 * Wraps the first-order discount reply; its payload holds only the user's invite code details.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.InviteCodeInfo;

/**
 * 获取首单特惠信息
 */
public class GetFirstDiscountResponse extends ResultClient<GetFirstDiscountResponse.Data> {

    public static class Data {

        private InviteCodeInfo userInviteCode;

        /**
         * Null when the reply has no userInviteCode key.
         */
        public InviteCodeInfo getUserInviteCode() {
            return userInviteCode;
        }
    }
}
