/*
 * Shows the reward list screen: a fragment holds the list, and two filter headers, sort and type,
 * sit above it and share one MultiFilterView panel. Tapping a header opens the panel with that
 * header's options, or closes it if that header is already open. A choice updates the header's
 * label and color, then calls tryFilterList, which passes both current ids to the fragment.
 * selectFilterView and clearSelected keep the headers' selected state and arrow icons in step with
 * the panel and with whether a filter is active. init must create the fragment before it
 * preselects a type, because that preselection already refreshes the list.
 */
package com.obnorel.android.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.MultiFilterView;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.RewardListFragment;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;
import java.util.List;

public class RewardListActivity extends MBaseActivity {

  /**
   * Starts this screen from any Context and puts no extras on the Intent.
   */
  public static void goRewardList(Context ctx) {
    Intent i = new Intent(ctx, RewardListActivity.class);
    ctx.startActivity(i);
  }

  @Override protected int getLayoutRes() {
    return R.layout.activity_reward_list;
  }

  @Override protected int getActionBarCustomView() {
    return R.layout.toolbar_simple_back_with_right_text;
  }

  /**
   * Bound in init; these stay null until then.
   */
  MultiFilterView mFilterView;
  TextView        mTvSort;
  TextView        mTvType;

  private RewardListFragment listFragment;

  /**
   * Options for the shared panel, filled once in init. In both lists id 0 is the "no filter"
   * entry: the handlers below show a default label and the dark color for it.
   */
  private List<MultiFilterItem> sortList = new ArrayList<>();
  private List<MultiFilterItem> typeList = new ArrayList<>();
  /**
   * Null until a choice is made; tryFilterList sends 0 for a null selection.
   */
  private MultiFilterItem       selectedSort;
  private MultiFilterItem       selectedType;

  @Override protected void init(Bundle savedInstanceState) {
    setActionBarTitle("悬赏找花");
    setActionBarRight("+发布找花");

    mFilterView = (MultiFilterView) findViewById(R.id.filter_view);
    mTvSort = (TextView) findViewById(R.id.tv_filter_sort);
    mTvType = (TextView) findViewById(R.id.tv_filter_type);

    mTvSort.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickSort(v);
      }
    });
    // The type listener sits on the enclosing layout, while the sort listener sits on the text
    // view itself.
    findViewById(R.id.ly_filter_type).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickType(v);
      }
    });

    sortList.add(new MultiFilterItem(0, "综合排序"));
    sortList.add(new MultiFilterItem(3, "悬赏金从高到低"));

    typeList.add(new MultiFilterItem(0, "全部"));
    typeList.add(new MultiFilterItem(1, "找花中"));
    typeList.add(new MultiFilterItem(2, "已打赏"));

    // Must run before the preselection below, because selectedFilterType calls tryFilterList,
    // which dereferences listFragment.
    listFragment = new RewardListFragment();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, listFragment)
        .commitAllowingStateLoss();

    // Preselects the second type entry (id 1). The screen opens with that entry's text in the main
    // color, and this call triggers the first list refresh.
    selectedFilterType(typeList.get(1));
  }

  @Override protected void onActionRightClick(View view) {
    super.onActionRightClick(view);
    PublishRewardActivity.goPublish(this);
  }

  @Override public MvpPresenter createPresenter() {
    return new MvpBasePresenter<>();
  }

  /**
   * A null selection maps to 0. For example, sort never chosen and type id 2 gives tryRefresh(0,
   * 2).
   */
  private void tryFilterList() {
    listFragment.tryRefresh(selectedSort != null ? selectedSort.getId() : 0,
        selectedType != null ? selectedType.getId() : 0);
  }

  public void clickSort(View v) {
    // A second tap on the header that is already open closes the panel instead of rebuilding it.
    if (mTvSort.isSelected() && mFilterView.getVisibility() == View.VISIBLE) {
      mFilterView.hide();
      return;
    }
    selectFilterView(R.id.tv_filter_sort);
    mFilterView.showFilter(selectedSort, sortList, new MultiFilterView.OnFilterSelectedListener() {
      @Override public void onFilterSelected(MultiFilterItem item) {
        selectedSort = item;
        // Id 0 restores the default sort label; any other item shows its own value text.
        if (item.getId() == 0) {
          mTvSort.setText("综合排序");
        } else {
          mTvSort.setText(item.getValue());
        }
        // The main color marks an active sort and the dark color marks the default.
        mTvSort.setTextColor(getResources().getColor(
            item.getId() == 0 ? R.color.text_dark : R.color.main_color));
        tryFilterList();
      }

      @Override public void onFilterHide() {
        clearSelected(R.id.tv_filter_sort);
      }
    });
  }

  public void clickType(View v) {
    // Same toggle as clickSort. Selection goes through selectedFilterType so that init and the
    // panel share one path.
    if (mTvType.isSelected() && mFilterView.getVisibility() == View.VISIBLE) {
      mFilterView.hide();
      return;
    }
    selectFilterView(R.id.tv_filter_type);
    mFilterView.showFilter(selectedType, typeList, new MultiFilterView.OnFilterSelectedListener() {
      @Override public void onFilterSelected(MultiFilterItem item) {
        selectedFilterType(item);
      }

      @Override public void onFilterHide() {
        clearSelected(R.id.tv_filter_type);
      }
    });
  }

  /**
   * Example: an item with id 2 sets its value as the label, switches to the main color and
   * refreshes with type 2. Id 0 shows the fallback label in the dark color.
   */
  private void selectedFilterType(MultiFilterItem item) {
    selectedType = item;
    if (item.getId() == 0) {
      mTvType.setText("筛选");
    } else {
      mTvType.setText(item.getValue());
    }
    mTvType.setTextColor(
        getResources().getColor(item.getId() == 0 ? R.color.text_dark : R.color.main_color));
    tryFilterList();
  }

  /**
   * Clears the selected state on both headers but redraws the arrow only on the header whose panel
   * closed. The arrow is red when that header holds a non-zero choice.
   */
  private void clearSelected(int selectId) {
    mTvSort.setSelected(false);
    mTvType.setSelected(false);
    if (selectId == R.id.tv_filter_sort) {
      if (selectedSort != null && selectedSort.getId() != 0) {
        mTvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
      } else {
        mTvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
      }
    }
    if (selectId == R.id.tv_filter_type) {
      if (selectedType != null && selectedType.getId() != 0) {
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down_red, 0);
      } else {
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_down, 0);
      }
    }
  }

  /**
   * Selected state is exclusive: only the opened header is marked. The opened header shows an up
   * arrow and the other a down arrow, and each arrow is red when its own choice is non-zero.
   * Example: with sort id 3 active and the type header opened, sort gets the red down arrow and
   * type gets the plain up arrow.
   */
  private void selectFilterView(int selectId) {
    mTvSort.setSelected(selectId == R.id.tv_filter_sort);
    mTvType.setSelected(selectId == R.id.tv_filter_type);

    if (selectedSort != null && selectedSort.getId() != 0) {
      mTvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          selectId == R.id.tv_filter_sort ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red,
          0);
    } else {
      mTvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          selectId == R.id.tv_filter_sort ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down, 0);
    }

    if (selectedType != null && selectedType.getId() != 0) {
      mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          selectId == R.id.tv_filter_type ? R.mipmap.ic_filter_up_red : R.mipmap.ic_filter_down_red,
          0);
    } else {
      mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          selectId == R.id.tv_filter_type ? R.mipmap.ic_filter_up : R.mipmap.ic_filter_down, 0);
    }
  }

  protected boolean hasBackButton() {
    return true;
  }
}
