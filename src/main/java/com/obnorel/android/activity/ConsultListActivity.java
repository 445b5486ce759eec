/*
 * A two-or-more-tab inquiry list in a ViewPager with a status filter that shows only on tab index
 * 1. The filter panel holds three fixed choices, and choosing one posts ConsultFilterChangedEvent,
 * which the tab fragments and this activity receive. EventBus events also move the pager to tab 1
 * after a new inquiry is published and show or hide a dot on tab 1 by a new-answer count.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.adapter.ConsultPagerAdapter;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.ConsultFilterChangedEvent;
import com.obnorel.android.event.PublishNewConsultEvent;
import com.obnorel.android.event.ReceiveNewAnswerCountEvent;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问价列表
 */

public class ConsultListActivity extends MBaseActivity implements ViewPager.OnPageChangeListener {
  ViewPager mViewPager;
  SlidingTabLayout mTab;
  View filter;
  MultiFilterView mFilterView;

  /**
   * The choice highlighted when the panel opens; it starts as the id-0 item and may become null.
   */
  private MultiFilterItem currentFilter;
  private List<MultiFilterItem> filters = new ArrayList<>();

  public static void goConsultList(Context context) {
    context.startActivity(new Intent(context, ConsultListActivity.class));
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
    return R.layout.activity_consult_list;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    mTab = (SlidingTabLayout) findViewById(R.id.tab_layout);
    filter = findViewById(R.id.iv_filter);
    mFilterView = (MultiFilterView) findViewById(R.id.filter_view);

    setActionBarTitle("问问价");
    // Ids 0, 1 and 2 are the values carried by ConsultFilterChangedEvent.
    currentFilter = new MultiFilterItem(0, "全部");
    filters.add(currentFilter);
    filters.add(new MultiFilterItem(1, "未回复"));
    filters.add(new MultiFilterItem(2, "已回复"));

    ConsultPagerAdapter adapter = new ConsultPagerAdapter(getSupportFragmentManager(), this);
    mViewPager.setAdapter(adapter);
    mViewPager.addOnPageChangeListener(this);
    mTab.setViewPager(mViewPager);

    // Tapping the action bar only closes an open filter panel, through clickTopBar.
    findViewById(R.id.action_bar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickTopBar();
      }
    });
  }

  /**
   * A plain presenter, since this screen loads no data itself.
   */
  @Override
  public MvpPresenter createPresenter() {
    return new MvpBasePresenter();
  }

  /**
   * Toggles the panel: a second tap hides it instead of reopening it.
   */
  public void onClickFilter(View view) {
    if (mFilterView.getVisibility() == View.VISIBLE) {
      mFilterView.hide();
      return;
    }
    mFilterView.showFilter(currentFilter, filters, new MultiFilterView.OnFilterSelectedListener() {
      @Override
      public void onFilterSelected(MultiFilterItem filterItem) {
        currentFilter = filterItem;
        // Only the id travels in the event, so subscribers filter by 0, 1 or 2.
        EventBus.getDefault().post(new ConsultFilterChangedEvent(filterItem.getId()));
      }

      @Override
      public void onFilterHide() {

      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilterChangedEvent(ConsultFilterChangedEvent event) {
    // A choice with id 0 clears the remembered choice rather than keeping the id-0 item.
    if (event.getValue() == 0) {
      currentFilter = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The pager was given this listener in init.
    if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
  }

  public void clickTopBar() {
    if (mFilterView.getVisibility() == View.VISIBLE) {
      mFilterView.hide();
    }
  }


  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Only tab 1 offers the filter icon, and moving to tab 0 also closes an open panel.
    filter.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    if (position == 0 && mFilterView.getVisibility() == View.VISIBLE) {
      mFilterView.hide();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPublishNewConsultEvent(PublishNewConsultEvent event) {
    // A newly published inquiry switches to tab 1, the tab with the filter and the dot.
    mViewPager.setCurrentItem(1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveNewCount(ReceiveNewAnswerCountEvent event) {
    if (mTab != null) {
      // A positive count shows the dot on tab 1; zero or less hides it.
      if (event.getCount() > 0) {
        mTab.showDot(1);
        MsgView msgView = mTab.getMsgView(1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // Moves the badge to the right of the tab title and clears its margins before showing it.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_tab_title);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        msgView.setLayoutParams(layoutParams);
        msgView.setVisibility(View.VISIBLE);
      } else {
        mTab.hideMsg(1);
      }
    }
  }
}
