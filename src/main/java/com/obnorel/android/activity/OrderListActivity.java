/*
 * Order list screen with a sliding tab strip over a ViewPager. OrderListPagerAdapter supplies one
 * page per status, and the tab strip takes its tabs from the pager. The launcher passes a status
 * string as an extra, and init asks the adapter for that status's page index and opens it. The
 * remaining methods are MBaseActivity hooks and a plain Mosby presenter.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.OrderListPagerAdapter;
import com.obnorel.android.base.MBaseActivity;

/**
 * 我的订单: one OrderListFragment per status tab, opened on the tab of the given status group.
 */
public class OrderListActivity extends MBaseActivity {

    /**
     * Intent extra key shared by goOrderList and init; both must use this constant for the status
     * to arrive.
     */
    private static final String KEY_STATUS = "key_status";

    ViewPager mViewPager;
    SlidingTabLayout mTabLayout;

    /**
     * status is one of ALL, NOT_PAID, NOT_FULL_PAID, WAITTING_DELIVERY, WAITTING_RECEIVE,
     * FINISHED; anything else opens the ALL tab.
     */
    public static void goOrderList(Activity activity, String status) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        intent.putExtra(KEY_STATUS, status);
        activity.startActivity(intent);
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
        return R.layout.activity_order_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("我的订单");
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        // The adapter gets the fragment manager that owns the page fragments, and this activity.
        OrderListPagerAdapter adapter = new OrderListPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // The tab strip is bound only after the pager has its adapter, because it reads the pages
        // from that adapter.
        mTabLayout.setViewPager(mViewPager);
        // The extra is null when the caller passed none; the adapter's getStatusIndex turns the
        // string, or null, into the page to show.
        mViewPager.setCurrentItem(adapter.getStatusIndex(getIntent().getStringExtra(KEY_STATUS)));
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }
}
