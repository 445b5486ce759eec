/*
 * Runs a product search and lays out the results as MixItem rows of up to three products, then
 * flattens those rows back into one product list for comparing. Each reply fills allInner with a
 * header and every row. It fills partInner with the header, as many rows as the screen height
 * allows, and a count of the products left out. The state field drops a search requested while
 * another is loading. requestCompare works on a background thread and reports back on the main
 * thread.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.BaseCallbackClient;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.base.mvp.BaseListClientPresenterImpl;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchResultPresenterImpl extends BaseListClientPresenterImpl<GetBaseListPageResult<Product>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, SearchResultView> implements SearchResultPresenter {

	private List<MixItem> allInner = new ArrayList<>();
	private List<MixItem> partInner = new ArrayList<>();

	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_SUCCESS = 2;
	private static final int STATE_ERROR = 3;

	/**
	 * Goes from NONE to LOADING, then to SUCCESS or ERROR; resetLoadingInner returns it to NONE
	 * except while loading, so hasLoadSearchInner reports only a success that has not been reset.
	 */
	private int state = STATE_NONE;

	@Override
	public void resetLoadingInner() {
		if (state == STATE_LOADING) {
			return;
		}
		state = STATE_NONE;
	}

	@Override
	public boolean hasLoadSearchInner() {
		return state == STATE_SUCCESS;
	}

	@Override
	public void requestSearchInner(Map<String, String> map) {
		if (!isViewAttached()) {
			return;
		}

		if (state == STATE_LOADING) {
			return;
		}
		state = STATE_LOADING;

		final SearchResultView view = getView();

		view.showLoading();

		ApiService apiService = view.createApiService();
		apiService.searchProductCall(map).enqueue(new BaseCallbackClient<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>>() {
			@Override
			public void onSuccess(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> response) {
				if (!isViewAttached()) {
					return;
				}

				List<Product> loadItems = response.getData().getLoadItems();
				// Cleared on every reply, so an empty result shows no rows of an earlier one.
				allInner.clear();
				partInner.clear();
				if (loadItems != null && loadItems.size() > 0) {
					int total = loadItems.size();

					MixItem mixTitle = new MixItem();
					mixTitle.setTotal(total);
					mixTitle.setItemType(1);
					partInner.add(mixTitle);
					allInner.add(mixTitle);

					MixItem mixProduct = null;
					boolean part = false;
					int count = 0, splitLine = 0;
					for (int i = 0; i < loadItems.size(); i++) {

						// splitLine cycles through 0, 1 and 2, so a new type-2 row starts every
						// third product: 7 products give rows of 3, 3 and 1.
						if (splitLine == 0) {
							mixProduct = new MixItem();
							mixProduct.setTotal(total);
							mixProduct.setItemType(2);
							mixProduct.setData(new ArrayList<Product>());
							// Because the header is counted, a smart line of 3 admits three rows
							// and a smart line of 2 admits two; once one row is refused, every
							// later row is refused too.
							if (partInner.size() <= getSmartLine()) {
								partInner.add(mixProduct);
								part = true;
							} else {
								part = false;
							}
							allInner.add(mixProduct);
						}

						mixProduct.getData().add(loadItems.get(i));

						if (part) {
							count++;
						}

						splitLine++;
						if (splitLine >= 3) {
							splitLine = 0;
						}
					}

					// With three rows shown and 10 products, nine are counted, so the type-4 item
					// carries 1.
					if (count < total) {
						mixTitle = new MixItem();
						mixTitle.setTotal(total - count);
						mixTitle.setItemType(4);

						partInner.add(mixTitle);
					}

				}

				state = STATE_SUCCESS;

				view.showContent();
				view.executeOnLoadInnerSearch(partInner, allInner);
				view.executeOnLoadFinish();
				view.executeOnLoadDeepSearch();
			}

			@Override
			public void onError(int state, String message) {
				if (!isViewAttached()) {
					return;
				}

				// The callback's state parameter hides the field, hence the qualified name.
				SearchResultPresenterImpl.this.state = STATE_ERROR;
				view.executeOnLoadFinish();
				view.showError(message, state);
			}
		});
	}

	/**
	 * Returns 3 if three rows fit in the screen height less the status bar and 78dp, otherwise 2.
	 */
	private float getSmartLine() {
		float availHeight = TDevice.getScreenHeight()
				- TDevice.getStatusBarHeight()
				- TDevice.dpToPixel(39 + 39);

		if (calculateHeight(3) <= availHeight) {
			return 3;
		} else {
			return 2;
		}
	}

	/**
	 * A cell is a third of the screen width less 16dp, and 1.25 times that tall plus 45dp; 64dp is
	 * added once. At 1080 pixels wide, with 16dp as 48 pixels, cells are 344 pixels wide and 430
	 * pixels plus 45dp tall.
	 */
	private float calculateHeight(int line) {
		float width = TDevice.getScreenWidth();
		width -= TDevice.dpToPixel(16);
		width /= 3.0f;

		float proportion = 1.25f;

		int mTextView = 45;

		return (width * proportion + TDevice.dpToPixel(mTextView)) * line
				+ TDevice.dpToPixel(28 + 36);
	}

	@Override
	public void requestCompare(final MixItem mixItem, final Product product, final List<MixItem> data) {
		if (!isViewAttached()) {
			return;
		}

		final SearchResultView view = getView();

		Observable.just(product).subscribeOn(Schedulers.newThread())
				.map(new Func1<Product, CompareInfo>() {
					@Override
					public CompareInfo call(Product product) {
						CompareInfo compareInfo = new CompareInfo();
						List<Product> products = new ArrayList<Product>();
						int index = 0;
						for (MixItem item : data) {
							if (item.getItemType() == 2
									|| item.getItemType() == 3) {
								if (item.getData() != null) {
									for (Product p : item.getData()) {
										p.setLocalDeep(item.isDeep());
										products.add(p);
										// index is the product's position in the flat list. Only
										// rows with the chosen row's deep flag are matched by id,
										// the last match wins, and no match leaves index at 0.
										if (mixItem.isDeep() == item.isDeep()) {
											if (p.getId() == product.getId()) {
												compareInfo.index = index;
											}
										}
										index++;
									}
								}
							}
						}
						compareInfo.products = products;
						return compareInfo;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CompareInfo>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(CompareInfo info) {
						if (!isViewAttached()) {
							return;
						}
						view.executeOnCompare(info.index, info.products);
					}
				});
	}

	@Override
	public List<MixItem> getAllNoDeep() {
		// Returns the field itself, which the next inner search reply clears and refills.
		return allInner;
	}

	static class CompareInfo {
		public int index;
		public List<Product> products;
	}
}
