/*
 * Raw-typed ListBaseAdapter subclass whose bind leaves the holder untouched and whose holder
 * factory returns null.
 */
package com.obnorel.android.adapter;

import android.view.ViewGroup;

import com.midatia.common.base.ListBaseAdapter;

public class FeedDetailAdapter extends ListBaseAdapter {
  @Override
  public void bindViewHolder(int viewType, BaseViewHolder viewHolder, int position, Object item) {

  }

  @Override
  public BaseViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
    return null;
  }
}
