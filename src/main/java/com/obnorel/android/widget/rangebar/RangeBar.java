/*
 * Implements a horizontal two-thumb range selector that snaps to a fixed number of ticks and
 * reports the chosen left and right tick indices. onSizeChanged builds the Bar, both Thumb objects
 * and the ConnectingLine from the view's size, so drawing and touch handling assume one layout
 * pass has already happened. Touches go through dispatchTouchEvent, then onTouchEvent, which
 * routes down, move and up to handleEvent, handleMove and handleTouchUp. Those update
 * leftIndex/rightIndex and the optional fractional positions, and notify the registered listeners.
 * onDraw repositions everything vertically, then draws bar, line and thumbs, and in big mode a
 * centred price-range label built from the condition strings.
 */
package com.obnorel.android.widget.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import com.obnorel.android.base.R;
import com.midatia.common.kit.utils.TLog;

import java.util.List;

/**
 * Range Bar
 */
public class RangeBar extends View {

    private final static String TAG = "RangeBar";

    // 现在价格显示的区间背景
    private Bitmap priceRangeBackground;
    // 文字对象
    private Paint textPaint;
    // 文字颜色
    private int textColor = Color.WHITE;
    // 文字大小
    private float textSizeDp = 12;
    // 文字的描边线
    private float strokeWidthDp = 5;

    /**
     * The normal and pressed defaults name the same drawable, so by default a thumb's image
     * doesn't change when it is pressed.
     */
    private static final int defaultThumbImageNormal = R.drawable.btn_range_default;
    private static final int defaultThumbImagePressed = R.drawable.btn_range_default;

    // 是否使用大尺寸样式并显示价格区间标签
    private boolean big = false;

    // the number of selectable increments (min 2)
    private int tickCount = 3;
    // height of the ticks (dp)
    private float tickHeightDp = 20;
    // weight of the number line
    private float barWeight = 2;
    // color of the number line
    private int barColor = 0xFFCCCCCC;
    // line that connects the two thumbs
    private ConnectingLine connectingLine;
    // weight of the connecting line
    private float connectingLineWeight = 2;
    // color of connecting line
    private int connectingLineColor = 0xFF33B5E5;

    // image resource for thumb when in normal state (not pressed)
    private int thumbImageNormal = defaultThumbImageNormal;
    // image resource for thumb when in pressed state

    private int thumbImagePressed = defaultThumbImagePressed;
    // radius of the thumb (dp)
    private float thumbRadiusDp = -1;
    // color of thumb when not pressed
    private int thumbColorNormal = Color.WHITE;
    // color of thumb when pressed
    private int thumbColorPressed = Color.WHITE;
    // underlying bar that holds the thumbs
    private Bar bar;
    // icon的序号
    private int leftIndex = 0;
    /**
     * Initialised from tickCount's default of 3, so the range starts as 0..2 until setTickCount or
     * updateIndex replaces it.
     */
    private int rightIndex = tickCount - 1;
    // 左右滑块
    private Thumb thumbLeft;
    /**
     * The two Thumb references are swapped in handleMove whenever the left one is drawn further
     * right, so after a move thumbLeft is the one with the smaller x.
     */
    private Thumb thumbRight;

    /**
     * Handed unchanged to bar.drawBar on every draw; this class never reads it itself.
     */
    private List<Tag> displayList;

    /**
     * Labels indexed by thumb index; its length minus one is treated as the last index when thumbs
     * are reset in touchUpThumb and when building the label in onDraw, so it must be set before
     * those run.
     */
    private String[] condition;

    // 按下时是否触碰到滑块
    boolean thumbTouched = false;

    // 上一次处理滑动事件的x坐标
    private float lastLeftMoveX;
    /**
     * Both last-move fields use 0 as "no previous move recorded"; handleMove copies the current x
     * in when it sees 0.
     */
    private float lastRightMoveX;

    // 是否第一次设置tickCount
    private boolean firstSetTickCount = true;

    // listeners for index change and thumb being released
    private OnRangeBarChangeListener changeListener;
    private OnRangeBarTouchUpListener touchUpListener;
    // listeners to get thumb value
    private OnGetThumbValueListener getThumbValueListener;

