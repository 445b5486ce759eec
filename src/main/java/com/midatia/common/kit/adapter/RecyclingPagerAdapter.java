package com.midatia.common.kit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that builds pages through getView, like a list adapter: a page removed by the
 * ViewPager is kept and handed back as convertView for the next page to show.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mRecycled = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the page removed most recently. It is null when none is stored, and getView must
        // then build a page.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        // convertView may hold any earlier position's page, so getView must rebind all of its
        // content.
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Kept for reuse. The list grows by one for every destroyed page that has not been reused.
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
