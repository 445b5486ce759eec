/*
 * Presenter contract with one request, which publishes a feed described by a PublishEntity.
 */
package com.obnorel.android.mvp.feed;

import android.content.Context;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.PublishEntity;

public interface FeedPublishPresenter extends MBasePresenter<FeedPublishView> {

    void requestPublishFeed(Context context, PublishEntity entity);
}
