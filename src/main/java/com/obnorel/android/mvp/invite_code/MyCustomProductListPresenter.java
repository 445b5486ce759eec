/*
 * Contract for the custom product list presenter: base paged-list loading plus requests for
 * user-center info, payment info for an order, share info and first-discount info.
 */
package com.obnorel.android.mvp.invite_code;

import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetMyCustomProductListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.custom_product.CustomProduct;

public interface MyCustomProductListPresenter extends BaseListClientPresenter<GetMyCustomProductListResult, GetBaseListResultClientResponse<GetMyCustomProductListResult>, MyCustomProductListView> {
    void requestUserCenter();

    /**
     * payType selects the payment endpoint; the product's customized order supplies the order
     * number sent.
     */
    void requestPayInfo(String payType, CustomProduct product);

    void requestShareInfo();

    void requestFirstDiscountInfo();
}
