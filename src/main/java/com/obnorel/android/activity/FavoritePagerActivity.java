/*
 * Shows the user's favorites as two swipeable tabs, a ViewPager linked to a TabLayout: the first
 * page is the reward list fragment and the second is the product list fragment. goMyFavorite is
 * the way to open it, and a plain MvpBasePresenter fills the presenter slot because the screen has
 * no logic of its own.
 */
package com.obnorel.android.activity;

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
import com.obnorel.android.fragment.FavoriteProductListFragment;
import com.obnorel.android.fragment.FavoriteRewardListFragment;

public class FavoritePagerActivity extends MBaseActivity {
  TabLayout mTab;
  ViewPager mViewPager;

  public static void goMyFavorite(Context context) {
    context.startActivity(new Intent(context, FavoritePagerActivity.class));
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  @Override protected int getActionBarCustomView() {
    return R.layout.toolbar_simple_back;
  }

  @Override protected int getLayoutRes() {
    return R.layout.activity_favorite_pager;
  }

  @Override protected void init(Bundle savedInstanceState) {
    setActionBarTitle("我的收藏");
    mTab = (TabLayout) findViewById(R.id.tab_layout);
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    // The adapter is set before setupWithViewPager so the tabs are built from getPageTitle.
    mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
    mTab.setupWithViewPager(mViewPager);
  }

  @Override public MvpPresenter createPresenter() {
    return new MvpBasePresenter();
  }

  /**
   * Static, so the adapter keeps no reference to the activity.
   */
  public static class TabAdapter extends FragmentPagerAdapter {

    public TabAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      // getCount limits positions to 0 and 1, and every position other than 0 gives the product
      // list.
      if (position == 0) {
        return new FavoriteRewardListFragment();
      } else {
        return new FavoriteProductListFragment();
      }
    }

    @Override public CharSequence getPageTitle(int position) {
      if (position == 0) {
        return "悬赏找花";
      } else {
        return "产品";
      }
    }

    @Override public int getCount() {
      return 2;
    }
  }
}