    // 当用户没有设置宽高的时候默认的宽
    private int defaultWidthPx = 500;

    // 测量出来的高度
    private int measuredHeightPx = 0;

    /**
     * Default Paint used only to blit the price-range background bitmap.
     */
    private Paint bitmapPaint;

    // left icon的真实位置（0~1，按比例）
    private float leftRealPosition = -1f;
    // right icon的真实位置（0~1，按比例）
    private float rightRealPosition = -1f;

    /**
     * Kept for dp2px conversions and handed to Bar as its extra context argument.
     */
    private Context context;

    /**
     * Only prepares paints and the label bitmap; bar, thumbs and connecting line stay null until
     * onSizeChanged runs.
     */
    public RangeBar(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    /**
     * Constructor for initializing fields.
     */
    public RangeBar(Context context, boolean big) {
        super(context);
        this.context = context;
        this.big = big;
        initPaint();
    }

    /**
     * dp to px
     *
     * @param dpValue 数据带单位
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 17.5dp at density 1.5
        // gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initPaint() {
        bitmapPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp2px(context, textSizeDp));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(dp2px(context, strokeWidthDp));
        // Decoded once per view; onDraw draws it at y = 0 only in big mode.
        priceRangeBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_price_range);
    }

    /**
     * 处理滑动事件
     */
    private void handleMove(float x) {
        // Only one thumb is moved per event: the left one if it is pressed, otherwise the right
        // one.
        if (thumbLeft.isUsePressed()) {
            TLog.error(TAG, "left pressed :" + leftIndex + " " + rightIndex + " " + leftRealPosition + " " + rightRealPosition);
            // The temporary decrement makes the test below read "leftIndex >= rightIndex - 1",
            // i.e. thumbs on the same or adjacent ticks. Both branches restore rightIndex before
            // anything else uses it; e.g. left 2, right 3 gives 2 >= 2, so the close-range path is
            // taken.
            --rightIndex;
            if (leftIndex >= rightIndex || leftIndex == rightIndex + 1) {
                rightIndex++;
                if (lastLeftMoveX == 0) {
                    lastLeftMoveX = x;
                }
                // When the thumbs are that close, the left thumb may still follow the finger
                // leftwards, away from its partner. A move to the right instead snaps it back via
                // moveThumb and hands the press to the right thumb, so further drags move the
                // right thumb.
                if (lastLeftMoveX - x > 0) {
                    // 向左滑动
                    moveThumbTo(thumbLeft, x);
                    lastLeftMoveX = x;
                } else {
                    // 再滑动，滑过头了，把两个icon绑定在一起
                    moveThumb(thumbLeft);
                    setThumbPressed(thumbRight);
                }
            } else {
                ++rightIndex;
                moveThumbTo(thumbLeft, x);
                lastLeftMoveX = x;
            }
        } else if (thumbRight.isUsePressed()) {
            TLog.error(TAG, "right pressed :" + leftIndex + " " + rightIndex + " " + leftRealPosition + " " + rightRealPosition);
            --rightIndex;
            if (leftIndex >= rightIndex || leftIndex == rightIndex + 1) {
                rightIndex++;
                if (lastRightMoveX == 0) {
                    lastRightMoveX = x;
                }
                // Mirror of the left case: the right thumb may still move right, away from its
                // partner, but a leftward move snaps it and transfers the press to the left thumb.
                if (lastRightMoveX - x < 0) {
                    // 向右滑动
                    moveThumbTo(thumbRight, x);
                    lastRightMoveX = x;
                } else {
                    // 再滑动，滑过头了，把两个icon绑定在一起
                    moveThumb(thumbRight);
                    setThumbPressed(thumbLeft);
                }
            } else {
                ++rightIndex;
                moveThumbTo(thumbRight, x);
                lastRightMoveX = x;
            }
        }

        // 重置滑块左右顺序
        if (thumbLeft.getDrawXPosition() > thumbRight.getDrawXPosition()) {
            TLog.error(TAG, "exchange");
            Thumb temp = thumbLeft;
            thumbLeft = thumbRight;
            thumbRight = temp;
        }

        // 检查index变化
        int l = bar.getThumbIndex(thumbLeft);
        int r = bar.getThumbIndex(thumbRight);
        if (l != leftIndex || r != rightIndex) {
            if (l != leftIndex) {
                TLog.error(TAG, "update left index");
                leftIndex = l;
                leftRealPosition = -1f;
            }
            if (r != rightIndex) {
                TLog.error(TAG, "update right index");
                rightIndex = r;
                rightRealPosition = -1f;
            }
            if (changeListener != null) {
                changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
            }
        }
    }

    /**
     * Handle touch down events.
     *
     * @param x the x-coordinate of the down action
     * @param y the y-coordinate of the down action
     */
    private void handleEvent(float x, float y) {
        // A press is only taken when neither thumb is already pressed per the checks; the left
        // thumb wins when the touch hits both.
        if (!thumbLeft.isUsePressed() && thumbLeft.isTouchInThumb(x, y)) {
            setThumbPressed(thumbLeft);
        } else if (!thumbLeft.isUsePressed() && thumbRight.isTouchInThumb(x, y)) {
            setThumbPressed(thumbRight);
        }
    }

    // Set thumb as being pressed
    private void setThumbPressed(Thumb thumb) {
        // Any press marks the range as user-set, so a later setTickCount keeps the current indices
        // if they still fit.
        if (firstSetTickCount) {
            firstSetTickCount = false;
        }
        thumb.setUsePressed();
        invalidate();
    }

    // 计算thumb的实际位置
    private void moveThumbTo(Thumb thumb, float x) {
        // x values outside the bar's start/end are ignored rather than clamped, so a thumb stops
        // at the last in-range position it received.
        if (x >= bar.getStartX() && x <= bar.getEndX()) {
            TLog.error(TAG, "moveThumbTo:" + ((thumb == thumbLeft) ? "left" : "right") + " " + x);
            thumb.setPosition(x);
            invalidate();
        }
    }

    /**
     * init/update number line
     */
    private void createBar() {
        // Margin comes from the current left thumb's half width (0 if thumbs don't exist yet) and
        // length from the view width, so calling this before layout produces a zero-width bar.
        bar = new Bar(getContext(), getMarginLeft(), getYPos(), getBarLength(),
                tickCount, tickHeightDp, barWeight, barColor, context);
        invalidate();
    }

    private void touchUpThumb(Thumb thumb) {
        TLog.error(TAG, "touchUpThumb:" + ((thumb == thumbLeft) ? "left" : "right") + " "
                + leftIndex + "/" + rightIndex);
        float x = bar.getThumbPosition(thumb);
        // 左右icon重合时，把两个icon重置到最两端
        if (leftIndex == rightIndex) {
            int newLeft = 0;
            leftIndex = 0;
            thumbLeft.setPosition(newLeft * bar.segmentWidth + thumbLeft.getImageHalfWidth());
            rightIndex = condition.length - 1;
            int newRight = condition.length - 1;
            thumbRight.setPosition(newRight * bar.segmentWidth + thumbLeft.getImageHalfWidth());

            leftRealPosition = -1f;
            rightRealPosition = -1f;

            // Only the thumb that was being dragged is returned to its normal image; the other is
            // already normal.
            thumb.setUseNormal();
            invalidate();
            if (changeListener != null) {
                changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
            }
        } else {
            // x came from bar.getThumbPosition before any reset, so the released thumb snaps to
            // the position Bar computes for it.
            thumb.setPosition(x);
            thumb.setUseNormal();
            invalidate();
        }
    }

    /**
     * 判断index值是否越界
     */
    private boolean isIndexOutOfRange(int left, int right) {
        // Valid indices are 0 to tickCount - 1 inclusive for both sides; no ordering between left
        // and right is required here.
        return left < 0 || left >= tickCount || right < 0 || right >= tickCount;
    }

    /**
     * create/update connecting line
     */
    private void createConnectingLine() {
        connectingLine = new ConnectingLine(getContext(), getYPos(), connectingLineWeight, connectingLineColor);
        invalidate();
    }

    /**
     * Snaps the thumb to the position Bar reports for it and releases it visually, used when a
     * drag tries to push a thumb past its neighbour.
     */
    private void moveThumb(Thumb thumb) {
        TLog.error(TAG, "moveThumb:" + ((thumb == thumbLeft) ? "left" : "right"));
        float x = bar.getThumbPosition(thumb);
        thumb.setPosition(x);
        thumb.setUseNormal();
        invalidate();
    }

    /**
     * Update the thumbs and connecting line.
     */
    private void updateThumb() {
        // initialize thumbs
        thumbLeft = new Thumb(getContext(), getYPos(),
                thumbColorNormal, thumbColorPressed,
                thumbRadiusDp, thumbImageNormal, thumbImagePressed);
        thumbRight = new Thumb(getContext(), getYPos(),
                thumbColorNormal, thumbColorPressed,
                thumbRadiusDp, thumbImageNormal, thumbImagePressed);

        // initialize thumb x positions

        float marginLeft = getMarginLeft();
        float barLength = getBarLength();
        // A non-negative real position wins over the tick index, placing the thumb at that
        // fraction of the bar length. For example with margin 20, length 460 and 0.5, x is 250.
        if (leftRealPosition >= 0) {
            thumbLeft.setPosition(marginLeft + barLength * leftRealPosition);
        } else {
            // Tick placement is linear: with tickCount 5 and index 1, x = margin + length * 1/4,
            // e.g. 20 + 115 = 135.
            thumbLeft.setPosition(marginLeft
                    + barLength * ((float) leftIndex / (float) (tickCount - 1)));
        }
        if (rightRealPosition >= 0) {
            thumbRight.setPosition(marginLeft + barLength * rightRealPosition);
        } else {
            thumbRight.setPosition(marginLeft
                    + barLength * ((float) rightIndex / (float) (tickCount - 1)));
        }
        invalidate();
    }

    private void handleTouchUp() {
        // Releasing snaps or resets only the pressed thumb. The touch-up listener is notified
        // regardless, including when neither thumb was pressed.
        if (thumbLeft.isUsePressed()) {
            touchUpThumb(thumbLeft);
        } else if (thumbRight.isUsePressed()) {
            touchUpThumb(thumbRight);
        }

        // 触发touchup事件
        if (touchUpListener != null) {
            touchUpListener.onRangeBarTouchUp(this, leftIndex, rightIndex);
        }
    }

    /**
     * Get length of number line
     */
    private float getBarLength() {
        // Leaves half a thumb width free at each end so a thumb centred on either end tick fits
        // inside the view.
        return getWidth() - (2 * getMarginLeft());
    }

    /**
     * Get margin from Left of the View
     * Assumes both Thumbs are same width and height
     */
    private float getMarginLeft() {
        // Assumes both thumbs share the left one's size; returns 0 before onSizeChanged has
        // created them.
        return thumbLeft != null ? thumbLeft.getImageHalfWidth() : 0;
    }

    /**
     * Get vertical center of View
     */
    private float getYPos() {
        return getHeight() / 2f;
    }

    /**
     * Update user-defined thumb indices.
     *
     * @param left  index of left thumb
     * @param right index of right thumb
     */
    public void updateIndex(int left, int right) {
        TLog.error(TAG, "update index:" + left + " " + right);

        // Throws before touching any state, so a rejected call leaves the current selection
        // unchanged.
        if (isIndexOutOfRange(left, right))
            throw new IllegalArgumentException("A thumb index is out of bounds. Check that it is between 0 and mTickCount - 1");

        // set firstSetTickCount
        if (firstSetTickCount) {
            firstSetTickCount = false;
        }

        leftIndex = left;
        rightIndex = right;

        leftRealPosition = -1f;
        rightRealPosition = -1f;

        updateThumb();
        if (changeListener != null) {
            changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
        }

        invalidate();
        requestLayout();
    }

    public void updateRealPosition(float left, float right) {
        TLog.error(TAG, "updateRealPosition:" + left + " " + right);
        // Two non-negative values are accepted only when right compares greater than left;
        // otherwise the call is ignored. A negative argument leaves that side unchanged: (0.2,
        // 0.1) is dropped, (0.2, -1) updates only the left fraction.
        if (left >= 0 && right >= 0 && Float.compare(right, left) != 1) {
            return;
        }
        if (left >= 0) {
            leftRealPosition = left;
        }
        if (right >= 0) {
            rightRealPosition = right;
        }

        // Indices are not recomputed from the new fractions. The listener receives the existing
        // leftIndex/rightIndex, and the thumbs are redrawn at the fractional positions.
        updateThumb();
        if (changeListener != null) {
            changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
        }

        invalidate();
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Decides per gesture whether normal dispatch happens: a down event counts only if it
        // lands inside either thumb, and an up event always clears the flag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thumbTouched = thumbLeft.isTouchInThumb(event.getX(), event.getY())
                        || thumbRight.isTouchInThumb(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                thumbTouched = false;
                break;
        }

        // Gestures that started on a thumb reach onTouchEvent through the normal path; the final
        // up event is handled below instead.
        if (thumbTouched) {
            return super.dispatchTouchEvent(event);
        } else {
            // Every event while no thumb is touched is consumed here and runs handleTouchUp. That
            // snaps any pressed thumb and fires the touch-up listener each time.
            handleTouchUp();
            return true;
        }
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar's centre line is moved to 42dp in big mode (leaving room for the label) and to
        // 32dp otherwise, on every draw, overriding the centre set in onSizeChanged.
        if (big) {
            setPositionY(dp2px(context, 42f));
            bar.drawBar(canvas, condition, displayList, dp2px(context, 15f));
        } else {
            setPositionY(dp2px(context, 32f));
            bar.drawBar(canvas, condition, displayList, dp2px(context, 20f));
        }
        connectingLine.drawConnectingLine(canvas, thumbLeft, thumbRight);

        String leftThumbValue = null;
        if (getThumbValueListener != null) {
            // Without a value listener the thumbs are drawn with a null value; the listener
            // receives the fractional position, which is -1 when none is set.
            leftThumbValue = getThumbValueListener.getThumbValue(leftIndex, leftRealPosition);
        }
        thumbLeft.drawThumb(canvas, leftThumbValue);

        String rightThumbValue = null;
        if (getThumbValueListener != null) {
            rightThumbValue = getThumbValueListener.getThumbValue(rightIndex, rightRealPosition);
        }
        thumbRight.drawThumb(canvas, rightThumbValue);

        if (big) {
            // The label is drawn only when the selection is not the full range from 0 to the last
            // condition index.
            if (getLeftIndex() != 0 || getRightIndex() != (condition.length - 1)) {
                int padding = dp2px(context, 17.5f);
                int subResult = getRightIndex() - getLeftIndex();
                float xDiff = thumbRight.getDrawXPosition() - thumbLeft.getDrawXPosition();
                float middleX = thumbLeft.getDrawXPosition() + xDiff / 2;
                // Centres the bitmap between the two thumbs: thumbs at 100 and 300 with an 80px
                // bitmap give middleX 200 and sourceX 100 + (200 - 80) / 2 = 160.
                float sourceX = thumbLeft.getDrawXPosition() + (xDiff - priceRangeBackground.getWidth()) / 2;
                // Near the right end, with an index gap below the padding value, the bitmap is
                // pushed left by one padding. Near the left end (left index up to 3) it is pushed
                // right. Otherwise it stays centred.
                if (getRightIndex() >= (condition.length - 3) && subResult < padding) {
                    canvas.drawBitmap(priceRangeBackground, sourceX - padding, 0, bitmapPaint);
                } else if (getLeftIndex() <= 3 && subResult < padding) {
                    canvas.drawBitmap(priceRangeBackground, sourceX + padding, 0, bitmapPaint);
                } else {
                    canvas.drawBitmap(priceRangeBackground, sourceX, 0, bitmapPaint);
                }

                // Text uses the same branch tests as the bitmap so label and background shift
                // together. Open-ended forms use one condition entry with a suffix, and the middle
                // form joins both entries with a dash.
                if (getRightIndex() >= (condition.length - 3) && subResult < padding) {
                    canvas.drawText(condition[getLeftIndex()] + "万以上", middleX - padding, padding, textPaint);
                } else if (getLeftIndex() <= 3 && subResult < padding) {
                    canvas.drawText(condition[getRightIndex()] + "万以下", middleX + padding, padding, textPaint);
                } else if (getLeftIndex() == 0) {
                    canvas.drawText(condition[getRightIndex()] + "万以下", middleX, padding, textPaint);
                } else if (getRightIndex() == (condition.length - 1)) {
                    canvas.drawText(condition[getLeftIndex()] + "万以上", middleX, padding, textPaint);
                } else {
                    canvas.drawText(condition[getLeftIndex()] + "—" + condition[getRightIndex()] + "万", middleX, padding, textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Any size offered by the parent, exact or as an upper bound, is used as the width; only
        // an unspecified width falls back to defaultWidthPx (500px).
        if (widthMode == MeasureSpec.EXACTLY
                || widthMode == MeasureSpec.AT_MOST) {
            // if we were told our size, 也就是说用户设置了尺寸（例如100dp或match_parent），那么就用这个尺寸。
        } else {
            width = defaultWidthPx;
        }
        // 计算控件的高度
        measuredHeightPx = DisplayUtil.dpToPx(12f) + 2 * (DisplayUtil.spToPx(10f) + DisplayUtil.spToPx(20f) + DisplayUtil.spToPx(10f));
        // The computed content height caps an AT_MOST limit, EXACTLY is taken as given, and
        // UNSPECIFIED uses the content height directly.
        if (heightMode == MeasureSpec.AT_MOST) {
            // 如果父控件告诉我们最多不要超过多少，那么我们就在真实高度和最大值之间取一个最小值
            height = Math.min(measuredHeightPx, height);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // 如果父控件告诉我们具体的高度，那么直接用就行了，不用操心了。例如100dp或match_parent
        } else {
            // 如果MeasureSpec.UNSPECIFIED，说明父控件对我们的尺寸没有任何要求，那么我们想要多大就多大
            height = measuredHeightPx;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only bundles produced by onSaveInstanceState are unpacked; any other state goes straight
        // to the superclass.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            tickCount = bundle.getInt("TICK_COUNT");
            tickHeightDp = bundle.getFloat("TICK_HEIGHT_DP");
            barWeight = bundle.getFloat("BAR_WEIGHT");
            barColor = bundle.getInt("BAR_COLOR");
            connectingLineWeight = bundle.getFloat("CONNECTING_LINE_WEIGHT");
            connectingLineColor = bundle.getInt("CONNECTING_LINE_COLOR");
            thumbImageNormal = bundle.getInt("THUMB_IMAGE_NORMAL");
            thumbImagePressed = bundle.getInt("THUMB_IMAGE_PRESSED");
            thumbRadiusDp = bundle.getFloat("THUMB_RADIUS_DP");
            thumbColorNormal = bundle.getInt("THUMB_COLOR_NORMAL");
            thumbColorPressed = bundle.getInt("THUMB_COLOR_PRESSED");
            leftIndex = bundle.getInt("LEFT_INDEX");
            rightIndex = bundle.getInt("RIGHT_INDEX");

            // 是否第一次设置tickCount
            firstSetTickCount = bundle.getBoolean("FIRST_SET_TICK_COUNT");

            // Re-runs the normal index path, so restored indices are range-checked against the
            // restored tickCount and the change listener fires. The fractional positions are not
            // stored, so restored thumbs sit on ticks.
            updateIndex(leftIndex, rightIndex);

            // The superclass state is nested under its own key and must be unwrapped and passed up
            // for View's own restoration.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Keys here must match the ones read in onRestoreInstanceState exactly, since restoring
        // reads them with defaults otherwise.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("TICK_COUNT", tickCount);
        bundle.putFloat("TICK_HEIGHT_DP", tickHeightDp);
        bundle.putFloat("BAR_WEIGHT", barWeight);
        bundle.putInt("BAR_COLOR", barColor);
        bundle.putFloat("CONNECTING_LINE_WEIGHT", connectingLineWeight);
        bundle.putInt("CONNECTING_LINE_COLOR", connectingLineColor);
        bundle.putInt("THUMB_IMAGE_NORMAL", thumbImageNormal);
        bundle.putInt("THUMB_IMAGE_PRESSED", thumbImagePressed);
        bundle.putFloat("THUMB_RADIUS_DP", thumbRadiusDp);
        bundle.putInt("THUMB_COLOR_NORMAL", thumbColorNormal);
        bundle.putInt("THUMB_COLOR_PRESSED", thumbColorPressed);
        bundle.putInt("LEFT_INDEX", leftIndex);
        bundle.putInt("RIGHT_INDEX", rightIndex);

        // 是否第一次设置tickCount
        bundle.putBoolean("FIRST_SET_TICK_COUNT", firstSetTickCount);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // initialize thumbs
        Context ctx = getContext();
        // Thumbs, bar and line are all recreated on each size change, dropping any pressed state,
        // and their vertical centre starts at half the new height.
        float yPos = h / 2f;

        thumbLeft = new Thumb(ctx, yPos,
                thumbColorNormal, thumbColorPressed, thumbRadiusDp,
                thumbImageNormal, thumbImagePressed);
        thumbRight = new Thumb(ctx, yPos,
                thumbColorNormal, thumbColorPressed, thumbRadiusDp,
                thumbImageNormal, thumbImagePressed);

        // initialize bar
        float marginLeft = thumbLeft.getImageHalfWidth();
        // Same margin and length rule as getMarginLeft/getBarLength, computed from the new width
        // because getWidth may not reflect it yet.
        float barLength = w - 2 * marginLeft;
        bar = new Bar(ctx, marginLeft, yPos, barLength, tickCount,
                tickHeightDp, barWeight, barColor, this.context);

        // 记录一下当拖动模式下左右滑块当位置
        // initialize thumb indices
        if (leftRealPosition >= 0) {
            // Same placement rule as updateThumb: a non-negative fraction wins, otherwise the
            // index is spread evenly over tickCount - 1 segments.
            thumbLeft.setPosition(marginLeft + barLength * leftRealPosition);
        } else {
            thumbLeft.setPosition(marginLeft + barLength * ((float) leftIndex / (float) (tickCount - 1)));
        }
        if (rightRealPosition >= 0) {
            thumbRight.setPosition(marginLeft + barLength * rightRealPosition);
        } else {
            thumbRight.setPosition(marginLeft + barLength * ((float) rightIndex / (float) (tickCount - 1)));
        }

        // Indices are corrected to what Bar reports only for sides without a fractional position,
        // so a fractional placement keeps its stored index.
        int l = bar.getThumbIndex(thumbLeft);
        int r = bar.getThumbIndex(thumbRight);
        if (l != leftIndex || r != rightIndex) {
            if (l != leftIndex) {
                if (leftRealPosition < 0) {
                    TLog.error(TAG, "onSizeChanged update left index");
                    leftIndex = l;
                    leftRealPosition = -1f;
                }
            }
            if (r != rightIndex) {
                if (rightRealPosition < 0) {
                    TLog.error(TAG, "onSizeChanged update right index");
                    rightIndex = r;
                    rightRealPosition = -1f;
                }
            }
            if (changeListener != null) {
                changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
            }
        }

        // initialize connecting line
        connectingLine = new ConnectingLine(ctx, yPos, connectingLineWeight, connectingLineColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores all touches, letting them fall through to other views.
        if (!isEnabled()) {
            return false;
        }

        // Returning true for down keeps the move events of this gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // handle down events
                handleEvent(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // handle move events
                handleMove(event.getX());
                // Stops scrolling parents from stealing the drag once the thumb starts moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Re-allows parent interception before finishing the release.
                getParent().requestDisallowInterceptTouchEvent(false);
                handleTouchUp();
                return true;
            default:
                break;
        }
        return false;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        createBar();
    }

    public void setBarWeight(float barWeight) {
        this.barWeight = barWeight;
        createBar();
    }

    /**
     * Stored by reference only; nothing is redrawn until the next invalidate.
     */
    public void setCondition(String[] condition) {
        this.condition = condition;
    }

    public void setConnectingLineColor(int connectingLineColor) {
        this.connectingLineColor = connectingLineColor;
        createConnectingLine();
    }

    public void setConnectingLineWeight(float connectingLineWeight) {
        this.connectingLineWeight = connectingLineWeight;
        createConnectingLine();
    }

    /**
     * Changes only the flag; layout height and paints are not recalculated, and the new mode shows
     * on the next draw.
     */
    public void setDispOnRangbar(boolean bs) {
        this.big = bs;
    }

    public void setDisplyList(List<Tag> displyList) {
        this.displayList = displyList;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnRangeBarTouchUpListener(OnRangeBarTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public void setOnGetThumbValueListener(OnGetThumbValueListener listener) {
        this.getThumbValueListener = listener;
    }

    /**
     * Requires bar, connecting line and both thumbs to exist, i.e. a prior onSizeChanged.
     */
    public void setPositionY(float y) {
        bar.setPosY(y);
        connectingLine.setPositionY(y);
        thumbLeft.setPositionY(y);
        thumbRight.setPositionY(y);
    }

    public void setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;
        // Each thumb style setter rebuilds both thumbs, reapplying the current indices or
        // fractions to their positions.
        updateThumb();
    }

    public void setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;
        updateThumb();
    }

    public void setThumbImageNormal(int thumbImageNormal) {
        this.thumbImageNormal = thumbImageNormal;
        updateThumb();
    }

    public void setThumbImagePressed(int thumbImagePressed) {
        this.thumbImagePressed = thumbImagePressed;
        updateThumb();
    }

    public void setThumbRadius(float thumbRadiusDp) {
        this.thumbRadiusDp = thumbRadiusDp;
        updateThumb();
    }

    /**
     * 设置tickCount
     */
    public void setTickCount(int tc) {
        TLog.error(TAG, "setTickCount:" + tc);
        // Values below 2 are rejected before any state changes.
        if (!checkTickCount(tc))
            throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");

        tickCount = tc;

        // 如果是第一次设置tickCount，将index重置为最开始和最末尾。
        if (firstSetTickCount) {
            // The first call resets to the full range 0..tickCount-1 and notifies the listener.
            leftIndex = 0;
            rightIndex = tickCount - 1;

            leftRealPosition = -1f;
            rightRealPosition = -1f;

            if (changeListener != null) {
                changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
            }
        }

        // if same indices are still in range, this should be a no-op
        if (isIndexOutOfRange(leftIndex, rightIndex)) {
            // 新的tick数量不够了，那么就重置到最开始和最末尾
            leftIndex = 0;
            // If the kept indices no longer fit the new count, both are reset to the ends. E.g.
            // range 3..5 with the count cut to 4 becomes 0..3.
            rightIndex = tickCount - 1;

            leftRealPosition = -1f;
            rightRealPosition = -1f;

            if (changeListener != null) {
                changeListener.onRangeBarChanged(this, leftIndex, rightIndex);
            }
        }

        // Bar is rebuilt before the thumbs so both use the new tickCount.
        createBar();
        updateThumb();
    }

    /**
     * 所有index线的高度(dp)，原始大小是20
     */
    public void setTickHeight(float tickHeightDp) {
        this.tickHeightDp = tickHeightDp;
        createBar();
    }

    /**
     * Returns -1 when the left thumb is placed by index rather than by fraction.
     */
    public float getLeftRealPercent() {
        return leftRealPosition;
    }

    public float getRightRealPercent() {
        return rightRealPosition;
    }

    /**
     * 验证tickCount
     */
    private boolean checkTickCount(int tc) {
        // Minimum of two ticks, one for each end.
        if (tc > 1) return true;
        return false;
    }

    /**
     * Callback listener interface for RangeBar
     */
    public interface OnRangeBarChangeListener {
        // Method for implementing the RangeBar listener
        void onRangeBarChanged(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    /**
     * Called on each handleTouchUp with the indices after any snap or reset.
     */
    public interface OnRangeBarTouchUpListener {
        void onRangeBarTouchUp(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    /**
     * Supplies the text drawn on a thumb from its index and fractional position (-1 when unset);
     * null text is passed when no listener is registered.
     */
    public interface OnGetThumbValueListener {
        String getThumbValue(int thumbIndex, float thumbRealPosition);
    }
}
