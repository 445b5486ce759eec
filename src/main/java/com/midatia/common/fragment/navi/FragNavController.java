package com.midatia.common.fragment.navi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 底部Tab导航: one root fragment per tab in one container. Switching tabs hides the current tab's
 * fragment and shows (adding on first use) the chosen one, so each tab keeps its state. The
 * selected tab survives a restart of the activity through onSaveInstanceState.
 */
public class FragNavController {

    private static final String KEY_CURRENT_TAB = "FragNavController:currentTab";
    /**
     * The tag carries the tab index, so restored fragments can be found again with
     * findFragmentByTag.
     */
    private static final String TAG_PREFIX = "FragNavController:tab";

    public interface RootFragmentListener {
        /**
         * The root fragment of tab index, asked for once per tab when it is first shown.
         */
        Fragment getRootFragment(int index);
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    /**
     * Kind of change inside one tab. This controller only switches tabs, so it reports none and
     * onFragmentTransaction is not called.
     */
    public enum TransactionType {
    }

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final TransactionListener mTransactionListener;
    private final RootFragmentListener mRootFragmentListener;
    /**
     * One slot per tab, filled on first use. A slot stays null until its tab is first shown.
     */
    private final Fragment[] mFragments;
    private int mSelectedTabIndex;
    private Fragment mCurrentFrag;

    private FragNavController(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mContainerId = builder.containerId;
        mTransactionListener = builder.transactionListener;
        mRootFragmentListener = builder.rootFragmentListener;
        mFragments = new Fragment[builder.numberOfTabs];
        if (builder.savedInstanceState != null) {
            // Falls back to tab 0 when nothing was saved.
            mSelectedTabIndex = builder.savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
            // fragments restored by the FragmentManager are reused, not created again
            for (int i = 0; i < mFragments.length; i++) {
                mFragments[i] = mFragmentManager.findFragmentByTag(TAG_PREFIX + i);
            }
        }
        // Runs in the constructor, so build() already commits a transaction and asks for the
        // selected tab's root fragment.
        switchTab(mSelectedTabIndex);
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public void switchTab(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // index must lie within 0..numberOfTabs-1, or the array access throws.
        Fragment fragment = mFragments[index];
        if (fragment == null) {
            // The listener is asked only while the slot is empty, so each root fragment is created
            // once per controller.
            fragment = mRootFragmentListener.getRootFragment(index);
            mFragments[index] = fragment;
            transaction.add(mContainerId, fragment, TAG_PREFIX + index);
        } else {
            transaction.show(fragment);
        }
        // Reselecting the current tab shows it again without hiding it.
        if (mCurrentFrag != null && mCurrentFrag != fragment) {
            transaction.hide(mCurrentFrag);
        }
        // commit runs later on the main thread and, like any commit, throws if the activity state
        // has already been saved.
        transaction.commit();
        mSelectedTabIndex = index;
        mCurrentFrag = fragment;
        if (mTransactionListener != null) {
            mTransactionListener.onTabTransaction(fragment, index);
        }
    }

    /**
     * The fragment of the selected tab.
     */
    public Fragment getCurrentFrag() {
        return mCurrentFrag;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the index is saved. The FragmentManager restores the fragments themselves under
        // their tags.
        outState.putInt(KEY_CURRENT_TAB, mSelectedTabIndex);
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private TransactionListener transactionListener;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            this.transactionListener = transactionListener;
            return this;
        }

        /**
         * Must be called before build(). numberOfTabs sizes the tab array, and build() selects a
         * tab at once.
         */
        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            this.rootFragmentListener = rootFragmentListener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        /**
         * Shows the selected tab: the first one, or the one saved before a restart.
         */
        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
