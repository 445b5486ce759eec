/*
 * Callbacks that let drag and swipe handling ask whether a row may be dragged, and then move or
 * remove rows.
 */
package com.obnorel.android.adapter;

public interface ItemTouchHelperAdapter {

	boolean isDraggable(int position);

	boolean onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);
}
