/*
 * Sends an exception's full stack trace, tagged with the platform name "Android", to the API's
 * error-log call. The request runs on RxJava's io scheduler, and its subscriber ignores
 * completion, errors and the response, so a failed upload never reaches the caller.
 */
package com.obnorel.android.api;

import android.util.Log;

import com.obnorel.android.api.response.EmptyResultClientResponse;
import com.obnorel.android.base.Constants;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 上传错误日志 to com/clientLog in the background; failures of the upload itself are dropped.
 */
public class UploadLogMgr {

    public static void uploadError(Exception e) {
        // A null exception sends nothing.
        if (e == null) {
            return;
        }
        HttpUtils.createApi(Constants.getApiRoot(), ApiService.class)
                .uploadErrorLog("Android", Log.getStackTraceString(e))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<EmptyResultClientResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(EmptyResultClientResponse response) {
                    }
                });
    }
}
