/*
 * Hands feed publishing to PublishFeedService instead of calling the API itself. The entity is
 * turned into JSON with Gson, wrapped in a PublishFeedTask carrying the current user's id, and
 * passed to the service along with the given Context.
 */
package com.obnorel.android.mvp.feed;

import android.content.Context;

import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.model.PublishEntity;
import com.obnorel.android.model.PublishFeedTask;
import com.obnorel.android.service.PublishFeedService;

public class FeedPublishPresenterImpl extends MvpBasePresenter<FeedPublishView>
        implements FeedPublishPresenter {

    @Override
    public void requestPublishFeed(Context context, final PublishEntity entity) {
        if (!isViewAttached()) {
            return;
        }
        PublishFeedTask task = new PublishFeedTask();
        task.setUid(Application.getUID());
        Gson gson = new Gson();
        task.setBody(gson.toJson(entity));

        PublishFeedService.publishFeed(context, task);

        // The view is told the submission succeeded right after the task goes to the service,
        // without waiting for any result from it.
        getView().executeOnSubmitSuccess();
    }

    private static class MixData {
        public long id;
        public String path, url;
    }

    public static final String TAG = "Publish";

}
