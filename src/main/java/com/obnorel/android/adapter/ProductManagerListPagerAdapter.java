/*
 * Deprecated two-page tab adapter in which each page is an EmptyFragment. Position 0 is titled
 * on-sale and position 1 off-shelf; any other position gets a null title.
 */
package com.obnorel.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnorel.android.base.EmptyFragment;
import com.midatia.common.base.CacheFragmentStatePagerAdapter;

@Deprecated
public class ProductManagerListPagerAdapter extends CacheFragmentStatePagerAdapter {

    private Context context;
    private int soldType;

    public ProductManagerListPagerAdapter(Context context, FragmentManager fm, int soldType) {
        super(fm);
        this.context = context;
        this.soldType = soldType;
    }

    @Override
    protected Fragment createItem(int i) {
        return new EmptyFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "出售中";
            case 1:
                return "已下架";
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two titled positions.
        return 2;
    }

    public void refresh() {
    }
}
