/*
 * Drives the home screen: the base class handles the paged list, while this class fetches product
 * categories into a cached field and fetches a message count for the view. Categories are never
 * pushed to the view; requestCategory fills the cache and getCategory converts it later, so
 * getCategory returns an empty list until a category reply has arrived. Every network reply
 * arrives asynchronously and checks that the view is still attached before touching it.
 */
package com.obnorel.android.mvp.home;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.response.GetMessageCenterResultResponse;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.api.result.GetHomeResult;
import com.obnorel.android.api.result.GetMessageCenterResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.CropDoneOption;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl extends BaseListClientPresenterImpl<GetHomeResult, GetHomeResultResponse, HomeView> implements HomePresenter {

    /**
     * Server categories with the search_filter_all entry prepended at index 0; null until the
     * first successful category reply.
     */
    private ArrayList<MultiFilterItem> categories;

    /**
     * True while a category request is in flight, so repeated calls send nothing until the reply
     * or the error clears it.
     */
    private boolean loadCategory;

    @Override
    public void requestCategory() {
        if (!isViewAttached()) return;

        if (loadCategory) return;

        final HomeView view = getView();

        loadCategory = true;

        view.createApiService().getProductCategory().enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
            @Override
            public void onSuccess(GetProductCategoryResponse result) {
                // Cleared before the attach check, so a reply arriving after detach still lets
                // later calls through.
                loadCategory = false;
                if (!isViewAttached()) return;

                categories = result.getData();

                // Prepends the search_filter_all string entry, so a server list of three
                // categories becomes four entries with that entry first.
                categories.add(0, new MultiFilterItem(Application.string(R.string.search_filter_all)));
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Cleared on failure too; otherwise no later category request could ever be sent.
                loadCategory = false;
            }
        });
    }

    @Override
    public ArrayList<CropDoneOption> getCategory() {
        // Builds a fresh list on each call, one CropDoneOption per cached category in the same
        // order, so changing it leaves the cache untouched.
        ArrayList<CropDoneOption> options = new ArrayList<>();

        if (categories != null) {
            for (MultiFilterItem category : categories) {
                options.add(new CropDoneOption(category));
            }
        }

        return options;
    }

    @Override
    public void requestMessageCount() {
        if (!isViewAttached()) return;

        final HomeView view = getView();

        view.createApiService().getMessageCenterCall().enqueue(new BaseCallbackClient<GetMessageCenterResultResponse>() {
            @Override
            public void onSuccess(GetMessageCenterResultResponse result) {
                if (!isViewAttached()) return;

                // Sums getCount over all message-center items; a missing data object or item list
                // still reports 0 to the view. For example, counts 2, 0 and 5 give 7.
                int count = 0;

                GetMessageCenterResult data = result.getData();

                if (data != null) {
                    List<MessageCenterItem> items = data.getLoadItems();

                    if (items != null) {
                        for (MessageCenterItem item : items) {
                            count += item.getCount();
                        }
                    }
                }

                view.executeOnLoadMessageCount(count);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Failures are silent: the view receives no count.
                if (!isViewAttached()) return;
            }
        });
    }
}
