// Stand-in for LikeButton (com.like.LikeButton): a heart that a click toggles between liked
// (filled) and not liked (outlined), telling its OnLikeListener the new state. setLiked only sets
// the state and tells nobody.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private boolean mLiked;
    private OnLikeListener mListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    /**
     * Here a click only flips the heart and reports the new state; the library's LikeButton also
     * plays its burst animation of a circle and dots when it turns liked.
     */
    @Override
    public boolean performClick() {
        setLiked(!mLiked);
        if (mListener != null) {
            if (mLiked) {
                mListener.liked(this);
            } else {
                mListener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke;
        float top = getPaddingTop() + stroke;
        float w = getWidth() - getPaddingRight() - stroke - left;
        float h = getHeight() - getPaddingBottom() - stroke - top;
        float cx = left + w / 2;
        mHeart.reset();
        mHeart.moveTo(cx, top + h * 0.3f);
        mHeart.cubicTo(left + w * 0.2f, top - h * 0.1f, left - w * 0.2f, top + h * 0.5f, cx, top + h);
        mHeart.cubicTo(left + w * 1.2f, top + h * 0.5f, left + w * 0.8f, top - h * 0.1f, cx, top + h * 0.3f);
        mPaint.setStyle(mLiked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        mPaint.setColor(mLiked ? Color.rgb(0xE9, 0x1E, 0x63) : Color.GRAY);
        canvas.drawPath(mHeart, mPaint);
    }
}
