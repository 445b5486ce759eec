/*
 * Lists the user's favourite products in a one-column recycler with paged loading and lets the
 * user remove them. A tap opens a product pager whose kind depends on isLace. The adapter calls
 * back into this fragment: a delete tap removes at once, a long press asks for confirmation first,
 * and both go to the presenter. The presenter reports back through executeOnDelete, which drops
 * the item and shows the empty tip once none are left.
 */
package com.obnorel.android.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.obnorel.android.R;
import com.obnorel.android.activity.CategoryProductListViewPagerActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.adapter.FavoriteProductListAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientFragment;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.favorite.FavoriteProductListPresenter;
import com.obnorel.android.mvp.favorite.FavoriteProductListPresenterImpl;
import com.obnorel.android.mvp.favorite.FavoriteProductListView;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.RecyclerBaseAdapter;

import rx.Observable;

public class FavoriteProductListFragment extends BaseRecyclerClientFragment<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>, FavoriteProductListView, FavoriteProductListPresenter> implements FavoriteProductListView, FavoriteProductListAdapter.FavoriteProductDelegate {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_swipe_refresh_recycler_view;
    }

    /**
     * Overridden with an empty body and no super call.
     */
    @Override
    protected void onInitAfter() {

    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService apiService, int page, int pageSize) {
        // Pages are requested with the page and pageSize given by the base class.
        return apiService.getFavoriteProducts(page, pageSize);
    }

    @Override
    public FavoriteProductListPresenter createPresenter() {
        return new FavoriteProductListPresenterImpl();
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_list_favorite_product);
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        // Returns the lazily created adapter, so repeated calls share one instance that has this
        // fragment as its delegate.
        return getDragAdapter();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Product product = (Product) getAdapter().getItem(position);
        if (product != null) {
            // Lace products open ProductListViewPagerActivity, all others
            // CategoryProductListViewPagerActivity; a null item is skipped.
            if (product.isLace()) {
                ProductListViewPagerActivity.goProductListVP(getContext(), product);
            } else {
                CategoryProductListViewPagerActivity.goProductListVP(getContext(), product);
            }
        }
    }


    private FavoriteProductListAdapter mDragAdapter;

    private FavoriteProductListAdapter getDragAdapter() {
        if (mDragAdapter == null) {
            mDragAdapter = new FavoriteProductListAdapter(this);
        }
        return mDragAdapter;
    }

    @Override
    public void onClickDelete(Product product) {
        // Removes with no confirmation, unlike onLongClickItem.
        presenter.requestRemoveFavorite(product);
    }

    @Override
    public void onLongClickItem(final Product product) {
        // The product is final so the dialog listener can use it; the negative button has no
        // listener, and only the positive one asks the presenter to remove.
        new CustomDialog.Builder(getActivity())
                .setMessage("确定要取消收藏吗？")
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestRemoveFavorite(product);
                    }
                })
                .show();
    }

    /***********************************************************
     *                      P 视图回调
     * *********************************************************
     */

    @Override
    public void executeOnDelete(Product product) {
        // No reload follows a removal, so the empty tip has to be shown here when the last item
        // goes.
        getAdapter().removeItem(product);
        if (getAdapter().getDataSize() <= 0) {
            showEmpty(getListEmpty());
        }
    }
}
