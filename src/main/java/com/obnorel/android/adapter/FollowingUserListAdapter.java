/*
 * Binds a list of User objects into swipeable rows that show an avatar and nickname, with a delete
 * control whose tap is passed to a delegate. The view holder implements Extension, so the swipe
 * helper asks it how far a row may slide open, and the answer is the width of the delete view. The
 * touch helper is stored through setTouchHelper.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.model.User;
import com.obnorel.android.utils.ImageDisplay;
import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.midatia.common.base.RecyclerBaseAdapter;

public class FollowingUserListAdapter extends
		RecyclerBaseAdapter<FollowingUserListAdapter.ViewHolder, User> {

	static class ViewHolder extends BaseViewHolder implements Extension {

		ImageView image;
		TextView name;
		View ivDelete;
		public View delete, content;

		public ViewHolder(View view, int type) {
			super(type, view);
			image = (ImageView) view.findViewById(R.id.iv_image);
			name = (TextView) view.findViewById(R.id.tv_name);
			delete = view.findViewById(R.id.delete);
			content = view.findViewById(R.id.content);
			ivDelete = view.findViewById(R.id.iv_delete);
		}
		
		@Override
		public float getActionWidth() {
			// The row opens exactly as wide as the delete view is laid out, so the value is 0
			// until that view has been measured.
			return delete.getWidth();
		}
	}

	public interface FollowingUserDelegate {
		void onClickDelete(User user);
	}

	private ItemTouchHelperExtension helper;
	private FollowingUserDelegate delegate;

	public FollowingUserListAdapter(FollowingUserDelegate d) {
		delegate = d;
	}

	public void setTouchHelper(ItemTouchHelperExtension h) {
		helper = h;
	}

	@Override
	protected ViewHolder onCreateNormalViewHolder(ViewGroup parent, int type) {
		return new ViewHolder(getConvertView(parent,
				R.layout.list_cell_following_users), type);
	}

	@Override
	protected void onBindNormalViewHolder(ViewHolder holder, int pos,
			final User user) {
		ImageDisplay.displayAvatar(holder.image, user.getAvatar());
		holder.name.setText(user.getNickname());
		// A new listener is attached on every bind, so a recycled holder reports the user it is
		// bound to now and not the user from an earlier position.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The constructor accepts any delegate, including null; with no delegate the tap
				// does nothing.
				if (delegate != null) {
					delegate.onClickDelete(user);
				}
			}
		});
	}
}
