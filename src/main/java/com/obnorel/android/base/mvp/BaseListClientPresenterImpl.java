/*
 * Loads one page of a list for an attached view: it shows a cached copy of page one first, then
 * replaces it with the network reply. requestList builds a single Rx chain. The chain reads and
 * parses the cache on io, derives custom display data on a new thread, and shows usable cache data
 * on the main thread. It then requests the page on io, caches page-one replies, derives display
 * data again, and reports data, empty or error on the main thread. Stages recheck attachment
 * because the chain hops threads.
 */
package com.obnorel.android.base.mvp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.UploadLogMgr;
import com.obnorel.android.api.response.ErrorClientResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.midatia.common.cache.CacheManager;
import com.midatia.common.kit.utils.TLog;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Generic over page type, response and view, so one implementation serves any list screen whose
 * view implements BaseListClientView.
 */
public class BaseListClientPresenterImpl<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>, V extends BaseListClientView<RESULT, RESP>> extends
        MvpBasePresenter<V> implements BaseListClientPresenter<RESULT, RESP, V> {

    private static final String TAG = "BaseListPresenterImpl";

    /**
     * Returns at once and does the work asynchronously. With pageNumber 1 and isHideLoading false,
     * a valid cached reply is shown before the network reply. With pageNumber 2, or with
     * isHideLoading true, only the network reply is shown.
     */
    @Override
    public void requestList(boolean pullToRefresh, boolean isHideLoading, int pageNumber) {
        // Without an attached view there is nowhere to report, so no request starts.
        if (!isViewAttached()) {
            return;
        }
        final V view = getView();
        // Only pull-to-refresh calls showLoading here.
        if (pullToRefresh) {
            view.showLoading();
        }
        // The key is read once for the cache lookup; later stages call getCacheKey again.
        Observable.just(view.getCacheKey())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, RESP>() {
                    @Override
                    public RESP call(String s) {
                        GetBaseListResultClientResponse resp = null;
                        // only the first page is read from cache, and only when not skipped
                        if (TextUtils.isEmpty(s) || pageNumber > 1 || isHideLoading) {
                            return null;
                        }
                        // An empty entry leaves resp null, which later stages treat as no cache to
                        // show.
                        String cacheData = CacheManager.getCacheData(s);
                        if (TextUtils.isEmpty(cacheData)) {
                            TLog.log(TAG, "Cache [" + s + "] data is empty skip. resp is null");
                        } else {
                            TLog.log(TAG, "Cache [" + s + "] data:" + cacheData);
                            // A parse failure is logged and swallowed, so a corrupt entry falls
                            // through to the network request.
                            try {
                                resp = view.parseCacheData(cacheData);
                                TLog.log(TAG, "Cache [" + s + "] read success. resp:" + resp);
                            } catch (Exception e) {
                                TLog.error(TAG, "Cache [" + s + "] parse data failed.");
                            }
                        }
                        return (RESP) resp;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<RESP, RESP>() {
                    @Override
                    public RESP call(RESP resp) {
                        // After each thread hop the stage rechecks attachment and yields null once
                        // the view is gone.
                        if (!isViewAttached()) {
                            return null;
                        }
                        if (resp == null) {
                            TLog.log(TAG, "RESP data is null.");
                        } else {
                            TLog.log(TAG, "RESP data is not null ,execute generate custom data step .");
                            // Only a page reporting isLoaded is offered to the view; a null result
                            // keeps getData for display.
                            if (resp.getData() != null && resp.getData().isLoaded()) {
                                try {
                                    IPagerResult result = view.getGenerateUIData(resp);
                                    if (result != null) {
                                        TLog.log(TAG, "Found custom Generate UI data");
                                        resp.setCustomPagerData(result);
                                    }
                                } catch (Exception e) {
                                    TLog.log(TAG, "execute generate data error:" + e.getMessage());
                                    resp.setSuccess(false);
                                    resp.setMessage(e.getMessage());
                                    resp.setCode(-1001);
                                    return resp;
                                }
                            }
                        }
                        TLog.log(TAG, "Execute default RESP to UI");
                        return resp;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RESP, Boolean>() {
                    @Override
                    public Boolean call(RESP resp) {
                        if (!isViewAttached()) {
                            return false;
                        }
                        if (null == resp || !resp.isOk()) {
                            TLog.log(TAG, "There is no cache to display, Begin to request network data.");
                            return false;
                        }
                        // Custom data from the view takes priority over raw page data, the same
                        // rule onNext uses.
                        IPagerResult result = resp.getCustomPagerData() != null ? resp.getCustomPagerData() : resp.getData();
                        if (null == result || !result.isLoaded()) {
                            TLog.log(TAG, "There is no cache to display, Begin to request network data.");
                            return false;
                        } else {
                            TLog.log(TAG, "Display the cache data...");
                            // true marks cached data; executeOnLoadFinish is not called here and
                            // waits for the network outcome.
                            view.executeOnLoadData(pageNumber, result, true);
                            view.showContent();
                            return true;
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<RESP>>() {
                    @Override
                    public Observable<RESP> call(Boolean aBoolean) {
                        if (!isViewAttached()) {
                            return null;
                        }
                        TLog.log(TAG, "Request network data... Key:" + view.getCacheKey());
                        ApiService apiService = view.createApiService();
                        return view.getRequestObservable(apiService, pageNumber, view.getPageSize());
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<RESP, RESP>() {
                    @Override
                    public RESP call(RESP resp) {
                        if (!isViewAttached()) {
                            return null;
                        }
                        // Only replies for pageNumber 1 or less are cached, and only with a
                        // non-null key and isNeedCacheData true. The raw response is serialized
                        // before the custom-data step below, so the cache path rebuilds custom
                        // data after parseCacheData.
                        if (view.getCacheKey() != null && pageNumber <= 1 && view.isNeedCacheData() && resp != null) {
                            TLog.log(TAG, "Save cache data key:" + view.getCacheKey());
                            CacheManager
                                    .setCache(view.getCacheKey(), new Gson().toJson(resp).toString().getBytes(), view.getCacheExpire(), view.getCacheType());
                        }
                        return resp;
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Func1<RESP, RESP>() {
                    @Override
                    public RESP call(RESP resp) {
                        if (!isViewAttached()) {
                            return null;
                        }
                        if (resp == null) {
                            TLog.log(TAG, "RESP data is null.");
                        } else {
                            TLog.log(TAG, "RESP data is not null ,execute generate custom data step .");
                            if (resp.getData() != null && resp.getData().isLoaded()) {
                                try {
                                    IPagerResult result = view.getGenerateUIData(resp);
                                    if (result != null) {
                                        TLog.log(TAG, "Found custom generate UI data");
                                        resp.setCustomPagerData(result);
                                    }
                                } catch (Exception e) {
                                    TLog.log(TAG, "execute generate data error:" + e.getMessage());
                                    resp.setSuccess(false);
                                    resp.setMessage(e.getMessage());
                                    resp.setCode(-1001);
                                    return resp;
                                }
                            }
                        }
                        TLog.log(TAG, "Execute default RESP to UI");
                        return resp;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RESP>() {
                    @Override
                    public void onCompleted() {
                        TLog.log(TAG, "All done!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.log(TAG, "onError:" + e.getMessage());
                        if (!isViewAttached()) {
                            return;
                        }
                        try {
                            // An HTTP error body is parsed as an ErrorClientResponse so the
                            // server's message and code reach the view, e.g. code 500 instead of
                            // -1.
                            if (e instanceof HttpException) {
                                ResponseBody response = ((HttpException) e).response().errorBody();
                                if (response != null) {
                                    // string() may throw IOException, caught below; an empty body
                                    // or null parse result falls through to the generic error.
                                    String errorMsg = response.string();
                                    TLog.error(TAG, "Request error:" + errorMsg);
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        Gson gson = new Gson();
                                        ErrorClientResponse errorResponse = gson.fromJson(errorMsg, ErrorClientResponse.class);
                                        if (errorResponse != null) {
                                            view.executeOnLoadError(errorResponse.getMessage(), errorResponse.getCode(), pageNumber, false);
                                            view.executeOnLoadFinish(pageNumber);
                                            return;
                                        }
                                    }
                                }
                            } else if (e instanceof Exception) {
                                UploadLogMgr.uploadError((Exception) e);
                            }
                        } catch (IOException e1) {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            UploadLogMgr.uploadError(e1);
                        }
                        TLog.error(TAG, "Execute load network data error :" + e.getMessage());
                        // Fallback report with null message and code -1 when no server error could
                        // be used.
                        view.executeOnLoadError(null, -1, pageNumber, false);
                        view.executeOnLoadFinish(pageNumber);
                    }

                    @Override
                    public void onNext(RESP resp) {
                        TLog.log(TAG, "onNext resp=" + resp);
                        if (!isViewAttached()) {
                            return;
                        }
                        // A null reply is reported as an error with an empty message and code -1.
                        if (null == resp) {
                            TLog.log(TAG, "onNext: resp == null");
                            // show error
                            view.executeOnLoadError("", -1, pageNumber, false);
                            view.executeOnLoadFinish(pageNumber);
                        } else if (!resp.isOk()) {
                            TLog.log(TAG, "onNext: resp is not ok !");
                            // show error
                            view.executeOnLoadError(resp.getMessage(), resp.getCode(), pageNumber, false);
                            view.executeOnLoadFinish(pageNumber);
                        } else {
                            TLog.log(TAG, "onNext: resp is ok !");
                            IPagerResult result = resp.getCustomPagerData() != null ? resp.getCustomPagerData() : resp.getData();
                            // On page one only, a null result or one reporting isLoadEmpty shows
                            // the getListEmpty text instead of the list.
                            if (null == result && pageNumber == 1) {
                                view.showEmpty(view.getListEmpty());
                            } else if (result.isLoadEmpty() && pageNumber == 1) {
                                view.showEmpty(view.getListEmpty());
                            } else {
                                TLog.log(TAG, "Display the network data.");
                                // false marks network data, which follows any cached copy shown
                                // earlier for this page.
                                view.executeOnLoadData(pageNumber, result, false);
                                view.showContent();
                            }
                            // Also runs after the empty-page case.
                            view.executeOnLoadFinish(pageNumber);
                        }
                    }
                });
    }

}
