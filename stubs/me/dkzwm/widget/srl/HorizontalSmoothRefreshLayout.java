// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout): a
// refresh layout pulled sideways around its one content child (a pager here). The header waits
// left of the content and is pulled in with a swipe to the right when the content cannot scroll
// further left; the footer waits right of it and comes in with a swipe to the left when the
// content cannot scroll further right. The content follows the finger at half speed.
// androidx SwipeRefreshLayout only pulls vertically, so this does the pull itself.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * Sizes every child to exactly the layout's full height, the header and footer to getCustomHeight
 * wide and the content to the full width, and places them from the left edge, ignoring padding and
 * child margins, which the library's layout takes into account. A pull is read here only from raw
 * touches passed through onInterceptTouchEvent and onTouchEvent, without the nested scrolling the
 * library also handles.
 */
public class HorizontalSmoothRefreshLayout extends SmoothRefreshLayout {
    private final int mTouchSlop;
    private IRefreshView mDragged;
    private int mSide;
    private float mDownX;
    private float mDownY;

    public HorizontalSmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalSmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            IRefreshView refreshView = refreshViewOf(child);
            int childWidth = refreshView == null ? width : refreshView.getCustomHeight();
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = 0;
            if (mHeaderView != null && child == mHeaderView.getView()) {
                left = -child.getMeasuredWidth();
            } else if (mFooterView != null && child == mFooterView.getView()) {
                left = width;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void applyPosition(IRefreshView pulled, int pos) {
        float x = pulled == mHeaderView ? pos : -pos;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragged = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragged != null || startPullIfSwiped(ev);
        }
        return mDragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragged = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null || startPullIfSwiped(ev)) {
                    float pos = mSide * (ev.getX() - mDownX) / 2;
                    onPull((int) Math.max(0, Math.min(getWidth(), pos)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged != null) {
                    mDragged = null;
                    onPullEnd();
                }
                return true;
        }
        return true;
    }

    private boolean startPullIfSwiped(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!canStartPull() || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        IRefreshView pulled = dx > 0 ? mHeaderView : mFooterView;
        int side = dx > 0 ? 1 : -1;
        if (pulled == null || contentCanScroll(-side)) {
            return false;
        }
        mDragged = pulled;
        mSide = side;
        mDownX = ev.getX();
        getParent().requestDisallowInterceptTouchEvent(true);
        onPullStart(pulled);
        return true;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshViewOf(child) == null && child.canScrollHorizontally(direction)) {
                return true;
            }
        }
        return false;
    }

    private IRefreshView refreshViewOf(View child) {
        if (mHeaderView != null && child == mHeaderView.getView()) {
            return mHeaderView;
        }
        if (mFooterView != null && child == mFooterView.getView()) {
            return mFooterView;
        }
        return null;
    }
}
