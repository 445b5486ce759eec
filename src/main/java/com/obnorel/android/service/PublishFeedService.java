/*
 * Publishes a feed post in the background from a task passed in an Intent. If a stored task has
 * the same id and uid, it is refreshed from the incoming one and used in its place. The task body
 * JSON is parsed into a PublishEntity, each image not yet on the server is uploaded to OSS, and
 * the feed is then posted through the API with the resulting media ids. An Rx chain moves the work
 * across threads: uploads on a new thread, the post on io, and result handling on the main thread.
 * Progress and outcome appear as notifications whose id is the entity's hashCode. Success posts a
 * PublishFeedSuccessEvent, a 401 signs the user out, and any other failure shows a failure
 * notification.
 */
package com.obnorel.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.api.response.GetOSSTokenResultResponse;
import com.obnorel.android.api.response.PublishFeedResultResponse;
import com.obnorel.android.base.Constants;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.PublishFeedSuccessEvent;
import com.obnorel.android.model.PublishEntity;
import com.obnorel.android.model.PublishFeedTask;
import com.obnorel.android.model.PublishFeedTaskDao;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.model.UploadImageResult;
import com.obnorel.android.oss.OSS;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishFeedService extends IntentService {

    /**
     * Extra key under which publishFeed stores the task and onHandleIntent reads it back.
     */
    private static final String KEY_TASK = "key_task";

    /**
     * Entry point for callers: it wraps the task in an Intent and starts the service, and
     * IntentService then handles queued intents one at a time on its worker thread.
     */
    public static void publishFeed(Context context, PublishFeedTask task) {
        Intent service = new Intent(context, PublishFeedService.class);
        service.putExtra(KEY_TASK, task);
        context.startService(service);
    }

    /**
     * The system creates the service through this no-arg constructor; the name labels the
     * IntentService worker thread.
     */
    public PublishFeedService() {
        this("UploadFeed");
    }

    public PublishFeedService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra yields null, and the intent is then dropped.
        PublishFeedTask feedTask = intent.getParcelableExtra(KEY_TASK);

        if (feedTask == null) {
            return;
        }

        // Looks up a stored task matching both id and uid; unique() gives null when none matches.
        PublishFeedTaskDao dao = Application.instance().getDaoSession().getPublishFeedTaskDao();

        PublishFeedTask task = dao
                .queryBuilder()
                .where(PublishFeedTaskDao.Properties.Id.eq(feedTask.getId()))
                .where(PublishFeedTaskDao.Properties.Uid.eq(feedTask.getUid()))
                .unique();

        // When a stored copy exists, it takes the new body and preview image, gets the current
        // time and status 1, and is used from here on; otherwise the passed task is used
        // unchanged.
        if (task != null) {

            // status 1: task is already being published
            if (task.getStatus() == 1) {
                // Returning here keeps a second intent for the same task from starting another
                // publish.
                return;
            }

            task.setBody(feedTask.getBody());
            task.setPreImage(feedTask.getPreImage());
            task.setUpdateTime(System.currentTimeMillis());
            task.setStatus(1);

            feedTask = task;
        }

        Gson gson = new Gson();

        // The body holds the JSON form of a PublishEntity; the uid is taken from the task, not
        // from the JSON.
        PublishEntity pe = gson.fromJson(feedTask.getBody(), PublishEntity.class);
        pe.setUid(feedTask.getUid());

        // The in-progress notification is shown before any network work starts.
        notifySimpleNotifycation(pe.hashCode(), "正在发布动态...", "发布动态", "正在发布您的动态...", true, true);

        // subscribeOn makes the chain run off this thread, so onHandleIntent returns right after
        // subscribe while the upload and post continue.
        Observable.just(feedTask)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .map(new Func1<PublishFeedTask, MixData>() {
                    @Override
                    public MixData call(PublishFeedTask publishTask) {

                        // MixData carries the entity and the upload outcome into the post step.
                        MixData data = new MixData();
                        data.pe = pe;

                        List<UploadImage> images = pe.getImages();
                        if (images != null && images.size() > 0) {
                            for (UploadImage image : images) {

                                // An image with an id above zero is skipped and not uploaded
                                // again.
                                if (image.getId() > 0) {
                                    continue;
                                }

                                String file = image.getFile();
                                // A missing path or file stops the loop with uploadImageSuccess
                                // false; images earlier in the list keep the urls already set on
                                // them.
                                if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                                    data.uploadImageSuccess = false;
                                    return data;
                                }

                                // A new OSS token is fetched for every image that is uploaded.
                                GetOSSTokenResultResponse token = OSS.getToken();
                                if (!token.isOk()) {
                                    data.uploadImageSuccess = false;
                                    return data;
                                } else {
                                    UploadImageResult result = OSS.uploadFileToOSS(
                                            token, file);
                                    image.setUrl(result.url);
                                    // A mediaId of zero or less counts as a failed upload and ends
                                    // the loop; the mediaId is what the post call later sends for
                                    // the image.
                                    if (result.mediaId > 0) {
                                        image.setWidth(result.width);
                                        image.setHeight(result.height);
                                        image.setMediaId(result.mediaId);
                                    } else {
                                        data.uploadImageSuccess = false;
                                        return data;
                                    }
                                }
                            }
                            data.uploadImageSuccess = true;
                            return data;
                        }
                        // A post with no images counts as an upload success, so text-only posts go
                        // straight to the API call.
                        data.uploadImageSuccess = true;
                        return data;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<MixData, Observable<PublishFeedResultResponse>>() {
                    @Override
                    public Observable<PublishFeedResultResponse> call(MixData data) {
                        // The API is called only when every upload succeeded; otherwise a built
                        // failure response is emitted, so both paths reach onNext with the same
                        // type.
                        if (data.uploadImageSuccess) {
                            final ApiService service = HttpUtils.createApi(Constants.apiUrl("https://api.feedapp.example/api/"), ApiService.class);
                            // Empty arrays are sent when there are no images; with three images,
                            // images holds their three media ids in list order.
                            long[] images = new long[0];
                            int[] widths = new int[0];
                            int[] heights = new int[0];
                            if (data.pe != null && data.pe.getImages() != null && data.pe.getImages().size() > 0) {
                                final int imgCount = data.pe.getImages().size();
                                images = new long[imgCount];
                                widths = new int[imgCount];
                                heights = new int[imgCount];

                                for (int i = 0; i < imgCount; i++) {
                                    images[i] = data.pe.getImages().get(i).getMediaId();
                                }
                            }

                            // At most one tag is sent, and only when tagId is positive.
                            long[] tags = new long[0];
                            if (pe.getTagId() > 0) {
                                tags = new long[]{pe.getTagId()};
                            }

                            return service.postFeed(pe.getContent(),
                                    images, widths, heights, tags,
                                    pe.getGeo(), pe.getLng(), pe.getLat());
                        } else {
                            // The built response has is_ok false and a fixed message, which onNext
                            // then shows in the failure notification.
                            return Observable.just("")
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(Schedulers.newThread())
                                    .map(new Func1<String, PublishFeedResultResponse>() {
                                        @Override
                                        public PublishFeedResultResponse call(String s) {
                                            PublishFeedResultResponse response = new PublishFeedResultResponse();
                                            response.setIs_ok(false);
                                            response.setMessage("图片上传失败了~");
                                            return response;
                                        }
                                    });
                        }
                    }
                })
                .map(new Func1<PublishFeedResultResponse, PublishFeedResultResponse>() {
                    @Override
                    public PublishFeedResultResponse call(PublishFeedResultResponse publishFeedResultResponse) {

                        return publishFeedResultResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PublishFeedResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    // An exception from the upload or the request ends the chain here with a
                    // generic failure notification.
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        executePostError(pe, "出了点问题，发布失败了~");
                    }

                    @Override
                    public void onNext(PublishFeedResultResponse response) {
                        // On success the notification is updated, the server feed_id is stored on
                        // the entity, and the event carries that entity to listeners.
                        if (response != null && response.isOk()) {
                            notifySimpleNotifycation(pe.hashCode(), "你有一条动态发布成功了", "动态发布", "你有一条动态发布成功了", false, true);
                            pe.setServerId(response.getData().getFeed_id());
                            EventHelper.postEvent(new PublishFeedSuccessEvent(pe));
                        } else {
                            // A 401 code signs the user out and shows no failure notification.
                            if (response != null && response.getCode() == 401) {
                                Application.signOut();

                            } else {
                                executePostError(pe, response != null ? response.getMessage() : "出了点问题，发布失败了~");
                            }
                        }
                    }

                });
    }

    /**
     * Uses the entity's hashCode as the id, matching the in-progress notification, and prefixes
     * the message text.
     */
    private void executePostError(PublishEntity entity, String message) {
        notifySimpleNotifycation(entity.hashCode(), "动态发布失败了", "动态发布", "发布失败了:" + message, false, true);
    }

    /**
     * Value handed from the upload step to the post step.
     */
    private static class MixData {
        public PublishEntity pe;
        public boolean uploadImageSuccess;
    }

    /**
     * Builds a notification with a ticker, title and text and shows it under the given id.
     */
    private void notifySimpleNotifycation(
            long id,
            String ticketText,
            String title,
            String content,
            boolean ongoing,
            boolean autoCancel) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setTicker(ticketText)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.mipmap.app_icon_notify_small);

        // Because of setOnlyAlertOnce above, the sound plays only when no notification is already
        // showing under this id.
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = builder.build();
        // The long id is narrowed to int; the ids passed here come from hashCode, which already
        // fits.
        NotificationManagerCompat.from(this).notify((int) id, notification);
    }
}
