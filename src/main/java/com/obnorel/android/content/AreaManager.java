/*
 * Keeps the list of areas in memory for the whole app and loads it in the background when the list
 * is absent. A load first reads a JSON response from the disk cache and falls back to the area
 * API. It then keeps the data behind a weak reference and writes it back to the cache. The outcome
 * goes out on the main thread as an AreaLoadSuccessEvent or AreaLoadErrorEvent. Every member is
 * static, so all callers share one list and one pair of loading and error flags.
 */
package com.obnorel.android.content;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.api.response.GetAreasResultResponse;
import com.obnorel.android.base.Constants;
import com.obnorel.android.event.AreaLoadErrorEvent;
import com.obnorel.android.event.AreaLoadSuccessEvent;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.model.Area;
import com.midatia.common.cache.CacheManager;
import com.midatia.common.kit.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AreaManager {

    /**
     * Integer arithmetic gives 7 * 86400 * 1000 = 604,800,000, and dividing by 24 gives 25,200,000
     * ms, which is seven hours.
     */
    private static final long EXPIRE = 7 * 86400 * 1000 / 24;
    private static final String TAG = "AreaManager";
    private static final String CACHE_KEY = "_s_key_area_s";

    private static Application mContext;
    /**
     * The list is only weakly reachable, so the garbage collector may clear it; getAllAreas then
     * finds it empty and starts a new load.
     */
    private static WeakReference<ArrayList<Area>> mProvinces;
    /**
     * Set before a pipeline is subscribed and cleared in each subscriber callback, so at most one
     * load runs at a time.
     */
    private static boolean isLoadingAreas = false;
    private static boolean isLoadingError = false;

    public AreaManager() {

    }

    public static void requestAllArea() {

        tryLoadAreas();
    }

    /**
     * Only the first call stores the context and starts a load; later calls return early, whatever
     * context they pass.
     */
    public static void init(Application context) {
        TLog.log(TAG, "init area manager");
        if (mContext != null) {
            return;
        }
        mContext = context;
        getAllAreas();
    }

    public static boolean isLoadingArea() {
        return isLoadingAreas;
    }

    public static boolean isAreaError() {
        return isLoadingError;
    }

    /**
     * Goes through getAllAreas, so asking this can itself post a success event or start a load.
     */
    public static boolean isAreaEmpty() {
        List<Area> areas = getAllAreas();
        return areas == null || areas.size() <= 0;
    }

    /**
     * On a hit it returns the shared list and posts a success event. On a miss it returns a new
     * empty list that the later load never fills, so callers must wait for the event.
     */
    public static List<Area> getAllAreas() {
        ArrayList<Area> areas = new ArrayList<>();
        if (mProvinces != null) {
            List<Area> prov = mProvinces.get();
            if (prov != null && prov.size() > 0) {
                TLog.log(TAG, "has loaded areas just return");
                notifySuccess();
                return prov;
            } else {
                TLog.log(TAG, "get areas empty");
            }
        } else {
            TLog.log(TAG, "weak reference empty");
        }
        tryLoadAreas();
        return areas;
    }

    private static void tryLoadAreas() {
        // A second call made while a load is pending is dropped instead of queued.
        if (isLoadingAreas) {
            return;
        }
        isLoadingAreas = true;

        Observable.just(CACHE_KEY).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<GetAreasResultResponse>>() {
                    @Override
                    public Observable<GetAreasResultResponse> call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            String cacheData = CacheManager.getCacheData(s);
                            if (!TextUtils.isEmpty(cacheData)) {
                                try {
                                    GetAreasResultResponse response = new Gson().fromJson(cacheData,
                                            GetAreasResultResponse.class);
                                    // A cached entry is used only if it parses and is marked ok
                                    // with a non-empty data list; anything else falls through to
                                    // the network request below.
                                    if (response != null && response.isOk() && response.getData() != null &&
                                            response.getData().size() > 0) {
                                        Observable<GetAreasResultResponse> observable =
                                                Observable.just(response).observeOn(Schedulers.io())
                                                        .map(new Func1<GetAreasResultResponse,
                                                                GetAreasResultResponse>() {
                                                            @Override
                                                            public GetAreasResultResponse call(GetAreasResultResponse response) {
                                                                TLog.log(TAG, "load areas from cache");
                                                                return response;
                                                            }
                                                        });
                                        return observable;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ApiService api = HttpUtils.createApi(Constants.getApiRoot(), ApiService.class);
                        return api.getAreasObs();
                    }
                }).observeOn(Schedulers.newThread()).map(new Func1<GetAreasResultResponse, GetAreasResultResponse>() {
            @Override
            public GetAreasResultResponse call(GetAreasResultResponse response) {
                if (response == null || !response.isOk() || response.getData() == null ||
                        response.getData() == null || response.getData().size() <= 0) {
                    // An invalid response becomes null rather than an error, so it reaches onNext,
                    // which reports the failure.
                    return null;
                }
                TLog.log(TAG, "cache area to memory");
                mProvinces = new WeakReference<>(response.getData());
                return response;
            }
        }).observeOn(Schedulers.newThread()).map(new Func1<GetAreasResultResponse, GetAreasResultResponse>() {
            @Override
            public GetAreasResultResponse call(GetAreasResultResponse response) {
                if (response != null) {
                    TLog.log(TAG, "save areas cache.");
                    // This runs after cache hits too, so each successful load rewrites the entry
                    // and restarts its seven-hour expiry.
                    CacheManager.setCache(CACHE_KEY, new Gson().toJson(response).getBytes(), EXPIRE, 1);
                    return response;
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetAreasResultResponse>() {
            @Override
            public void onCompleted() {
                isLoadingAreas = false;
            }

            @Override
            public void onError(Throwable e) {
                // Network or stream exceptions land here. Each terminal path clears the loading
                // flag so that a later request can retry.
                isLoadingAreas = false;
                isLoadingError = true;
                notifyError();
            }

            @Override
            public void onNext(GetAreasResultResponse response) {
                isLoadingAreas = false;
                if (response == null) {
                    isLoadingError = true;
                    notifyError();
                } else {
                    TLog.log(TAG, "notify success");
                    notifySuccess();
                }
            }
        });
    }

    private static void notifySuccess() {
        // The event carries whatever list the weak reference holds at the moment of posting.
        EventHelper.postEvent(new AreaLoadSuccessEvent(mProvinces.get()));
    }

    private static void notifyError() {
        EventHelper.postEvent(new AreaLoadErrorEvent());
    }
}
