/*
 * Shows the traces of one delivery as tabs. The delivery number arrives as an intent extra and is
 * handed unchanged to the pager adapter, which builds the pages; the sliding tab strip mirrors the
 * pager.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.DeliveryTracesPagerAdapter;
import com.obnorel.android.base.MBaseActivity;

public class DeliveryTracesActivity extends MBaseActivity{

    private static final String KEY_NO = "key_no";
    private DeliveryTracesPagerAdapter mAdapter;

    ViewPager mViewPager ;
    SlidingTabLayout mTabLayout;
    /**
     * The number is stored under KEY_NO and read back in init.
     */
    public static void goDelivery(Context context, String deliveryNo){
        Intent intent = new Intent(context, DeliveryTracesActivity.class);
        intent.putExtra(KEY_NO, deliveryNo);
        context.startActivity(intent);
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
        return R.layout.activity_delivery_traces;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_delivery_trace_detail);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        // getStringExtra returns null when the screen is started without goDelivery's extra, and
        // that value goes to the adapter as is.
        mAdapter = new DeliveryTracesPagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra(KEY_NO));

        mViewPager.setAdapter(mAdapter);

        // Binding the strip after setAdapter lets it read the adapter's pages for its tab titles.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }
}
