/*
 * Builds Retrofit API proxies with Gson conversion and RxJava call adaptation over an OkHttpClient
 * that has 35 second connect and read timeouts and speaks HTTP/1.1 only. Two interceptors are
 * added. The logging one dumps bodies only when TLog.DEBUG is set. The header one stamps each
 * request with app, device, token, locale and common headers before it is sent.
 */
package com.obnorel.android.api;

import com.obnorel.android.Application;
import com.obnorel.android.base.Constants;
import com.obnorel.android.utils.uuid.UniversalID;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Each call builds a new Retrofit and a new OkHttpClient, so separate APIs do not share a
     * connection pool.
     */
    public static <T> T createApi(String baseUrl, Class<T> apiClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(createClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(apiClass);
    }

    public static OkHttpClient createClient() {
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request before the headers below are attached.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(35000, TimeUnit.MILLISECONDS)
                .readTimeout(35000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(TLog.DEBUG ? HttpLoggingInterceptor.Level.BODY
                                : HttpLoggingInterceptor.Level.NONE))
                .addInterceptor(new MyHttpInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));

        return builder.build();
    }

    /**
     * Rebuilds the request in stages. addHeader appends rather than replaces, so a header the
     * caller already set is sent twice.
     */
    private static class MyHttpInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            request = request.newBuilder()
                    .addHeader("app_version", TDevice.getVersionName())
                    .addHeader("app_version_code", TDevice.getVersionCode() + "")
                    .addHeader("app_type", "Android")
                    .addHeader("device_id", UniversalID.getUniversalID(Application.instance())).build();

            // auth_token is added only when a token is stored, so anonymous calls go out without
            // it.
            if (Application.hasAccessToken()) {
                request = request.newBuilder()
                        .addHeader("auth_token", Application.getAccessToken())
                        .build();
            }

            // Country and language codes are read on every request, so a change applies from the
            // next call.
            request = request.newBuilder()
                    .addHeader("c_code", Application.getCountryCode())
                    .addHeader("l_code", Application.getLanguageCode())
                    .build();

            // 添加头
            Map<String, String> headerMap = Constants.getApiCommonHeaders();
            // A null or empty map skips the rebuild. Otherwise each entry is appended as is.
            if (headerMap != null && headerMap.size() > 0) {
                Request.Builder builder = request.newBuilder();
                Set<String> keys = headerMap.keySet();
                for (String key : keys) {
                    builder.addHeader(key, headerMap.get(key));
                }
                request = builder.build();
            }
            // the auth token is left out of the log
            TLog.log("TAG", String.format("request\nSending request %s on %s%n%s",
                    request.url(), chain.connection(),
                    request.headers().newBuilder().removeAll("auth_token").build()));
            return chain.proceed(request);
        }
    }
}
