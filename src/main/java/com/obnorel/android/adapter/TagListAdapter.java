/*
 * Lists tags with a check mark on the selected one. The first row, when its id is zero or
 * negative, is coloured main_blue. Selection is a single id held by the adapter.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Tag;
import com.midatia.common.base.ListBaseAdapter;

public class TagListAdapter extends ListBaseAdapter<Tag, TagListAdapter.ViewHolder> {

	/**
	 * Id of the checked tag; zero or negative matches any tag whose id is also zero or negative.
	 */
	private long selectId;

	public TagListAdapter(long selectId) {
		this.selectId = selectId;
	}
	
	/**
	 * Changing the selection rebinds every row so the old check mark is cleared.
	 */
	private void setSelectId(long id) {
		selectId = id;
		notifyDataSetChanged();
	}

	@Override
	public void bindViewHolder(int vt, ViewHolder viewHolder, 
			int position, Tag tag) {
		viewHolder.content.setText(tag.getName());
		// The blue colour requires both row 0 and a non-positive id; any other row uses text_dark.
		if (position == 0 && tag.getId() <= 0) {
			viewHolder.content.setTextColor(viewHolder.content.getResources().getColor(R.color.main_blue));
		} else {
			viewHolder.content.setTextColor(viewHolder.content.getResources().getColor(R.color.text_dark));
		}

		// The mark is hidden unless the ids match or both are non-positive. For example, selectId
		// 0 with tag -1 is checked, selectId 5 with tag 5 is checked, and selectId 5 with tag 0 is
		// not.
		if (selectId != tag.getId() && (selectId > 0 || tag.getId() > 0)) {
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_list_selected, 0);
		}
	}

	@Override
	public ViewHolder createViewHolder(int vt, int position, ViewGroup root) {
		return new ViewHolder(getConvertView(root, R.layout.list_cell_tag), vt);
	}

	static class ViewHolder extends BaseViewHolder {

		TextView content;
		
		public ViewHolder(View root, int vt) {
			super(root, vt);
			content = (TextView) root.findViewById(R.id.tv_content);
		}
	}
}
