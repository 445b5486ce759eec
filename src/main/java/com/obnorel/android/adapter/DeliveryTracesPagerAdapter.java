/*
 * Provides two pages of delivery traces for one order number: a simple trace and a normal trace.
 * Each page is a DeliveryTracesFragment built with the same order number and a different boolean
 * flag. The page titles come from string resources through Application.string.
 */
package com.obnorel.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.fragment.DeliveryTracesFragment;

public class DeliveryTracesPagerAdapter extends FragmentStatePagerAdapter {
    private String orderNo;

    public DeliveryTracesPagerAdapter(FragmentManager fm, String orderNo) {
        super(fm);
        this.orderNo = orderNo;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount fixes the page count at two, so only positions 0 and 1 are expected; any other
        // position yields null.
        switch (position) {
            case 0:
                return DeliveryTracesFragment.instance(orderNo, true);
            case 1:
                return DeliveryTracesFragment.instance(orderNo, false);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Application.string(R.string.simple_trace);
            case 1:
                return Application.string(R.string.normal_trace);
        }
        // Fallback title for positions outside the two pages.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
