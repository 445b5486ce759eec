/*
 * Lists filter choices and marks the chosen one with the main color and a check icon on the right,
 * matching items by id. When nothing is selected, the row at position 0 is marked, which makes the
 * first choice the default. setSelected only stores the item, so the caller must refresh the list
 * before the marking changes on screen.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.MultiFilterItem;
import com.midatia.common.base.ListBaseAdapter;

public class MultiFilterAdapter extends ListBaseAdapter<MultiFilterItem, MultiFilterAdapter.ViewHolder> {
	
	static class ViewHolder extends BaseViewHolder {

		TextView value;

		public ViewHolder(View view, int type) {
			super(view, type);
			value = (TextView) view.findViewById(R.id.tv_value);
		}
	}
	
	private MultiFilterItem selected;

	@Override
	public void bindViewHolder(int type, ViewHolder holder, int pos, MultiFilterItem data) {
		holder.value.setText(data.getValue());
		// Items are compared by id, so a different instance with the same id counts as selected.
		if (selected != null && selected.getId() == data.getId()) {
			holder.value.setTextColor(holder.value.getResources().getColor(R.color.main_color));
			holder.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_list_selected, 0);
		} else {
			holder.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.value.setTextColor(holder.value.getResources().getColor(R.color.text_light));
		}
		// This runs after the branch above and overrides the unselected styling of row 0, but only
		// while there is no selection.
		if (selected == null && pos == 0) {
			holder.value.setTextColor(holder.value.getResources().getColor(R.color.main_color));
			holder.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_list_selected, 0);
		}
	}

	@Override
	public ViewHolder createViewHolder(int type, int position, ViewGroup parent) {
		return new ViewHolder(getConvertView(parent, R.layout.list_cell_filter), type);
	}
	
	/**
	 * No notify happens here, so rows already shown keep their old marking until they are bound
	 * again.
	 */
	public void setSelected(MultiFilterItem item) {
		selected = item;
	}
}
