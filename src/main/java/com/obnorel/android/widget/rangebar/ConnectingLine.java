package com.obnorel.android.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Horizontal line drawn between two thumbs at a shared y.
 */
class ConnectingLine {

    //region Member Variables
    private final Paint paint;
    private final float strokeWidth;

    private float positionY;
    //endregion

    //region Constructor
    ConnectingLine(Context context, float yPos, float lineThickness, int lineColor) {
        // lineThickness is in dp and is converted to pixels once here.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineThickness,
                context.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        positionY = yPos;
    }
    //endregion

    //region Helper Methods

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    /**
     * Draws the connecting line between the two given thumbs using the given canvas.
     *
     * @param thumbA Thumb the line starts from
     * @param thumbB Thumb the line ends at
     */
    void drawConnectingLine(Canvas canvas, Thumb thumbA, Thumb thumbB) {
        // Only the thumbs' x positions are used, and the line is drawn in whichever order the
        // thumbs are given.
        canvas.drawLine(thumbA.getDrawXPosition(), positionY,
                thumbB.getDrawXPosition(), positionY, paint);
    }
    //endregion
}
