/*
 * Swipe callback for the touch-helper extension that allows only start-direction swipes and no
 * drag moves. onChildDraw slides the row's content view horizontally by dX so that the action area
 * behind it shows.
 */
package com.obnorel.android.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

public class FollowingUserItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

  /**
   * Long-press drag is enabled, but getMovementFlags gives no drag directions.
   */
  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  /**
   * Drag flags are 0 and the swipe flag is START only, so rows slide toward the start edge.
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(0, ItemTouchHelper.START);
  }

  /**
   * Refuses every move, so no reordering takes place.
   */
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

  }

  /**
   * The default drawing runs only for purely vertical motion. Horizontal motion moves just the
   * content view, and the holder must be a FollowingUserListAdapter.ViewHolder, or the cast
   * throws.
   */
  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (dY != 0 && dX == 0) {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
    ((FollowingUserListAdapter.ViewHolder) viewHolder).content.setTranslationX(dX);
  }
}
