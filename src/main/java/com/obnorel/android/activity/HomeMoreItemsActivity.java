/*
 * Lists the products of one home-page card in a paged list that loads more pages, titled with the
 * card's title. showMore is the entry point: it packs the card into the intent, and init reads it
 * back before the base list setup runs. Paging requests use the card's type id, and tapping a
 * product opens the product pager with this card as the source.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.ProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.SimpleBaseListClientActivity;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.index.Card;
import com.midatia.common.base.ListBaseAdapter;

import rx.Observable;

/**
 * 点击首页栏目，显示产品列表
 */
public class HomeMoreItemsActivity extends SimpleBaseListClientActivity<GetBaseListResult<Product>, GetBaseListResultClientResponse<GetBaseListResult<Product>>> {

    /**
     * Intent extra key for the parcelable Card; showMore writes it and init reads it.
     */
    private static final String KEY_CARD = "key_card";
    /**
     * Set in init from the intent and used for the title, every page request and item clicks.
     * Without the extra this stays null and those calls fail.
     */
    private Card mCard;

    /**
     * Entry point for this screen: the card goes into the intent so init can rebuild it on the
     * other side.
     */
    public static void showMore(Context context, Card card) {
        Intent intent = new Intent(context, HomeMoreItemsActivity.class);
        intent.putExtra(KEY_CARD, card);
        context.startActivity(intent);
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The card is read before super.init so mCard is already set during the base class's
        // setup; the title is set after it.
        mCard = getIntent().getParcelableExtra(KEY_CARD);
        super.init(savedInstanceState);
        setActionBarTitle(mCard.getTitle());
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(ApiService apiService, int pageNumber, int pageSize) {
        // Pages the products of the card's category via page number and page size; needLoadMore
        // turns on loading further pages.
        return apiService.getHomeMoreItems(mCard.getType_id(), pageNumber, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Looks up the product at the clicked position in the adapter; a null item does nothing.
        // Otherwise the pager opens with source SOURCE_CARD, the product id, the card's type id
        // and the product itself.
        Product product = (Product) getAdapter().getItem(position);
        if (product != null) {
            ProductListViewPagerActivity.goProductListVP(this, ProductListViewPagerActivity.SOURCE_CARD, product.getId(), mCard.getType_id(), product);
        }
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_list_empty_more_home_items);
    }

    @Override
    protected ListBaseAdapter generateAdapter() {
        // A new ProductAdapter is created each time this is called.
        return new ProductAdapter();
    }
}
