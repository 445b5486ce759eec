// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.SmoothRefreshLayout): the state of a
// pull-to-refresh layout with a header (pulled from the start, calls onRefreshing) and a footer
// (pulled from the end, calls onLoadingMore). A pull past the view's getCustomHeight that is let
// go starts the refresh and keeps the view shown until refreshComplete; a shorter pull springs
// back. The subclass (HorizontalSmoothRefreshLayout) measures, lays out and reads the touches.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public abstract class SmoothRefreshLayout extends ViewGroup {
    private static final byte STATUS_IDLE = 1;
    private static final byte STATUS_PULLING = 2;
    private static final byte STATUS_REFRESHING = 3;
    private static final byte STATUS_COMPLETE = 4;

    protected IRefreshView mHeaderView;
    protected IRefreshView mFooterView;
    private OnRefreshListener mListener;
    private byte mStatus = STATUS_IDLE;
    // the view being pulled, and how far (never negative)
    private IRefreshView mPulled;
    private int mPos;
    private int mLastPos;
    private boolean mTouched;

    private final IIndicator mIndicator = new IIndicator() {
        @Override
        public int getCurrentPos() {
            return mPos;
        }

        @Override
        public int getLastPos() {
            return mLastPos;
        }

        @Override
        public int getOffsetToRefresh() {
            return mPulled.getCustomHeight();
        }

        @Override
        public boolean hasTouched() {
            return mTouched;
        }
    };

    public SmoothRefreshLayout(Context context) {
        super(context);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(IRefreshView header) {
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = header;
        addView(header.getView());
    }

    public void setFooterView(IRefreshView footer) {
        if (mFooterView != null) {
            removeView(mFooterView.getView());
        }
        mFooterView = footer;
        addView(footer.getView());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    // A refresh starts only when the pull is let go past the offset, never while still pulling.
    public boolean isEnabledPullToRefresh() {
        return false;
    }

    public void refreshComplete() {
        if (mStatus != STATUS_REFRESHING) {
            return;
        }
        mStatus = STATUS_COMPLETE;
        mPulled.onRefreshComplete(this, true);
        reset();
    }

    protected boolean canStartPull() {
        return mStatus == STATUS_IDLE;
    }

    protected void onPullStart(IRefreshView pulled) {
        mPulled = pulled;
        mTouched = true;
        mStatus = STATUS_PULLING;
        pulled.onRefreshPrepare(this);
    }

    protected void onPull(int pos) {
        moveTo(pos);
    }

    protected void onPullEnd() {
        mTouched = false;
        mPulled.onFingerUp(this, mIndicator);
        if (mPos < mPulled.getCustomHeight()) {
            reset();
            return;
        }
        mStatus = STATUS_REFRESHING;
        moveTo(mPulled.getCustomHeight());
        mPulled.onRefreshBegin(this, mIndicator);
        if (mListener != null) {
            if (mPulled == mHeaderView) {
                mListener.onRefreshing();
            } else {
                mListener.onLoadingMore();
            }
        }
    }

    // Places the content and the pulled view pos pixels away from rest, toward the pulled view.
    protected abstract void applyPosition(IRefreshView pulled, int pos);

    /**
     * Sets the position at once, where the library animates its spring-back and settle.
     */
    private void moveTo(int pos) {
        mLastPos = mPos;
        mPos = pos;
        applyPosition(mPulled, pos);
        mPulled.onRefreshPositionChanged(this, mStatus, mIndicator);
    }

    private void reset() {
        moveTo(0);
        mStatus = STATUS_IDLE;
        mPulled.onReset(this);
    }

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }
}
