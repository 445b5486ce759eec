// Stand-in for ItemTouchHelperExtension (com.loopeer.itemtouchhelperextension): swipe-to-reveal
// rows. A horizontal swipe in a direction the Callback allows moves the row by up to its
// Extension.getActionWidth(); on release the row stays open when moved past half of that width
// and closes otherwise. The offset reaches the row through Callback.onChildDraw, so the callback
// decides which view moves. At most one row is open; touching another row or scrolling closes it.
package com.loopeer.itemtouchhelperextension;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private int mTouchSlop;

    // the row being swiped or left open, and its offset
    private RecyclerView.ViewHolder mSelected;
    private float mDx;
    private boolean mActive;
    // rows to be drawn back at offset 0 once
    private final List<RecyclerView.ViewHolder> mClosing = new ArrayList<>();

    private RecyclerView.ViewHolder mCandidate;
    private float mDownX;
    private float mDownY;
    private float mStartDx;
    private int mSign;

    public ItemTouchHelperExtension(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeOpened();
                }
            }
        });
    }

    public void closeOpened() {
        if (mSelected != null) {
            mClosing.add(mSelected);
            mSelected = null;
            mDx = 0;
            mActive = false;
            mRecyclerView.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (RecyclerView.ViewHolder holder : mClosing) {
            mCallback.onChildDraw(c, parent, holder, 0, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        }
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mDx, 0, ItemTouchHelper.ACTION_STATE_SWIPE, mActive);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (RecyclerView.ViewHolder holder : mClosing) {
            mCallback.onChildDrawOver(c, parent, holder, 0, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        }
        mClosing.clear();
        if (mSelected != null) {
            mCallback.onChildDrawOver(c, parent, mSelected, mDx, 0, ItemTouchHelper.ACTION_STATE_SWIPE, mActive);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                View child = rv.findChildViewUnder(mDownX, mDownY);
                mCandidate = child == null ? null : rv.getChildViewHolder(child);
                if (mSelected != null && mCandidate != mSelected) {
                    closeOpened();
                }
                if (!(mCandidate instanceof Extension)) {
                    mCandidate = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mCandidate == null) {
                    return false;
                }
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                float startDx = mCandidate == mSelected ? mDx : 0;
                int sign;
                if (startDx != 0) {
                    sign = startDx < 0 ? -1 : 1;
                } else {
                    int flags = mCallback.convertToAbsoluteDirection(
                            mCallback.getMovementFlags(rv, mCandidate), ViewCompat.getLayoutDirection(rv));
                    int swipeFlags = (flags >> 8) & 0xff;
                    if (dx < 0 && (swipeFlags & ItemTouchHelper.LEFT) != 0) {
                        sign = -1;
                    } else if (dx > 0 && (swipeFlags & ItemTouchHelper.RIGHT) != 0) {
                        sign = 1;
                    } else {
                        mCandidate = null;
                        return false;
                    }
                }
                mSelected = mCandidate;
                mCandidate = null;
                mSign = sign;
                mStartDx = startDx;
                mDownX = e.getX();
                mActive = true;
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCandidate = null;
                return false;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) {
            return;
        }
        float width = ((Extension) mSelected).getActionWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = mStartDx + e.getX() - mDownX;
                mDx = mSign < 0 ? Math.max(-width, Math.min(0, dx)) : Math.min(width, Math.max(0, dx));
                rv.invalidate();
                break;
            // The row jumps straight to open or closed here, while the library animates it there
            // as ItemTouchHelper does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActive = false;
                if (Math.abs(mDx) > width / 2) {
                    mDx = mSign * width;
                    rv.invalidate();
                } else {
                    closeOpened();
                }
                break;
        }
    }

    /**
     * Empty in this stub, so a child that blocks interception leaves the swiped row as it is;
     * ItemTouchHelper's version of this method ends the current swipe when the block is turned on.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
