/*
 * Hosts a tabbed pager of consult pages, with a filter drop-down that is offered only on page 1.
 * The filter view lists three fixed options built in initViews. Choosing one stores it as
 * currentFilter and posts a ConsultFilterChangedEvent carrying the option id for other listeners.
 * Further events move the pager to page 1 after a new consult is published, and show or hide an
 * unread dot on tab 1.
 */
package com.obnorel.android.fragment;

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
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.event.ConsultFilterChangedEvent;
import com.obnorel.android.event.PublishNewConsultEvent;
import com.obnorel.android.event.ReceiveNewAnswerCountEvent;
import com.obnorel.android.model.MultiFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainConsultPagerFragment extends MBaseFragment
        implements ViewPager.OnPageChangeListener {
    /**
     * View references filled in initViews; filter is the button whose visibility follows the
     * selected page.
     */
    SlidingTabLayout mTab;
    ViewPager mViewPager;
    View filter;
    MultiFilterView mFilterView;

    /**
     * Passed to showFilter as the current choice; it becomes null when an event with value 0
     * arrives.
     */
    private MultiFilterItem currentFilter;
    private List<MultiFilterItem> filters = new ArrayList<>();

    /**
     * Works as a toggle: a visible filter view is hidden, otherwise it opens with the stored
     * choice and the option list.
     */
    public void onClickFitler() {
        if (mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
            return;
        }
        mFilterView.showFilter(currentFilter, filters, new MultiFilterView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(MultiFilterItem item) {
                currentFilter = item;
                EventBus.getDefault().post(new ConsultFilterChangedEvent(item.getId()));
            }

            @Override
            public void onFilterHide() {

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterChangedEvent(ConsultFilterChangedEvent event) {
        // Value 0 is the id of the first option, so choosing that option also leaves currentFilter
        // null once its own event reaches this handler.
        if (event.getValue() == 0) {
            currentFilter = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_consult_pager;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed only if initViews ran and set the pager.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    protected void initViews(View rootView) {
        mViewPager = rootView.findViewById(R.id.view_pager);
        mTab = rootView.findViewById(R.id.tab_layout);
        filter = rootView.findViewById(R.id.iv_filter);
        mFilterView = rootView.findViewById(R.id.filter_view);
        rootView.findViewById(R.id.iv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFitler();
            }
        });

        rootView.findViewById(R.id.top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTopBar();
            }
        });
        // Three options with ids 0, 1 and 2; the option with id 0 starts selected.
        currentFilter = new MultiFilterItem(0, "全部");
        filters.add(currentFilter);
        filters.add(new MultiFilterItem(1, "未回复"));
        filters.add(new MultiFilterItem(2, "已回复"));
        ConsultPagerAdapter adapter = new ConsultPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mTab.setViewPager(mViewPager);
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    void clickTopBar() {
        // Tapping the top bar closes an open filter and otherwise does nothing.
        if (mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The filter button shows only on page 1, and moving to page 0 also closes an open filter
        // view.
        filter.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if (position == 0 && mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishNewConsultEvent(PublishNewConsultEvent event) {
        // Switches to page 1 after a new consult is published.
        mViewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewCount(ReceiveNewAnswerCountEvent event) {
        if (mTab != null) {
            // A positive count shows a dot on tab 1, placed directly right of the tab title with
            // its margins cleared; zero or less hides it. Nothing happens before the tab layout is
            // set.
            if (event.getCount() > 0) {
                mTab.showDot(1);
                MsgView msgView = mTab.getMsgView(1);
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
                l.addRule(RelativeLayout.RIGHT_OF, R.id.tv_tab_title);
                l.leftMargin = 0;
                l.rightMargin = 0;
                l.bottomMargin = 0;
                msgView.setLayoutParams(l);
                msgView.setVisibility(View.VISIBLE);
            } else {
                mTab.hideMsg(1);
            }
        }
    }
}
