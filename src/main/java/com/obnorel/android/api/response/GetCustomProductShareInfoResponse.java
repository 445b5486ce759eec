/*
 * Carries a custom product's share data as the ResultClient payload: title, link, description and
 * image address.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;

/**
 * 获取定制商品的分享信息
 */
public class GetCustomProductShareInfoResponse extends ResultClient<GetCustomProductShareInfoResponse.ShareInfo> {

    /**
     * Has only getters, so its values come from the parsed response.
     */
    public static class ShareInfo {

        private String title;
        private String url;
        private String desc;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }
    }
}
