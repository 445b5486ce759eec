/*
 * Draws the rangebar's track as a rounded horizontal strip with labels beneath it, and converts
 * between thumb X positions and segment indices. The track runs from startX to endX = startX +
 * targetAxis. It is split into numSegments - 1 equal gaps of segmentWidth, so tick i sits at
 * startX + i * segmentWidth. getThumbIndex snaps a thumb's X to the nearest tick and
 * getThumbPosition maps the index back to X. drawBar styles the shared paint for the strip, then
 * switches it to the label color before drawLabels runs.
 */
package com.obnorel.android.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.obnorel.android.base.R;

import java.util.List;

/**
 * Object representation of a segmented bar, a line broken into discrete segments. It is responsible for drawing itself
 * using the given canvas.
 */
class Bar {

    //region Member Variables
    private final Paint paint;
    private final float baselineY;
    private final float labelOffset;
    public final float startX;
    private final float endX;
    private final float labelBottomY;
    public float segmentWidth;
    private int segmentCount;
    private float strokeWidth;
    private float posY;

    private Context context;
    //endregion

    /**
     * Default constructor. Initializes all the necessary variables.
     */
    Bar(Context context, float xPos, float y, float targetAxis, int numSegments, float textSize,
        float strokeWidth, int circleColor, Context drawContext) {
        this.context = drawContext;
        this.strokeWidth = strokeWidth;
        startX = xPos;
        endX = targetAxis + xPos;
        posY = y;
        // A bar with numSegments ticks has one fewer gap; e.g. 5 ticks over 400 px gives 4 gaps of
        // 100 px each.
        segmentCount = numSegments - 1;
        segmentWidth = targetAxis / segmentCount;

        labelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources()
                .getDisplayMetrics()) + 10;
        // Replaces the y argument stored above; the label baseline is computed from this fixed 64
        // dp position plus the text height offset.
        posY = DisplayUtil.dpToPx(64);
        baselineY = posY + labelOffset;
        labelBottomY = baselineY + 20;

        paint = new Paint();
        paint.setColor(circleColor);
        paint.setTextSize(DisplayUtil.spToPx(15));
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * 绘制坐标轴
     */
    private void drawLabels(Canvas canvas, String[] labels, List<Tag> mTags, float offsetY) {
        float x;
        // The last label is right-aligned so it ends exactly at endX, so labels must hold at least
        // segmentCount + 1 entries.
        String label = labels[segmentCount];
        x = endX - paint.measureText(label);
        canvas.drawText(label, x, baselineY - offsetY, paint);

        int temp = 0;
        for (int i = 0; i < segmentCount; i++) {
            // Every other label is centered horizontally on its tick.
            x = i * segmentWidth + startX - (paint.measureText(labels[i]) / 2);

            if (labels == null || labels.length <= i) {
                continue;
            }

            if (Utils.isEmpty(mTags)) {
                continue;
            }

            // A label is considered only if some tag has an equal value. temp counts these matches
            // across the whole loop, so only the 1st, 3rd, 5th and later odd-numbered matching
            // labels are drawn.
            for (Tag tag : mTags) {
                if (!tag.mValue.equals(labels[i])) {
                    continue;
                }
                temp++;
                if (temp % 2 != 0) {
                    canvas.drawText(labels[i], x, baselineY - offsetY, paint);
                }
                break;
            }
        }
    }

    //region Helper Methods
    float getStartX() {
        return startX;
    }

    float getThumbPosition(Thumb thumb) {
        return startX + getThumbIndex(thumb) * segmentWidth;
    }

    public void setPosY(float movePosY) {
        this.posY = movePosY;
    }

    void drawBar(Canvas canvas, String[] pinTexts, List<Tag> mTags, float offsetY) {
        // 画坐标横线
        paint.setTextSize(DisplayUtil.dpToPx(11));
        // The paint is shared, so the text size, color and stroke set here carry over into
        // drawLabels and later draws.
        paint.setColor(Color.parseColor("#EFF2F6"));
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 4));
        canvas.drawRoundRect(new RectF(startX, posY - DisplayUtil.dpToPx(2), endX, posY + DisplayUtil.dpToPx(2))
                , 5, 5, paint);
        paint.setColor(context.getResources().getColor(R.color.textcolor_range));
        paint.setStrokeWidth(strokeWidth);
        drawLabels(canvas, pinTexts, mTags, offsetY);
    }

    float getEndX() {
        return endX;
    }

    int getThumbIndex(Thumb thumb) {
        // Adding half a segment before truncating rounds to the nearest tick: with startX 0 and
        // segmentWidth 100, X 149 gives index 1 and X 150 gives index 2.
        return (int) ((thumb.getDrawXPosition() - startX + segmentWidth / 2) / segmentWidth);
    }
    //endregion
}
