/*
 * Builds one ProductListFragment per category filter item and passes that item's id and the shared
 * stage as integer arguments. The page count and titles come from the same list. An item with a
 * null or empty value is titled with the localized R.string.all text.
 */
package com.obnorel.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnorel.android.R;
import com.obnorel.android.fragment.ProductListFragment;
import com.obnorel.android.model.MultiFilterItem;
import com.midatia.common.base.CacheFragmentStatePagerAdapter;

import java.util.List;

public class ProductListPagerAdapter extends CacheFragmentStatePagerAdapter {

    private final List<MultiFilterItem> categories;
    private final int stage;

    private Context mContext;

    public ProductListPagerAdapter(List<MultiFilterItem> categories, int stage, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.stage = stage;
        this.categories = categories;
        mContext = context;
    }

    @Override
    protected Fragment createItem(int i) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its category and stage from these two bundle keys, so the keys must
        // match what it expects.
        bundle.putInt("key_category_id", categories.get(i).getId());
        bundle.putInt("key_stage_id", stage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (TextUtils.isEmpty(categories.get(position).getValue())) {
            return mContext.getResources().getString(R.string.all);
        }
        return categories.get(position).getValue();
    }
}
