/*
 * A deprecated screen that only supplies its layout and a base presenter; init does nothing, so
 * only the static layout appears.
 */
package com.obnorel.android.activity;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;

@Deprecated
public class SelectMapLocationActivity extends MBaseActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_map_location;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
}
