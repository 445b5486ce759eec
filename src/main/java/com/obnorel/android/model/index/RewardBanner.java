/*
 * The image and link of the banner at the top of the home-page reward section.
 */
package com.obnorel.android.model.index;

/**
 * 首页悬赏区的 banner
 */
public class RewardBanner {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
