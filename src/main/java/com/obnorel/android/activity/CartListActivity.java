/*
 * Shows the cart list full screen with a back button by placing CartListFragment into the layout's
 * container; the activity itself only uses a plain base presenter.
 */
package com.obnorel.android.activity;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.CartListFragment;

public class CartListActivity extends MBaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cart_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // commitAllowingStateLoss lets the replace go through even if instance state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, CartListFragment.newInstance(false)).commitAllowingStateLoss();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
