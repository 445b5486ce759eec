/*
 * Hosts two feed pages, square and follow, behind a two-segment tab bar. The tab bar and a
 * ViewPager are kept in step both ways: a tab tap sets the page, and a page swipe sets the tab. A
 * toolbar camera button opens feed publishing and sends signed-out users to sign-in first. Back
 * presses are handed to the page fragment for the current tab.
 */
package com.obnorel.android.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.adapter.DiscoverPagerAdapter;
import com.obnorel.android.base.MBaseFragment;

public class MainDiscoverFragment extends MBaseFragment
        implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    SegmentTabLayout mTabLayout;
    ViewPager mViewPager;
    ImageView right;

    private DiscoverPagerAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_discover;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is null here only if initViews never ran.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    protected void initViews(View rootView) {
        mTabLayout = rootView.findViewById(R.id.st_type);
        right = rootView.findViewById(R.id.iv_right);
        mViewPager = rootView.findViewById(R.id.view_pager);
        // The toolbar's right icon is turned into the camera button here.
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.ic_toolbar_camera);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
        mTabLayout.setTabData(new String[]{
                getString(R.string.feed_square),
                getString(R.string.feed_follow)
        });
        mTabLayout.setOnTabSelectListener(this);

        mAdapter = new DiscoverPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Starts on tab 0 and calls onTabSelect directly so that the pager and the tab agree from
        // the start.
        mTabLayout.setCurrentTab(0);
        mViewPager.setCurrentItem(0);
        onTabSelect(mTabLayout.getCurrentTab());
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    void clickRight() {
        // When signed out, sign-in opens and publishing is skipped.
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        ActivityHelper.goPublishFeed(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        // When the tab index has no page, the index check falls back to the default handling;
        // otherwise the page fragment's answer is returned.
        if (mTabLayout.getCurrentTab() < mAdapter.getCount()) {
            MBaseFragment fragment = (MBaseFragment) mAdapter.getItem(mTabLayout.getCurrentTab());
            return fragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the tab bar.
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
