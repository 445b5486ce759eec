/*
 * A deprecated screen with a two-segment switch in its toolbar, where each segment shows its own
 * panel holding a tab layout and view pager. A panel's pager adapter is built only the first time
 * its segment is selected, with type 1 for the left panel and 2 for the right. A REQUEST_ADD
 * result with RESULT_OK selects the second segment and refreshes the right adapter if it has been
 * built.
 */
package com.obnorel.android.activity;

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
import com.obnorel.android.adapter.SelectProxyProductPagerAdapter;
import com.obnorel.android.base.MBaseActivity;

@Deprecated
public class SelectProxyProductActivity extends MBaseActivity implements OnTabSelectListener {
    private static final int REQUEST_ADD = 1;
    TabLayout mTabLayoutLeft;
    ViewPager mViewPagerLeft;
    TabLayout mTabLayoutRight;
    ViewPager mViewPagerRight;
    private SegmentTabLayout mTabLayout;
    View left;
    View right;

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    private SelectProxyProductPagerAdapter mAdapterLeft;
    private SelectProxyProductPagerAdapter mAdapterRight;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_product_manager;
    }

    @Override
    protected void onActionRightClick(View v) {
    }

    @Override
    protected void initActionBar(Toolbar toolbar) {
        super.initActionBar(toolbar);
        // The segment control lives in the custom toolbar; init uses mTabLayout, so it depends on
        // this having run first.
        mTabLayout = toolbar.findViewById(R.id.st_type);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_proxy_product;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTabLayoutLeft = (TabLayout) findViewById(R.id.tab_layout_left);
        mViewPagerLeft = (ViewPager) findViewById(R.id.view_pager_left);
        mTabLayoutRight = (TabLayout) findViewById(R.id.tab_layout_right);
        mViewPagerRight = (ViewPager) findViewById(R.id.view_pager_right);
        left = findViewById(R.id.ly_left);
        right = findViewById(R.id.ly_right);
        mTabLayout.setTabData(new String[]{"坯布", "成品"});
        mTabLayout.setOnTabSelectListener(this);
        mTabLayout.setCurrentTab(0);
        // onTabSelect is called directly so the first panel is built and made visible at start.
        onTabSelect(mTabLayout.getCurrentTab());
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onTabSelect(int position) {
        // Each case builds its panel on demand and shows it while hiding the other; any other
        // position changes nothing.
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

    private void initLeftIfNeed() {
        // Builds the adapter only once; later selections of this segment just toggle visibility.
        if (mAdapterLeft != null) return;
        // Both adapters share the support fragment manager; the trailing integer is the only thing
        // telling them apart.
        mAdapterLeft = new SelectProxyProductPagerAdapter(this, getSupportFragmentManager(), 1);
        mViewPagerLeft.setAdapter(mAdapterLeft);
        mTabLayoutLeft.setupWithViewPager(mViewPagerLeft);
    }

    private void initRightIfNeed() {
        if (mAdapterRight != null) return;
        mAdapterRight = new SelectProxyProductPagerAdapter(this, getSupportFragmentManager(), 2);
        mViewPagerRight.setAdapter(mAdapterRight);
        mTabLayoutRight.setupWithViewPager(mViewPagerRight);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            // Moves the segment to the second panel; the refresh only runs if the right adapter
            // was already created.
            mTabLayout.setCurrentTab(1);
            if (this.mAdapterRight != null) {
                this.mAdapterRight.refresh();
            }
        }
    }
}
