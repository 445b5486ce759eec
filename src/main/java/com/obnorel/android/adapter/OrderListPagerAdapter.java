/*
 * Serves one order-list fragment page per status key in statusList, titled by the entry at the
 * same index of the order_status string array. It also maps a status key back to its tab index.
 * The array must follow the same order as statusList and be at least as long, or titles mismatch
 * or getPageTitle throws.
 */
package com.obnorel.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnorel.android.R;
import com.obnorel.android.fragment.OrderListFragment;
import com.midatia.common.base.CacheFragmentStatePagerAdapter;

public class OrderListPagerAdapter extends CacheFragmentStatePagerAdapter {
    public String[] statusList = {
            "ALL",
            "NOT_PAID",
            "NOT_FULL_PAID",
            "WAITTING_DELIVERY",
            "WAITTING_RECEIVE",
            "FINISHED",
    };
    private CharSequence[] statusNames;

    public OrderListPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        statusNames = context.getResources().getStringArray(R.array.order_status);
    }

    @Override
    protected Fragment createItem(int position) {
        return OrderListFragment.newInstance(statusList[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return statusNames[position];
    }

    @Override
    public int getCount() {
        return statusList.length;
    }

    public int getStatusIndex(String status) {
        for (int i = 0; i < statusList.length; i++) {
            if (statusList[i].equals(status)) {
                return i;
            }
        }
        // An unknown or null status falls back to index 0, the ALL tab.
        return 0;
    }
}
