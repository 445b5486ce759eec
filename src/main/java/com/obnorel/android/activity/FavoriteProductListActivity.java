/*
 * Shows the user's favorite products as a paged, one-column list fetched with getFavoriteProducts.
 * Rows get swipe handling from an ItemTouchHelperExtension that onInitAfter attaches and also
 * hands to the adapter. A delete tap only asks the presenter to remove the favorite;
 * executeOnDelete then drops the row and shows the empty message once none are left. Tapping a row
 * opens the product pager at the page that holds the row.
 */
package com.obnorel.android.activity;

import android.os.Bundle;
import android.view.View;

import com.obnorel.android.R;
import com.obnorel.android.adapter.FavoriteProductItemTouchHelperCallback;
import com.obnorel.android.adapter.FavoriteProductListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.favorite.FavoriteProductListPresenter;
import com.obnorel.android.mvp.favorite.FavoriteProductListPresenterImpl;
import com.obnorel.android.mvp.favorite.FavoriteProductListView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.midatia.common.base.RecyclerBaseAdapter;

import rx.Observable;

public class FavoriteProductListActivity
    extends BaseRecyclerClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, FavoriteProductListView, FavoriteProductListPresenter>
    implements FavoriteProductListView, FavoriteProductListAdapter.FavoriteProductDelegate {
  /**
   * Created lazily in getDragAdapter so generateAdapter and onInitAfter share one instance.
   */
  private FavoriteProductListAdapter mDragAdapter;

  @Override protected int getActionBarCustomView() {
    return R.layout.toolbar_simple_back;
  }

  @Override protected int getSpanCount() {
    return 1;
  }

  @Override public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService service, int page, int pageSize) {
    return service.getFavoriteProducts(page, pageSize);
  }

  @Override protected RecyclerBaseAdapter generateAdapter() {
    return getDragAdapter();
  }

  @Override public FavoriteProductListPresenter createPresenter() {
    return new FavoriteProductListPresenterImpl();
  }

  @Override public String getListEmpty() {
    return getString(R.string.tip_empty_list_favorite_product);
  }

  @Override protected void onInitAfter() {
    FavoriteProductItemTouchHelperCallback callback = new FavoriteProductItemTouchHelperCallback();
    ItemTouchHelperExtension mItemTouchHelper = new ItemTouchHelperExtension(callback);
    // The helper is bound to the list and handed to the same adapter instance that backs it.
    mItemTouchHelper.attachToRecyclerView(getRecyclerView());
    getDragAdapter().setTouchHelper(mItemTouchHelper);
  }

  @Override public void onItemClick(View view, int position) {
    super.onItemClick(view, position);
    Product item = (Product) getAdapter().getItem(position);
    if (item != null) {
      // The page is 1-based: with pageSize 10, position 9 gives (9 + 10) / 10 = 1 and position 10
      // gives 2.
      ProductListViewPagerActivity.goProductListVP(this, ProductListViewPagerActivity.SOURCE_FAVORITE, (position + 1+ getPageSize() - 1) / getPageSize(), item.getId(), item);
    }
  }

  @Override public void onLongClickItem(Product item) {

  }

  private FavoriteProductListAdapter getDragAdapter() {
    // Whichever of generateAdapter and onInitAfter runs first creates the adapter.
    if (mDragAdapter == null) {
      mDragAdapter = new FavoriteProductListAdapter(this);
    }
    return mDragAdapter;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setActionBarTitle(R.string.title_my_favorite);
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  @Override public void onClickDelete(Product data) {
    // The row stays until the presenter reports back through executeOnDelete.
    presenter.requestRemoveFavorite(data);
  }

  @Override public void executeOnDelete(Product data) {
    getAdapter().removeItem(data);
    // Once the last row is removed, the empty message replaces the list.
    if (getAdapter().getDataSize() <= 0) {
      showEmpty(getListEmpty());
    }
  }
}
