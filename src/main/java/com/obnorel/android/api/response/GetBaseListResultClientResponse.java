/*
 * Envelope for paged list replies whose data implements IPagerResult. customPagerData is a second
 * pager result that is set independently and kept alongside it.
 */
package com.obnorel.android.api.response;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.ResultClient;

/**
 * 列表相关的网络请求
 */
public class GetBaseListResultClientResponse<DATA extends IPagerResult> extends ResultClient<DATA> {

    private IPagerResult customPagerData;

    public IPagerResult getCustomPagerData() {
        return customPagerData;
    }

    public void setCustomPagerData(IPagerResult customPagerData) {
        this.customPagerData = customPagerData;
    }
}
