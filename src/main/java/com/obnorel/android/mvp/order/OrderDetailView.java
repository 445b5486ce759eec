/*
 * Callbacks through which the order detail presenter delivers the loaded order, a deletion, a
 * reminder confirmation, and pay info with its platform.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Order;

public interface OrderDetailView extends MBaseView {
    void executeOnLoadInfo(Order order);
    void executeOnOrderDeleted();
    void executeGetPayInfo(String platform, GetPayInfoResult result);
    void executeOnOrderReminded();
}
