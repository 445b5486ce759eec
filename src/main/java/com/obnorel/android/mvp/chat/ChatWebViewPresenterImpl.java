/*
 * Saves an image given by URL into the app's picture directory and tells the chat view where it
 * was stored. An RxJava chain passes one MixData holder through three stages. The first stage runs
 * on an IO thread; it picks the target file and downloads the image unless that file already
 * exists. The second stage, on a new thread, writes the downloaded stream to the file. The
 * subscriber, on the main thread, reports success or failure depending on whether the file now
 * exists.
 */
package com.obnorel.android.mvp.chat;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.base.Constants;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.kit.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatWebViewPresenterImpl extends MvpBasePresenter<ChatWebViewView> implements ChatWebViewPresenter {

    @Override
    public void requestSaveImage(final String url) {

        // A new client with a 10 s connect timeout and a 20 s read timeout is built for each save.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MixData>() {
                    @Override
                    public MixData call(String url) {
                        MixData data = new MixData(ChatWebViewPresenterImpl.this);
                        data.url = url;

                        File imgDirTarget = new File(Constants.getPictureDir(ObnoRelApp.context()));
                        // Creates any missing parent directories so the later write has a place to
                        // go; directories that already exist are left as they are.
                        imgDirTarget.mkdirs();
                        // The file name is taken from the URL with a .jpg suffix added, so the
                        // same URL always maps to the same file.
                        data.file = new File(imgDirTarget, UrlUtils.getNameFromUrl(data.url) + ".jpg");
                        // An existing file is reused: no request is made, the stream stays unset,
                        // and the subscriber reports the image as saved.
                        if (data.file.exists()) {
                            return data;
                        }

                        try {
                            Request request = new Request.Builder().url(url).get().build();
                            Response response = client.newCall(request).execute();
                            // A failed or non-2xx response leaves the stream unset, which later
                            // leads to the failure toast.
                            if (response != null && response.isSuccessful()) {
                                TLog.log("拉取网络图片成功:" + url);

                                // Only the stream is taken here; the body is read on the next
                                // stage's thread.
                                data.inputStream = response.body().byteStream();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return data;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<MixData, MixData>() {
                    @Override
                    public MixData call(MixData data) {
                        TLog.log("保存图片");
                        // The stream is unset when the download failed or the file already
                        // existed; a write that does not finish leaves no file behind.
                        if (data.inputStream == null) {
                            return data;
                        }
                        try {
                            FileUtils.writeFile(data.file, data.inputStream);
                            TLog.log("完成图片保存");
                        } catch (IOException e) {
                            e.printStackTrace();
                            data.file.delete();
                        }

                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MixData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MixData data) {
                        // The download may outlast the screen, so nothing is shown once the view
                        // has detached.
                        if (!isViewAttached()) {
                            return;
                        }

                        // File existence is the only success test, and it covers both a fresh
                        // write and a file saved earlier.
                        if (data != null && data.file.exists()) {
                            Application.showToastShort("图片已保存至：" + data.file.getAbsolutePath());

                            getView().executeOnSaveImage(data.file.getAbsolutePath());
                        } else {
                            Application.showToastShort("图片保存失败");
                        }
                    }
                });
    }

}
