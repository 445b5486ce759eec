/*
 * Loads the data behind the designer product list screen. Four independent requests fetch side
 * filter labels, product categories, yard price ranges and the user's designer auth info, each
 * through the view's ApiService. Every callback first checks that a view is still attached, then
 * hands the result to a matching view method. Errors either go to view.showError or appear as a
 * short toast. Only the auth request carries a busy flag, so the other loads can overlap if they
 * are called again, and the category and price lists each get an extra leading entry.
 */
package com.obnorel.android.mvp.product;

import com.obnorel.android.Application;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.DesignerFilterCountResponse;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetIDAuthInfoResponse;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.api.response.GetYardPriceListResponse;
import com.obnorel.android.api.result.DesignerFilterCount;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.MultiFilterItem;
import com.obnorel.android.model.Product;

import java.util.ArrayList;
import java.util.List;

public class DesignerProductListPresenterImpl extends BaseListClientPresenterImpl<GetBaseListResult<Product>,
        GetBaseListResultClientResponse<GetBaseListResult<Product>>, DesignerProductListView>
        implements DesignerProductListPresenter {
    /**
     * True from the start of the auth request until its callback runs; read through isLoadingAuth.
     */
    private boolean isLoadingAuth;

    @Override
    public void loadLeftFilter() {
        if (!isViewAttached())
            return;
        final DesignerProductListView view = getView();
        ApiService service = view.createApiService();
        // Only this load puts the view into its loading state.
        view.showLoading();
        service.getDesignerFilter().enqueue(new BaseCallbackClient<DesignerFilterCountResponse>() {
            @Override
            public void onSuccess(DesignerFilterCountResponse response) {
                if (!isViewAttached()) return;
                // Flattens the two-level reply: each child label is tagged with its parent's id
                // and name, and then all children go into one list. Example: parent A with two
                // children and parent B with one child yield three entries, and the first two
                // point at A.
                ArrayList<DesignerFilterCount.Count> list = new ArrayList<>();
                List<DesignerFilterCount> designerFilterCounts = response.getData();
                // A null reply, or a parent without child labels, adds nothing, so the view may
                // receive an empty list.
                if (designerFilterCounts != null) {
                    for (DesignerFilterCount dfc : designerFilterCounts) {
                        if (dfc.getChildLabels() != null) {
                            for (DesignerFilterCount.Count c : dfc.getChildLabels()) {
                                c.setParentId(dfc.getId());
                                c.setParentName(dfc.getName());
                            }
                            list.addAll(dfc.getChildLabels());
                        }
                    }
                }
                view.executeOnLoadLeftFilter(list);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) return;
                // Unlike the other loads in this class, a failure here goes to the view's error
                // display rather than to a toast.
                view.showError(message, code);
            }
        });
    }

    @Override
    public void loadTopCategory() {
        if (!isViewAttached())
            return;
        final DesignerProductListView view = getView();
        ApiService service = view.createApiService();

        service.getProductCategory().enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
            @Override
            public void onSuccess(GetProductCategoryResponse response) {
                if (!isViewAttached()) return;
                ArrayList<MultiFilterItem> data = response.getData();
                // A leading entry built from a name only is placed first, so the server's
                // categories start at index 1 in the list the view receives.
                data.add(0, new MultiFilterItem("全部"));
                view.executeOnLoadCategory(data);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) return;
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public void requestDesignAuthInfo() {
        if (!isViewAttached())
            return;
        final DesignerProductListView view = getView();
        // A second call while a request is pending returns without any callback.
        if (isLoadingAuth)
            return;
        isLoadingAuth = true;
        view.createApiService().getUserDesignerInfo().enqueue(new BaseCallbackClient<GetIDAuthInfoResponse>() {
            @Override
            public void onSuccess(GetIDAuthInfoResponse response) {
                // Cleared before the attach check, so a reply arriving after detach still lets
                // later calls through.
                isLoadingAuth = false;
                if (!isViewAttached()) return;
                view.executeOnLoadDesignInfo(response.getData());
            }

            @Override
            public void onError(int code, String message) {
                isLoadingAuth = false;
                if (!isViewAttached()) return;
                Application.showToastShort(message);
            }
        });
    }

    @Override
    public boolean isLoadingAuth() {
        return isLoadingAuth;
    }

    @Override
    public void loadTopPriceParams() {
        if (!isViewAttached())
            return;
        final DesignerProductListView view = getView();
        view.createApiService().getListDesignerYardPrice().enqueue(new BaseCallbackClient<GetYardPriceListResponse>() {
            @Override
            public void onSuccess(GetYardPriceListResponse response) {
                if (!isViewAttached()) return;
                ArrayList<GetYardPriceListResponse.YardPrice> data = response.getData();
                // A leading entry with value 0 is placed before the server's price ranges.
                data.add(0, new GetYardPriceListResponse.YardPrice("全部", 0L));
                view.executeOnLoadPriceList(data);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) return;
                Application.showToastShort(message);
            }
        });
    }
}
