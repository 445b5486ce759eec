/*
 * Handles swipes on cart rows through the ItemTouchHelperExtension callback. Rows can be swiped
 * toward the start edge only while editable is true, and they are never reordered. During a swipe,
 * only the row's content view slides by the offset, which uncovers the view beneath it. Every view
 * holder is cast to CartListAdapter.ViewHolder, so it must have content and delete views.
 */
package com.obnorel.android.adapter;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

public class CartItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
    private boolean editable = true;

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are zero, so the long-press drag enabled above never moves a row. Swipe is
        // START only, or none while editing is off.
        return makeMovementFlags(0, editable ? ItemTouchHelper.START : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Log.e("Callback", "onSwiped:" + viewHolder);
        ((CartListAdapter.ViewHolder) viewHolder).delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(viewHolder.itemView.getContext(), "xxx", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        Log.e("Callback", "onChildDrawOver:" + dX);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Default drawing runs only for purely vertical movement. A horizontal swipe, for example
        // dX = -120 with dY = 0, skips it and only shifts the content view 120 pixels toward the
        // start.
        if (dY != 0 && dX == 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        ((CartListAdapter.ViewHolder) viewHolder).content.setTranslationX(dX);
        Log.e("Callback", "onChildDraw:" + dX);
    }

    /**
     * Read by getMovementFlags, so the new value governs swipes that begin after the change.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
