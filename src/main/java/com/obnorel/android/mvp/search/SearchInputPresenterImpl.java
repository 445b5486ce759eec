/*
 * Fetches product categories from the server, stores them with an extra leading entry, and
 * converts them for the view on demand. getCategory returns an empty list until a requestCategory
 * call has succeeded with a view attached.
 */
package com.obnorel.android.mvp.search;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetProductCategoryResponse;
import com.obnorel.android.model.CropDoneOption;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;

public class SearchInputPresenterImpl extends MvpBasePresenter<SearchInputView> implements SearchInputPresenter {

	/**
	 * Blocks a second request while one is in flight, so no duplicate call is sent.
	 */
	private boolean loadCategory;
	private ArrayList<MultiFilterItem> categories;

	@Override
	public void requestCategory() {
		if(!isViewAttached()){
			return;
		}

		if(loadCategory){
			return;
		}

		final SearchInputView view = getView();

		loadCategory = true;

		ApiService apiService = view.createApiService();

		apiService.getProductCategory()
				.enqueue(new BaseCallbackClient<GetProductCategoryResponse>() {
					@Override
					public void onSuccess(GetProductCategoryResponse response) {
						if(!isViewAttached()){
							return;
						}

						// The response list is kept as is, so the insert below modifies it.
						categories = response.getData();

						// The added first entry takes its title from the search_filter_all string
						// resource.
						categories.add(0, new MultiFilterItem(Application.string(R.string.search_filter_all)));

						loadCategory = false;
					}

					@Override
					public void onError(int state, String message) {
						if(!isViewAttached()){
							return;
						}

						loadCategory = false;
					}
				});
	}

	@Override
	public ArrayList<CropDoneOption> getCategory() {
		// Builds a new list on each call, with one CropDoneOption per stored item in the same
		// order.
		ArrayList<CropDoneOption> items = new ArrayList<>();
		if(categories !=null){
			for(MultiFilterItem c : categories){
				items.add(new CropDoneOption(c));
			}
		}

		return items;
	}
}
