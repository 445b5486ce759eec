/*
 * Screen that lists consults with new replies. goNewList starts it from a fragment. init sets the
 * title and, on a first creation only, puts ConsultListFragment.newInstance(true) into
 * R.id.container. The remaining methods are MBaseActivity hooks for the back button, toolbar
 * layout and content layout, plus a plain Mosby presenter.
 */
package com.obnorel.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.ConsultListFragment;

/**
 * 最新回复的问价列表, opened from the "N new answers" bar of the ask-price list.
 */
public class NewConsultListActivity extends MBaseActivity {

    /**
     * The fragment's context builds the intent and the fragment starts it; no extras are passed,
     * so the screen needs no input.
     */
    public static void goNewList(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), NewConsultListActivity.class);
        fragment.startActivity(intent);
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
    protected int getLayoutRes() {
        return R.layout.activity_new_consult_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("最新回复");
        // On a re-creation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss still commits if the activity's state was already saved,
            // instead of throwing as commit would.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ConsultListFragment.newInstance(true)).commitAllowingStateLoss();
        }
    }

    /**
     * A bare presenter is enough because no view logic here goes through it.
     */
    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }
}
