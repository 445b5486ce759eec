/*
 * Carries a single long feed_id with a getter and setter; it reads 0 until set.
 */
package com.obnorel.android.api.result;

public class PublishFeedResult {
    private long feed_id;

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }
}
