/*
 * Shows the about screen, a toolbar with a back button, a fixed title and a version line, by
 * filling its views once in init; it never calls its presenter.
 */
package com.obnorel.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.utils.Utils;

/**
 * 关于我们: the app name and the installed version.
 */
public class AboutActivity extends MBaseActivity {

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("关于我们");
        TextView version = (TextView) findViewById(R.id.tv_version);
        // The text comes from Utils.getVersionName, so a version name of 1.2.0 shows as V1.2.0.
        version.setText("V" + Utils.getVersionName(this));
    }

    @Override
    public MvpPresenter createPresenter() {
        // init never uses the presenter, so the generic base presenter is enough for the MVP base
        // class.
        return new MvpBasePresenter();
    }
}
