// Stand-in for the aitsuki swipe library (com.aitsuki.swipe.SwipeMenuRecyclerView): a
// RecyclerView whose SwipeLayout rows keep at most one menu open. Touching a row closes the menus
// of the others; closeMenus closes them all.
package com.aitsuki.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void closeMenus() {
        closeMenusExcept(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeMenusExcept(findChildViewUnder(e.getX(), e.getY()));
        }
        return super.onInterceptTouchEvent(e);
    }

    private void closeMenusExcept(View row) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != row && child instanceof SwipeLayout) {
                ((SwipeLayout) child).close();
            }
        }
    }
}
