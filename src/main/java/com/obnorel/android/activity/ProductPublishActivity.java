/*
 * Publish screen that shows activity_product_publish under a simple back toolbar. init does
 * nothing, and createPresenter returns a plain MvpBasePresenter, so all content comes from the
 * layout.
 */
package com.obnorel.android.activity;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;

public class ProductPublishActivity extends MBaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_product_publish;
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

    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }
}
