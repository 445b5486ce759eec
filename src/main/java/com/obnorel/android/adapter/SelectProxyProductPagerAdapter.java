/*
 * A deprecated pager with six pages, each built as a new EmptyFragment. getPageTitle gives a fixed
 * title for positions 0 to 5, matching the count of 6 from getCount, and returns null for any
 * other position.
 */
package com.obnorel.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnorel.android.base.EmptyFragment;
import com.midatia.common.base.CacheFragmentStatePagerAdapter;

@Deprecated
public class SelectProxyProductPagerAdapter extends CacheFragmentStatePagerAdapter {

    private Context context;

    private int soldType;

    public SelectProxyProductPagerAdapter(Context context, FragmentManager fragmentManager, int soldType) {
        super(fragmentManager);
        this.context = context;
        this.soldType = soldType;
    }

    @Override
    protected Fragment createItem(int position) {
        return new EmptyFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles must stay in step with getCount: adding a page needs a new title here, or
        // that page's title would be null.
        if (position == 0) {
            return "全部";
        } else if (position == 1) {
            return "面料";
        } else if (position == 2) {
            return "大边";
        } else if (position == 3) {
            return "中边";
        } else if (position == 4) {
            return "小边";
        } else if (position == 5) {
            return "睫毛";
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return 6;
    }

    public void refresh() {

    }
}
