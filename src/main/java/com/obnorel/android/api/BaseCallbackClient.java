/*
 * Turns Retrofit callbacks into two outcomes, onSuccess and onError, plus an optional hook for
 * code 410. onResponse first checks whether a parsed body exists, then its ok flag and code. With
 * no body, it parses the raw error body as JSON to read the same code and message. onFailure maps
 * transport exceptions to code 500, with a message chosen by the cause or by connectivity.
 */
package com.obnorel.android.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.api.response.ErrorClientResponse;
import com.obnorel.android.api.response.SignUpResultClientResponse;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallbackClient<T extends ResultClient> implements Callback<T> {
    private static final String TAG = "BaseCallbackClient";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        TLog.error(TAG, "--->" + call.request().url().toString());
        // Retrofit fills body for successful converted responses and errorBody otherwise, so
        // normally only one branch below runs.
        T data = response.body();
        ResponseBody error = response.errorBody();
        if (data != null) {
            if (data.isOk()) {
                // Exceptions thrown by a subclass's onSuccess are caught, reported through
                // UploadLogMgr and turned into onError with code 500.
                try {
                    onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    UploadLogMgr.uploadError(e);
                    onError(500, "网络不畅,请稍候再试~");
                }

            } else {
                // On 401 this path signs out and then still reaches onError below, unlike the
                // error-body path, which returns after signing out.
                if (data.getCode() == 401) {
                    Application.signOut();
                }
                // Code 410 goes to the binding hook instead of onError, and the body is cast
                // there, so replies with this code must be SignUpResultClientResponse.
                if (data.getCode() == 410) {
                    onNeedBindMobileWhenAuthWechat((SignUpResultClientResponse) data);
                } else {
                    onError(data.getCode(),
                            !TextUtils.isEmpty(data.getMessage()) ? data.getMessage()
                                    : "网络不畅,请稍候再试~");
                }
            }

        } else if (error != null) {
            try {
                // string() consumes the body, so it can only be read once.
                String errorStr = error.string();
                TLog.error("request error:" + errorStr);
                if (!TextUtils.isEmpty(errorStr)) {
                    ErrorClientResponse errorResponse = new Gson().fromJson(errorStr, ErrorClientResponse.class);
                    if (errorResponse != null) {
                        if (errorResponse.getCode() == 401) {
                            Application.signOut();
                        } else {
                            if (errorResponse.getCode() == 410) {
                                onNeedBindMobileWhenAuthWechat(new Gson().fromJson(errorStr, SignUpResultClientResponse.class));
                            } else {
                                onError(errorResponse.getCode(), errorResponse.getError());
                            }
                        }
                        // Reached only when the JSON parsed to a non-null object. An empty body, a
                        // null parse or any exception falls through to the generic onError with
                        // the HTTP status code.
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onError(response.code(), "出错啦，请稍候再试~");
        } else {
            onError(response.code(), "");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t != null) {
            t.printStackTrace();
            // Only the direct cause is checked, and connect and timeout failures share one
            // message.
            if (t.getCause() instanceof ConnectException) {
                onError(500, "无法连接服务器~");
                return;
            } else if (t.getCause() instanceof SocketTimeoutException) {
                onError(500, "无法连接服务器~");
                return;
            } else if (!TDevice.hasInternet()) {
                onError(500, "没有可用的网络连接!");
                return;
            }
        }
        // Reached for a null throwable, or for an unmatched cause while the network is available.
        // Every failure path reports code 500.
        onError(500, t == null ? "Unknown error" : "无法连接服务器~");
    }

    /**
     * Empty by default, so unless a subclass overrides it, a 410 reply produces no callback at
     * all.
     */
    public void onNeedBindMobileWhenAuthWechat(SignUpResultClientResponse response) {

    }

    public abstract void onSuccess(T response);

    public abstract void onError(int code, String message);
}
