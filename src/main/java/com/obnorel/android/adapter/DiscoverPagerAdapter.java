/*
 * Supplies two FeedListFragment pages: a default instance at position 0 and one from newHome at
 * position 1. Each is created on first request and kept in a field, so later getItem calls for the
 * same position return the same instance.
 */
package com.obnorel.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnorel.android.fragment.FeedListFragment;

public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {
    private FeedListFragment mainFragment;

    public DiscoverPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private FeedListFragment homeFragment;

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (mainFragment == null) mainFragment = new FeedListFragment();
                return mainFragment;
            case 1:
                if (homeFragment == null) homeFragment = FeedListFragment.newHome();
                return homeFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
