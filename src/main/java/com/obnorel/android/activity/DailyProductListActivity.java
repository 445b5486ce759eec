/*
 * A paged product list fed by the daily-products API, with paging and loading handled by the base
 * list activity. A tapped row opens a pager screen for the product, given the page that row came
 * from.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.DailyProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Product;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

public class DailyProductListActivity extends SimpleBaseListClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {

  @Override
  protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setActionBarTitle(R.string.daily_products);
  }

  @Override
  protected int getActionBarCustomView() {
    return R.layout.toolbar_simple_back;
  }

  @Override
  public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService service, int page, int pageSize) {
    return service.getDailyProducts(page, pageSize);
  }

  @Override
  public String getListEmpty() {
    return getString(R.string.tip_empty_product_list);
  }

  @Override
  protected ListBaseAdapter generateAdapter() {
    return new DailyProductAdapter();
  }

  public static void goDaily(Context context) {
    context.startActivity(new Intent(context, DailyProductListActivity.class));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    super.onItemClick(parent, view, position, id);
    // The row item can be null, in which case the click does nothing more.
    Product product = (Product) getAdapter().getItem(position);
    if (product == null) return;
    // Integer ceiling of (position + 1) / pageSize, giving the 1-based page holding the row; with
    // 20 per page, positions 0 and 19 give 1 and position 20 gives 2.
    int pageIndex = (position + 1 + getPageSize() - 1) / getPageSize();
    ProductListViewPagerActivity.goDailyProductListViewPager(this, pageIndex, product.getId(), product);

  }

  @Override
  protected boolean hasBackButton() {
    return true;
  }
}
