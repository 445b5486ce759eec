/*
 * Binds message-center rows. Items whose type is "local_conversation" take their summary, time and
 * unread count from a separately held MessageHolder, and every other item takes these from itself.
 * setLatestMessage stores that holder and redraws the whole list, so local rows refresh without
 * the item list changing. The name always comes from the item. Counts are formatted with
 * MathUtils.limitNumberFormat, and the badge is hidden unless the count is above zero.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.MessageCenterItem;
import com.obnorel.android.model.MessageHolder;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.midatia.common.base.ListBaseAdapter;

public class MessageCenterAdapter extends ListBaseAdapter<MessageCenterItem, MessageCenterAdapter.ViewHolder> {

	static class ViewHolder extends BaseViewHolder {

		ImageView icon;
		TextView name, desc, time, count;

		public ViewHolder(View view, int type) {
			super(view, type);
			icon = (ImageView) view.findViewById(R.id.iv_icon);
			name = (TextView) view.findViewById(R.id.tv_name);
			desc = (TextView) view.findViewById(R.id.tv_desc);
			time = (TextView) view.findViewById(R.id.tv_time);
			count = (TextView) view.findViewById(R.id.tv_new_message);
		}
	}

	/**
	 * This is null until setLatestMessage is called, and in that case local rows show empty text
	 * and no badge.
	 */
	private MessageHolder msg;

	@Override
	public void bindViewHolder(int type, ViewHolder holder, int pos, MessageCenterItem data) {
		// The literal comes first in the comparison, so an item with a null type takes the else
		// branch instead of throwing.
		if ("local_conversation".equals(data.getType())) {
			holder.icon.setImageResource(R.mipmap.ic_service_in_list);
			holder.desc.setText(msg != null ? msg.summary : "");
			holder.time.setText(msg != null ? msg.time : "");
			holder.count.setVisibility(msg != null && msg.unread > 0 ? View.VISIBLE : View.GONE);
			// With no holder the count is formatted as 0, but the badge stays hidden by the line
			// above.
			holder.count.setText(MathUtils.limitNumberFormat(msg != null ? msg.unread : 0));
		} else {
			ImageDisplay.display(holder.icon, data.getAvatar());
			holder.desc.setText(data.getPreview());
			holder.time.setText(data.getLastMessageTimeText());
			holder.count.setVisibility(View.GONE);
			holder.count.setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
			holder.count.setText(MathUtils.limitNumberFormat(data.getCount()));
		}
		holder.name.setText(data.getName());
	}

	@Override
	public ViewHolder createViewHolder(int type, int position, ViewGroup parent) {
		return new ViewHolder(getConvertView(parent, R.layout.list_cell_message_center), type);
	}

	public void setLatestMessage(MessageHolder latestMessage) {
		this.msg = latestMessage;
		notifyDataSetChanged();
	}
}
