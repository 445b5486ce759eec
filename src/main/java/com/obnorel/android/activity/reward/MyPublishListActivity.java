/*
 * Shows the user's own published items in a tabbed pager. init binds the TabLayout to a ViewPager
 * backed by TabAdapter, and the adapter both creates each page's fragment and supplies its tab
 * title. The screen has no logic of its own, so it uses a plain base presenter.
 */
package com.obnorel.android.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.ConsultListFragment;
import com.obnorel.android.fragment.RewardListFragment;

/**
 * 我的发布
 */
public class MyPublishListActivity extends MBaseActivity {


    /**
     * Opens this screen with an explicit intent and no extras.
     */
    public static void goMyPublish(Context context) {
        Intent intent = new Intent(context, MyPublishListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_publish_list;
    }


    TabLayout mTab;
    ViewPager mViewPager;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("我的发布");
        mTab = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // The adapter is set before setupWithViewPager so the tab layout can build its tabs from
        // the adapter's getCount and getPageTitle.
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    /**
     * As a FragmentPagerAdapter, it keeps created fragments in the given FragmentManager, so
     * getItem runs only when a position has no fragment there yet.
     */
    public static class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gets the reward list built by instanceMyReward, and every other position
            // gets a new ConsultListFragment.
            if (i == 0) {
                return RewardListFragment.instanceMyReward();
            }
            return new ConsultListFragment();
        }

        @Override
        public int getCount() {
            // The pager and the tabs ask only for positions below this count, so with 1 only
            // position 0 is created and titled.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "悬赏找花";
            }
            return "问问价";
        }
    }
}
