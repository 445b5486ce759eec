/*
 * Draws a rounded-rectangle toggle whose fill, border and label depend on mFollowed, and animates
 * a change by clipping the new look to a growing circle. A touch-down records where the circle
 * starts. performClick asks OnFollowCallback whether to go on, flips the state through setFollowed
 * and then reports it. setFollowed owns the one ValueAnimator that drives mRevealFraction from 0
 * to 1. onDraw reads that fraction to choose between one layer, or two layers with a clip, and to
 * pick the label.
 */
package com.obnorel.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obnorel.android.R;

/**
 * Follow / followed toggle button. A tap asks the callback whether following is possible, flips
 * the state and reports it; the new state's look spreads as a circle from the touch point.
 */
public class RevealFollowButton extends View {

    private static final long REVEAL_DURATION = 300;
    private static final int FOLLOWED_FILL_COLOR = Color.parseColor("#F2F2F2");

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mShapePath = new Path();
    private final Path mRevealPath = new Path();

    private String mFollowText;
    private String mFollowedText;
    private int mFollowColor;
    private int mFollowedColor;
    private int mPaddingH;
    private int mPaddingV;
    private float mCorner;

    private boolean mFollowed;
    /**
     * 1 means the current state is fully drawn; below 1 the reveal circle is still growing.
     */
    private float mRevealFraction = 1f;
    /**
     * Last touch-down point in view coordinates; -1 means none was recorded, and onDraw then
     * starts the circle from the centre.
     */
    private float mRevealX = -1;
    private float mRevealY = -1;
    /**
     * The running reveal animation, or null; setFollowed cancels it before starting another, so
     * only one listener ever writes mRevealFraction.
     */
    private ValueAnimator mAnimator;
    private OnFollowCallback mCallback;

    public RevealFollowButton(Context context) {
        this(context, null);
    }

    public RevealFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFollowText = "+ " + context.getString(R.string.feed_follow);
        mFollowedText = "已关注";
        mFollowColor = ContextCompat.getColor(context, R.color.main_color);
        mFollowedColor = ContextCompat.getColor(context, R.color.text_lightest);

        mPaddingH = dp(12);
        mPaddingV = dp(5);
        mCorner = dp(3);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // dp(1) rounds to 0 when the density is below 0.5, since 1 * density + 0.5 is then under
        // 1; the max keeps the border at least 1 px wide.
        mStrokePaint.setStrokeWidth(Math.max(1, dp(1)));
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setCallback(OnFollowCallback callback) {
        mCallback = callback;
    }

    /**
     * @param animate true spreads the new look from the last touch point (the centre when there
     *                was none); false shows it at once, as for a recycled list row
     */
    public void setFollowed(boolean followed, boolean animate) {
        // Cancelling first stops the old update listener from overwriting mRevealFraction after
        // the new state is set, for example on a quick second tap.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFollowed = followed;
        if (animate) {
            // Starting at 0 means the next frame still shows only the old state, under an empty
            // clip circle.
            mRevealFraction = 0f;
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(REVEAL_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRevealFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mRevealFraction = 1f;
        }
        // Needed for animate false too, so the new state is drawn at once.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down position is kept, so the reveal starts where the finger first touched, not
        // where it was lifted.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mRevealX = event.getX();
            mRevealY = event.getY();
        }
        // The superclass turns the gesture into performClick because the constructor made the view
        // clickable.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The callback can veto the toggle, for example when the user must sign in first.
        if (mCallback != null && mCallback.isUnable()) {
            return true;
        }
        // The state is flipped before the callback runs, so onFollowChanged receives the new
        // state.
        setFollowed(!mFollowed, true);
        if (mCallback != null) {
            mCallback.onFollowChanged(mFollowed);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring both labels keeps the width fixed when the label switches mid-reveal. Example:
        // labels of 40 and 52 px with 12 dp padding at density 2 (24 px) give 52 + 48 = 100 px.
        float textWidth = Math.max(mTextPaint.measureText(mFollowText), mTextPaint.measureText(mFollowedText));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int width = (int) Math.ceil(textWidth) + mPaddingH * 2;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + mPaddingV * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view.
        float half = mStrokePaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mShapePath.reset();
        mShapePath.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);

        if (mRevealFraction < 1f) {
            // The old state stays underneath while the new one spreads over it.
            drawShape(canvas, !mFollowed);
            float cx = mRevealX >= 0 ? mRevealX : getWidth() / 2f;
            float cy = mRevealY >= 0 ? mRevealY : getHeight() / 2f;
            // The distance to the farthest corner, so at fraction 1 the circle covers the whole
            // view. Example: a touch at (20, 10) in a 100 x 30 view gives hypot(80, 20), about
            // 82.5.
            float maxRadius = (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy));
            mRevealPath.reset();
            mRevealPath.addCircle(cx, cy, maxRadius * mRevealFraction, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mRevealPath);
            drawShape(canvas, mFollowed);
            canvas.restore();
        } else {
            drawShape(canvas, mFollowed);
        }

        // The label switches half way through the reveal.
        boolean labelFollowed = mRevealFraction >= 0.5f ? mFollowed : !mFollowed;
        String text = labelFollowed ? mFollowedText : mFollowText;
        mTextPaint.setColor(labelFollowed ? mFollowedColor : mFollowColor);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float x = (getWidth() - mTextPaint.measureText(text)) / 2f;
        // Ascent is negative, so subtracting the mean of ascent and descent puts the middle of the
        // text box on the view's centre line.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, y, mTextPaint);
    }

    /**
     * Not followed: white with a main-colour border. Followed: light grey with a grey border.
     */
    private void drawShape(Canvas canvas, boolean followed) {
        mFillPaint.setColor(followed ? FOLLOWED_FILL_COLOR : Color.WHITE);
        mStrokePaint.setColor(followed ? mFollowedColor : mFollowColor);
        canvas.drawPath(mShapePath, mFillPaint);
        canvas.drawPath(mShapePath, mStrokePaint);
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 5 dp at
        // density 2.75 gives 13.75 + 0.5, which becomes 14.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnFollowCallback {

        /**
         * Returns true to block the toggle.
         */
        boolean isUnable();

        /**
         * Receives the state after a tap's toggle; calling setFollowed from code does not invoke
         * it.
         */
        void onFollowChanged(boolean follow);
    }
}
