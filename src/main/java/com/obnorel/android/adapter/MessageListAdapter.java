/*
 * Binds push messages into list rows. Each message's content string is parsed as JSON into a
 * PushContent, and its content_type code picks the title and body. Codes that match no branch show
 * an unsupported-message title with a prompt to update the client. Only the plain "XSZH" code
 * shows the extra panel, with an image and the reward require and condition texts. Its body can be
 * replaced by the desc of a RewardText parsed from a second JSON string in the push's text field.
 * The time always comes from the message, and the title color follows the read flag.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnorel.android.R;
import com.obnorel.android.model.Message;
import com.obnorel.android.model.message.PushContent;
import com.obnorel.android.model.message.RewardText;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.ListBaseAdapter;

public class MessageListAdapter extends ListBaseAdapter<Message, MessageListAdapter.ViewHolder> {

	static class ViewHolder extends BaseViewHolder {

		TextView name, time, require, desc, content;
		View rlExtra;
		ImageView image;

		public ViewHolder(View view, int type) {
			super(view, type);
			name = (TextView) view.findViewById(R.id.tv_name);
			content = (TextView) view.findViewById(R.id.tv_content);
			time = (TextView) view.findViewById(R.id.tv_time);
			rlExtra = view.findViewById(R.id.rl_extra);
			image = (ImageView) view.findViewById(R.id.iv_image);
			require = (TextView) view.findViewById(R.id.tv_require);
			desc = (TextView) view.findViewById(R.id.tv_desc);
		}
	}

	@Override
	public void bindViewHolder(int type, ViewHolder holder, int pos, Message data) {
		RewardText reward;
		String content = data.getContent();
		PushContent pushContent = new Gson().fromJson(content, PushContent.class);
		// Each comparison puts the literal first, so a null code reaches the final unsupported
		// branch.
		String contentType = pushContent.getContent_type();
		// Special Logic for the extra panel
		holder.rlExtra.setVisibility(View.GONE);
		if ("DDFH".equals(contentType)) {
			holder.name.setText(R.string.message_type_order_delivery);
			holder.content.setText(pushContent.getContent());
		}
		else if ("GZLN".equals(contentType)) {
			holder.name.setText(R.string.message_type_new_fans);
			holder.content.setText(pushContent.getContent());
		}
		else if ("RZ".equals(contentType)) {
			holder.name.setText(pushContent.getTitle());
			holder.content.setText(pushContent.getContent());
		}
		else if ("XSZH_SHSB".equals(contentType) || "XSZH_SHTG".equals(contentType) || "XSZH_BSC".equals(contentType) || "XSZH_SCPL".equals(contentType) || "XSZH".equals(contentType)) {
			holder.name.setText(pushContent.getTitle());
			holder.content.setText(pushContent.getContent());
			if ("XSZH".equals(contentType)) {
				if (!TextUtils.isEmpty(pushContent.getText())) {
					try {
						reward = new Gson().fromJson(pushContent.getText(), RewardText.class);
						// If the parsed reward has an empty desc, the body set from content above
						// is kept.
						if (!TextUtils.isEmpty(reward.getDesc())) {
							holder.content.setText(reward.getDesc());
						}
					} catch (Exception e) {
						// Any failure while parsing or reading the reward shows this fixed text in
						// place of the body.
						holder.content.setText("异常数据~");
					}
				} else {
					holder.content.setText(pushContent.getContent());
				}
				holder.rlExtra.setVisibility(View.VISIBLE);
				// 设置图片
				ImageDisplay.display(holder.image, pushContent.getImg());
				holder.require.setText(pushContent.getReward_require());
				holder.desc.setText(pushContent.getReward_condition());
			} else {
				holder.rlExtra.setVisibility(View.GONE);
			}
		}
		else if ("DZSPYQM".equals(contentType) || "DZSP".equals(contentType) || "DZSPYQM_BUY".equals(contentType)) {
			holder.name.setText(pushContent.getTitle());
			holder.content.setText(pushContent.getContent());
		} else {
			holder.name.setText("不支持的消息");
			holder.content.setText("请更新至客户端最新版本");
		}
		holder.time.setText(data.getCreate_time());
		// Read messages get the lightest text color for the title and unread ones the dark color,
		// and this is set on every bind so reused rows never keep a stale color.
		holder.name.setTextColor(holder.name.getResources().getColor(data.isIs_read() ? R.color.text_lightest : R.color.text_dark));
	}

	@Override
	public ViewHolder createViewHolder(int type, int position, ViewGroup parent) {
		return new ViewHolder(getConvertView(parent, R.layout.list_cell_message), type);
	}
}
