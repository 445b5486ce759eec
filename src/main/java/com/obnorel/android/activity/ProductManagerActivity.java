/*
 * Product management screen where a two-segment control in the toolbar switches between two
 * panels. Each panel has its own TabLayout and ViewPager listing one sold type: proxy on the left,
 * self-support on the right. A panel's adapter is built the first time its segment is selected. A
 * REQUEST_ADD result with RESULT_OK moves to the second segment and refreshes that side's list.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.tabs.TabLayout;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.ProductManagerListPagerAdapter;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.Product;

public class ProductManagerActivity extends MBaseActivity implements OnTabSelectListener {

    private SegmentTabLayout mTabLayout;

    TabLayout mTabLayoutLeft;
    ViewPager mViewPagerLeft;
    TabLayout mTabLayoutRight;
    ViewPager mViewPagerRight;

    View left;
    View right;

    private ProductManagerListPagerAdapter mAdapterLeft;
    private ProductManagerListPagerAdapter mAdapterRight;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_product_manager;
    }

    @Override
    protected void initActionBar(Toolbar toolbar) {
        super.initActionBar(toolbar);
        // The segment control lives in the custom toolbar layout. init dereferences mTabLayout, so
        // it relies on initActionBar having run first.
        mTabLayout = (SegmentTabLayout) toolbar.findViewById(R.id.st_type);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_product_manager;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTabLayoutLeft = (TabLayout) findViewById(R.id.tab_layout_left);
        mViewPagerLeft = (ViewPager) findViewById(R.id.view_pager_left);
        mTabLayoutRight = (TabLayout) findViewById(R.id.tab_layout_right);
        mViewPagerRight = (ViewPager) findViewById(R.id.view_pager_right);
        left = findViewById(R.id.ly_left);
        right = findViewById(R.id.ly_right);

        findViewById(R.id.ly_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAdd();
            }
        });

        // Segment 0 is proxy goods and segment 1 is self goods, matching the cases in onTabSelect.
        mTabLayout.setTabData(new String[]{getString(R.string.proxy_goods), getString(R.string.self_goods)});
        mTabLayout.setOnTabSelectListener(this);
        mTabLayout.setCurrentTab(0);

        // onTabSelect is called directly so the first panel is built and shown at start.
        onTabSelect(mTabLayout.getCurrentTab());
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }


    /**
     * Positions other than 0 and 1 change nothing. The visibility swap keeps exactly one panel
     * shown.
     */
    @Override
    public void onTabSelect(int position) {
        switch (position) {
            case 0:
                initLeftIfNeed();
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                break;
            case 1:
                initRightIfNeed();
                left.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * The adapter is created once and its tabs are bound to the pager. Later selections skip this,
     * so each side keeps its state.
     */
    private void initLeftIfNeed() {
        if (mAdapterLeft == null) {
            mAdapterLeft = new ProductManagerListPagerAdapter(this, getSupportFragmentManager(), Product.SOLD_TYPE_PROXY);
            mViewPagerLeft.setAdapter(mAdapterLeft);
            mTabLayoutLeft.setupWithViewPager(mViewPagerLeft);
        }
    }

    private void initRightIfNeed() {
        if (mAdapterRight == null) {
            mAdapterRight = new ProductManagerListPagerAdapter(this, getSupportFragmentManager(), Product.SOLD_TYPE_SELF_SUPPORT);
            mViewPagerRight.setAdapter(mAdapterRight);
            mTabLayoutRight.setupWithViewPager(mViewPagerRight);
        }
    }

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_ADD = 1;

    public void clickAdd() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            // The right adapter is refreshed only if it exists. If it is still null, nothing is
            // refreshed.
            mTabLayout.setCurrentTab(1);
            if (mAdapterRight != null) {
                mAdapterRight.refresh();
            }
        }
    }

    @Override
    protected void onActionRightClick(View v) {
    }
}
