/*
 * Lets favorite-product rows be swiped toward the start edge so their content slides aside,
 * without reordering or removing rows. onChildDraw moves only the holder's content view by dX, so
 * every holder must be a FavoriteProductListAdapter.ViewHolder.
 */
package com.obnorel.android.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

public class FavoriteProductItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass draw runs only for purely vertical movement; the horizontal offset is
        // applied to the content view alone.
        if (dY != 0 && dX == 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        FavoriteProductListAdapter.ViewHolder myViewHolder = (FavoriteProductListAdapter.ViewHolder) viewHolder;
        myViewHolder.content.setTranslationX(dX);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions are allowed and only a START swipe is, which is why onMove returns
        // false and onSwiped does nothing.
        return makeMovementFlags(0, ItemTouchHelper.START);
    }
}
