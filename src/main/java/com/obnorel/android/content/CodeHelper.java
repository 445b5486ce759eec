/*
 * Requests an SMS verification code through a three-step chain of server calls. First it fetches a
 * value r. It then sends the lowercase MD5 of the lowercase MD5 of r concatenated with itself to
 * get a value a. Finally it asks for the code with the phone number, a and the zone. One shared
 * instance holds the API client, the busy flag and the latest callback. init must run before
 * requestCode because the chain uses the API client it creates.
 */
package com.obnorel.android.content;

import android.text.TextUtils;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.api.response.GetComPResultResponse;
import com.obnorel.android.api.response.GetComRResultResponse;
import com.obnorel.android.api.response.GetRegCodeResultResponse;
import com.obnorel.android.api.result.GetRegCodeResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.R;
import com.obnorel.android.utils.MD5Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CodeHelper {

    /**
     * One minute in milliseconds.
     */
    private static final long ONE_MINUTE = 1000 * 60;

    private static CodeHelper instance;

    /**
     * Replaced on every accepted request, so only the most recent caller is notified.
     */
    public CodeCallback callback;

    private ApiService api;
    /**
     * Blocks overlapping requests until onError or onNext clears it.
     */
    private boolean loadingCode;
    private String tel;
    private boolean loadingR;
    private boolean loadingP;

    private String rToken;
    private String pToken;
    private long lastRequestTime;

    private CodeHelper() {

    }

    public synchronized static CodeHelper getInstance() {
        if (instance == null) {
            instance = new CodeHelper();
        }
        return instance;
    }

    public void init() {
        api = HttpUtils.createApi(Constants.getApiRoot(), ApiService.class);
    }

    /**
     * Silently ignored while a request is in flight, or when the number is empty or the callback
     * is null.
     */
    public void requestCode(String tel, String zone, CodeCallback callback) {
        if (loadingCode || TextUtils.isEmpty(tel) || callback == null) {
            return;
        }
        loadingCode = true;
        this.tel = tel;
        this.callback = callback;
        callback.onStartRequestCode();

        Observable.just("").subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<String, Observable<GetComRResultResponse>>() {
                    @Override
                    public Observable<GetComRResultResponse> call(String s) {
                        return api.getCommR();
                    }
                }).map(new Func1<GetComRResultResponse, String>() {
            @Override
            public String call(GetComRResultResponse response) {
                if (response != null && response.isOk()) {
                    return response.getData().getR();
                }
                return null;
            }
        }).flatMap(new Func1<String, Observable<GetComPResultResponse>>() {
            @Override
            public Observable<GetComPResultResponse> call(String s) {
                // For example, r = "ab" hashes "abab", lowercases the hex digest and hashes that
                // text once more.
                return api.getCommP(MD5Utils.getMD5(MD5Utils.getMD5(s + s).toLowerCase()).toLowerCase());
            }
        }).map(new Func1<GetComPResultResponse, String>() {
            @Override
            public String call(GetComPResultResponse response) {
                if (response != null && response.isOk()) {
                    return response.getData().getA();
                }
                return null;
            }
        }).flatMap(new Func1<String, Observable<GetRegCodeResultResponse>>() {
            @Override
            public Observable<GetRegCodeResultResponse> call(String a) {
                // Uses the number stored on the instance. An empty or null zone defaults to "86".
                return api.getSmsCode(CodeHelper.this.tel, a, TextUtils.isEmpty(zone) ? "86" : zone);
            }
        }).map(new Func1<GetRegCodeResultResponse, GetRegCodeResultResponse>() {
            @Override
            public GetRegCodeResultResponse call(GetRegCodeResultResponse response) {
                return response;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetRegCodeResultResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag on failure lets the user ask again; any exception from the
                // three server calls ends up here.
                loadingCode = false;
                if (callback != null) {
                    callback.onRequestCodeError(e.getMessage());
                }
            }

            @Override
            public void onNext(GetRegCodeResultResponse response) {
                loadingCode = false;
                if (callback != null) {
                    if (response != null && response.isOk()) {
                        callback.onSendCode(response.getData());
                    } else {
                        // A null response has no error text, so a generic server-error string from
                        // resources is shown instead.
                        callback.onRequestCodeError(response != null ? response.getError() :
                                Application.resources().getString(R.string.tip_server_error));
                    }
                }
            }
        });

    }

    public interface CodeCallback {
        void onStartRequestCode();
        void onSendCode(GetRegCodeResult result);
        void onRequestCodeError(String error);
    }
}
