/*
 * Builds one OkHttp client on first use and shares it app-wide, using double-checked locking so
 * only one is created. Every request passes through two interceptors. The first logs full bodies
 * only when TLog.DEBUG is set. The second adds app version, version code and client-type headers,
 * then any extra headers from the caller's HttpInterceptor. The callback given to the call that
 * builds the client is the only one kept; arguments to later calls have no effect.
 */
package com.midatia.common.api;

import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http Utils
 */
public class OkHttpUtils {

    /**
     * Used for both the connect and read timeouts, in milliseconds (15 seconds).
     */
    private static final long TIMEOUT = 15000;

    /**
     * Read on every request, not when the client is built, so a new value set later still reaches
     * the client-type header.
     */
    public static int CLIENT_TYPE = 11;

    /**
     * Interceptor to customize HTTP Header
     */
    public interface HttpInterceptor {
        /**
         * @return additional header info.
         */
        Map<String, String> requestHeaders();
    }

    /**
     * Created once by getInstance and reused for every later call.
     */
    private static OkHttpClient singleton;

    /**
     * Returns the shared client and builds it on the first call; later calls return the same
     * client whatever callback they pass.
     */
    public static OkHttpClient getInstance(final HttpInterceptor callback) {
        if (singleton == null) {
            synchronized (OkHttpUtils.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together still build only one client.
                if (singleton == null) {
                    // Debug 模式下，开启 Http 请求日志
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // The logging level is fixed when the client is built, so changing TLog.DEBUG
                    // afterwards does not change logging.
                    loggingInterceptor
                            .setLevel(TLog.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    singleton = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                            .addInterceptor(loggingInterceptor)
                            .addInterceptor(new Interceptor() {
                                // Runs on every request sent through the shared client.
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request();
                                    Request.Builder builder = request.newBuilder();
                                    // addHeader appends rather than replaces, so a header the
                                    // request already carries under one of these names is sent
                                    // twice.
                                    builder.addHeader("app_version", TDevice.getVersionName()).addHeader(
                                            "app_version_code",
                                            TDevice.getVersionCode() + "").addHeader("client-type", CLIENT_TYPE + "");
                                    // The callback is asked again on each request, so its headers
                                    // can differ between requests; a null or empty map adds
                                    // nothing.
                                    Map<String, String> httpHeaders = null;
                                    if (callback != null) {
                                        httpHeaders = callback.requestHeaders();
                                    }
                                    if (httpHeaders != null && httpHeaders.size() > 0) {
                                        for(String key:httpHeaders.keySet()){
                                            builder.addHeader(key, httpHeaders.get(key));
                                        }
                                    }
                                    request = builder.build();
                                    // Logged after the rebuild, so the output shows the headers
                                    // added above.
                                    TLog.log("TAG", "request\n"+ String.format("Sending request %s on %s%n%s",
                                            request.url(), chain.connection(), request.headers()));
                                    return chain.proceed(request);
                                }
                            })
                            .build();
                }
            }
        }

        return singleton;
    }
}
