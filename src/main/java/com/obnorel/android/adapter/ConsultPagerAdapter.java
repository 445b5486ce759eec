/*
 * Supplies a view pager with two fragments, publish and list, under fixed tab titles. Each
 * fragment is created on its first getItem call and kept in a field, so later calls for the same
 * position return the same object instead of a new one.
 */
package com.obnorel.android.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnorel.android.fragment.ConsultListFragment;
import com.obnorel.android.fragment.PublishConsultFragment;

/**
 * Two ask-price tabs: 0 publishes a new ask, 1 lists the user's asks (the tab the filter applies
 * to). The fragments are cached so getItem returns the same instances.
 */
public class ConsultPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Null until position 0 is first requested.
     */
    private PublishConsultFragment publishFragment;
    /**
     * Null until position 1 is first requested.
     */
    private ConsultListFragment listFragment;

    public ConsultPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (publishFragment == null) publishFragment = new PublishConsultFragment();
                return publishFragment;
            case 1:
                // The list tab is built through the factory with false.
                if (listFragment == null) listFragment = ConsultListFragment.newInstance(false);
                return listFragment;
        }
        // Positions other than 0 and 1 fall through to null; getCount's 2 keeps the pager from
        // asking for them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "发布问价";
            case 1:
                return "我的问价";
        }
        // Positions other than 0 and 1 get the superclass title.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
