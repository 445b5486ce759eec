/*
 * Binds Feed posts to list_cell_feed rows and sends follow, like, tag, delete and image actions to
 * a FeedOperationDelegate. The follow helpers change the follow flag on every loaded feed by one
 * author and then redraw the whole list. tryAddLocalFeed puts a locally published entry at the top
 * unless a feed with the same server id is already loaded. bindViewHolder compares the author with
 * the current user id to decide whether the row shows a follow button or a delete button.
 */
package com.obnorel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.Feed;
import com.obnorel.android.model.PublishEntity;
import com.obnorel.android.model.Tag;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.widget.FeedMultiImageView;
import com.obnorel.android.widget.RevealFollowButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.midatia.common.base.ListBaseAdapter;

public class FeedAdapter extends ListBaseAdapter<Feed, FeedAdapter.ViewHolder> {

  /**
   * May be null; it is also passed to the image container as its ImageDelegate.
   */
  private FeedOperationDelegate mDelegate;

  public FeedAdapter(FeedOperationDelegate delegate) {
    mDelegate = delegate;
  }

  /**
   * Calls equals on each author id, so every loaded feed needs a non-null author with a non-null
   * id; a null uid matches nothing.
   */
  public void setFollowUID(String uid) {
    for (Feed feed : _data) {
      if (feed.getAuthor().getId().equals(uid)) {
        feed.setIs_follower_of_author(true);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Same match as setFollowUID, but it clears the flag; the full refresh redraws every row, not
   * only the changed ones.
   */
  public void setUnFollowUID(String uid) {
    for (Feed feed : _data) {
      if (feed.getAuthor().getId().equals(uid)) {
        feed.setIs_follower_of_author(false);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Returns with no change when any loaded feed already has the entity's server id, so one post
   * cannot appear twice; otherwise the new Feed goes in at position 0.
   */
  public void tryAddLocalFeed(PublishEntity entity) {
    for (Feed feed : _data) {
      if (feed.getId() == entity.getServerId()) {
        return;
      }
    }
    addItem(0, new Feed(entity));
  }

  @Override
  public void bindViewHolder(int viewType, ViewHolder viewHolder, int position, final Feed item) {
    ImageDisplay.displayAvatar(viewHolder.avatar, item.getAuthor().getAvatar());
    // Replaced on each bind so that follow events refer to the item bound now.
    viewHolder.follow.setCallback(new RevealFollowButton.OnFollowCallback() {
      @Override
      public void onFollowChanged(boolean isFollow) {
        if (mDelegate != null) {
          mDelegate.onClickFollowChanged(isFollow, item);
        }
      }

      @Override
      public boolean isUnable() {
        // With no delegate, the button is never reported as disabled.
        return mDelegate != null ? mDelegate.isFollowUnEnable() : false;
      }
    });
    // Restores the bound item's follow state, since the holder may have shown another feed before.
    viewHolder.follow.setFollowed(item.is_follower_of_author(), false);
    String author = item.getAuthor().getId();
    String myId = Application.getUID();
    // The user's own posts hide follow and show delete; a null author id or a different id shows
    // follow.
    if (author != null && author.equals(myId)) {
      viewHolder.follow.setVisibility(View.GONE);
      viewHolder.delete.setVisibility(View.VISIBLE);
    } else {
      viewHolder.delete.setVisibility(View.GONE);
      viewHolder.follow.setVisibility(View.VISIBLE);
    }
    viewHolder.nickname.setText(item.getAuthor().getNickname());
    viewHolder.content.setText(item.getDescription());
    viewHolder.content.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
    viewHolder.images.setImages(item.getMedias(), mDelegate);
    viewHolder.tag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the first tag is used, both for the label and for the click; a feed with no tags
        // ignores the tap.
        if (mDelegate != null && item.getTags() != null && item.getTags().size() > 0) {
          mDelegate.onClickTag(item.getTags().get(0));
        }
      }
    });
    if (item.getTags() != null && item.getTags().size() > 0) {
      viewHolder.tag.setText(item.getTags().get(0).getName());
      viewHolder.tag.setVisibility(View.VISIBLE);
      // Green when the first tag's name equals the tag_provide string, red otherwise.
      if (viewHolder.tag.getResources().getString(R.string.tag_provide).equals(item.getTags().get(0).getName())) {
        viewHolder.tag.setBackgroundResource(R.drawable.tag_green_bg);
      } else {
        viewHolder.tag.setBackgroundResource(R.drawable.tag_red_bg);
      }
    } else {
      viewHolder.tag.setVisibility(View.GONE);
    }
    viewHolder.time.setText(item.getCtime_frd());
    viewHolder.like.setText(MathUtils.getFormatCount(item.getLikes_count()));
    viewHolder.comment.setText(MathUtils.getFormatCount(item.getComments_count()));
    // The share counter shows the view count.
    viewHolder.share.setText(MathUtils.getFormatCount(item.getView_count()));
    viewHolder.like.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate != null) {
          // A tap on the count asks for the opposite of the current liked state; the item itself
          // is not changed here, so the delegate must update it for the next bind to show the
          // result.
          mDelegate.onClickLikeChanged(!item.is_liked(), item);
        }
      }
    });
    // Set before the new listener is attached in this bind.
    viewHolder.btnLike.setLiked(item.is_liked());
    viewHolder.btnLike.setOnLikeListener(new OnLikeListener() {
      @Override
      public void liked(LikeButton likeButton) {
        if (mDelegate != null) {
          mDelegate.onClickLikeChanged(true, item);
        }
      }

      @Override
      public void unLiked(LikeButton likeButton) {
        if (mDelegate != null) {
          mDelegate.onClickLikeChanged(false, item);
        }
      }
    });
    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate != null) {
          mDelegate.onClickDelete(item);
        }
      }
    });
  }

  @Override
  public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
    return new ViewHolder(getConvertView(parent, R.layout.list_cell_feed), viewType);
  }

  static class ViewHolder extends ListBaseAdapter.BaseViewHolder {
    public ViewHolder(View itemView, int viewType) {
      super(itemView, viewType);
      avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
      nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
      follow = (RevealFollowButton) itemView.findViewById(R.id.tv_follow);
      delete = itemView.findViewById(R.id.tv_delete);
      from = (TextView) itemView.findViewById(R.id.tv_from);
      content = (TextView) itemView.findViewById(R.id.tv_content);
      time = (TextView) itemView.findViewById(R.id.tv_time);
      like = (TextView) itemView.findViewById(R.id.tv_like);
      comment = (TextView) itemView.findViewById(R.id.tv_comment);
      share = (TextView) itemView.findViewById(R.id.tv_share);
      images = (FeedMultiImageView) itemView.findViewById(R.id.ly_image_container);
      tag = (TextView) itemView.findViewById(R.id.tv_tag);
      btnLike = (LikeButton) itemView.findViewById(R.id.btn_like);
    }

    ImageView avatar;
    TextView nickname;
    RevealFollowButton follow;
    View delete;
    TextView from;
    TextView content;
    TextView time;
    TextView like;
    TextView comment;
    TextView share;
    FeedMultiImageView images;
    TextView tag;
    LikeButton btnLike;
  }

  /**
   * Extends the image delegate so that one object handles image taps as well as row actions.
   */
  public interface FeedOperationDelegate extends FeedMultiImageView.ImageDelegate {
    void onClickFollowChanged(boolean isFollow, Feed item);

    boolean isFollowUnEnable();

    void onClickLikeChanged(boolean isLike, Feed item);

    void onClickTag(Tag tag);

    void onClickDelete(Feed item);
  }
}
