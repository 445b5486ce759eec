/*
 * Binds Comment items to list_cell_feed_comment rows with the creator's avatar, name, time and
 * content. A comment that replies to another member gets a literal prefix with that member's name,
 * and the name is drawn in the main blue color.
 */
package com.obnorel.android.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.Comment;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.ListBaseAdapter;

public class FeedCommentAdapter extends ListBaseAdapter<Comment, FeedCommentAdapter.ViewHolder> {

  @Override
  public void bindViewHolder(int viewType, ViewHolder viewHolder, int position, Comment item) {
    // Only the first row shows the icon; INVISIBLE rather than GONE keeps the other rows aligned
    // with it.
    viewHolder.icon.setVisibility(position > 0 ? View.INVISIBLE : View.VISIBLE);
    ImageDisplay.displayAvatar(viewHolder.avatar, item.getCreator().getAvatar());
    viewHolder.nickname.setText(item.getCreator_name());

    if (!TextUtils.isEmpty(item.getTo_member_name())) {
      // The prefix is a two-character literal followed by the name, so the name spans indices 2 to
      // 2 + length; for example, a four-character name is colored over [2, 6).
      SpannableStringBuilder ssb = new SpannableStringBuilder(
          "回复" + item.getTo_member_name() + ": ");
      ssb.append(item.getContent());
      ForegroundColorSpan foregroundColorSpan =
          new ForegroundColorSpan(viewHolder.content.getResources().getColor(R.color.main_blue));
      // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the span take the color, but not
      // text inserted at its start.
      ssb.setSpan(foregroundColorSpan, 2, item.getTo_member_name().length() + 2,
          Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      viewHolder.content.setText(ssb);
    } else {
      viewHolder.content.setText(item.getContent());
    }
    viewHolder.time.setText(item.getCtime_frd());
  }

  @Override
  public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
    return new ViewHolder(getConvertView(parent, R.layout.list_cell_feed_comment), viewType);
  }

  static class ViewHolder extends ListBaseAdapter.BaseViewHolder {

    View icon;
    ImageView avatar;
    TextView nickname;
    TextView time;
    TextView content;

    public ViewHolder(View itemView, int viewType) {
      super(itemView, viewType);
      icon = itemView.findViewById(R.id.iv_icon);
      avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
      nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
      time = (TextView) itemView.findViewById(R.id.tv_time);
      content = (TextView) itemView.findViewById(R.id.tv_content);
    }
  }
}
