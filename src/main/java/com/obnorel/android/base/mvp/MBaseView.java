/*
 * Adds ApiService creation, by default or with a timeout, to the base view.
 */
package com.obnorel.android.base.mvp;

import com.obnorel.android.api.ApiService;
import com.midatia.common.base.mvp.BaseLceView;

public interface MBaseView extends BaseLceView {

    ApiService createApiService();

    ApiService createApiService(int timeout);

}
