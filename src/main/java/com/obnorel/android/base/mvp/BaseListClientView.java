/*
 * Hooks a list screen gives the presenter: building the page request, cache key, expiry, type and
 * parsing, page size, empty text, custom display data and result callbacks.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;

import rx.Observable;

public interface BaseListClientView<RESULT extends IPagerResult, RESP extends GetBaseListResultClientResponse<RESULT>> extends MBaseView {

    public Observable<RESP> getRequestObservable(ApiService apiService, int pageNumber, int pageSize);

    /**
     * mIsFromCache is true for a cached page one shown before the network reply, which may later
     * arrive with false.
     */
    public void executeOnLoadData(int pageNumber, IPagerResult result, boolean mIsFromCache);

    public void executeOnLoadError(String errorMessage, int errorCode, int pageNumber, boolean mIsFromCache);

    /**
     * ALWAYS execute
     *
     * @param pageNumber
     */
    public void executeOnLoadFinish(int pageNumber);

    public String getCacheKey();

    public long getCacheExpire();

    public int getCacheType();

    public boolean isNeedCacheData();

    public int getPageSize();

    public String getListEmpty();

    /**
     * Called off the main thread; a non-null result replaces getData for display, and throwing
     * marks the response failed with code -1001.
     */
    public IPagerResult getGenerateUIData(RESP resp);

    public RESP parseCacheData(String value);

}
