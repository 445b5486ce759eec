/*
 * Draws one draggable rangebar thumb, either as a bitmap pair or as a filled circle, with optional
 * value text above it, and tests whether a touch point falls on it. The constructor picks bitmap
 * mode only when the radius and both colors are -1; otherwise each unset one gets a default.
 * Callers move the thumb with setPosition and setPositionY and switch its look with setUsePressed
 * and setUseNormal. Bar reads getDrawXPosition to snap the thumb to a segment.
 */
package com.obnorel.android.widget.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.obnorel.android.base.R;
import com.midatia.common.kit.utils.TDevice;

/**
 * Object representation of a segmented bar thumb, the draggable circle that lets the user select values. It is
 * responsible for:
 * (1) Keeping track of if it is "active" (in a pressed or dragged state vs. a normal state).
 * (2) Knowing if it has been touched, as represented by the touch region around the thumb.
 * (3) Drawing itself at the appropriate time in the appropriate state using the given canvas.
 */
class Thumb {

    //region Member Variables
    private final Bitmap imageNormal;
    private final Bitmap imagePressed;

    private final float imageHalfWidth;
    private final float imageHalfHeight;
    private final float imagePressedHalfWidth;
    private final float imagePressedHalfHeight;

    /**
     * Half the side of the square hit area, in pixels.
     */
    private final float touchRadius;

    private int colorNormal;
    private int colorPressed;
    private Paint colorNormalPaint;
    private Paint colorPressedPaint;

    private Paint thumbValuePaint;

    private float radius;

    private boolean useImage;

    /**
     * Chooses the pressed bitmap or paint instead of the normal one in drawThumb.
     */
    private boolean usePressed = false;
    private float drawXPosition;
    private float yPos;
    //endregion

    /**
     * Default constructor. Initializes all the necessary parameters.
     */
    Thumb(Context context, float yPosition, int colorNormalThumb, int colorPressedThumb, float radius,
          int normalImage, int pressedImage) {
        Resources res = context.getResources();
        // Both bitmaps are decoded in every mode because their half sizes are read below, and
        // imageHalfHeight also places the value text in circle mode, so both resource ids must
        // decode to bitmaps.
        imageNormal = BitmapFactory.decodeResource(res, normalImage);
        imagePressed = BitmapFactory.decodeResource(res, pressedImage);

        // -1 marks an unset value for each of these three arguments; bitmap mode needs all three
        // unset.
        if (radius == -1 && colorNormalThumb == -1 && colorPressedThumb == -1) {
            useImage = true;
        } else {
            useImage = false;
            if (radius == -1) {
                // The radius is given in dp and defaults to 14 dp when unset.
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());
            } else {
                this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, res.getDisplayMetrics());
            }

            // An unset color falls back to the same fixed color for both the normal and pressed
            // states.
            if (colorNormalThumb == -1) {
                colorNormal = 0xFF33B5E5;
            } else {
                colorNormal = colorNormalThumb;
            }

            if (colorPressedThumb == -1) {
                colorPressed = 0xFF33B5E5;
            } else {
                colorPressed = colorPressedThumb;
            }

            colorNormalPaint = new Paint();
            colorNormalPaint.setColor(colorNormal);
            colorNormalPaint.setAntiAlias(true);

            colorPressedPaint = new Paint();
            colorPressedPaint.setColor(colorPressed);
            colorPressedPaint.setAntiAlias(true);
        }

        thumbValuePaint = new Paint();
        thumbValuePaint.setColor(context.getResources().getColor(R.color.main_color));
        thumbValuePaint.setTextSize(DisplayUtil.spToPx(11));
        thumbValuePaint.setAntiAlias(true);

        imageHalfWidth = imageNormal.getWidth() / 2f;
        imageHalfHeight = imageNormal.getHeight() / 2f;
        imagePressedHalfWidth = imagePressed.getWidth() / 2f;
        imagePressedHalfHeight = imagePressed.getHeight() / 2f;

        // Uses the raw radius argument, so the touch area is at least 24 dp: an unset radius of -1
        // gives 24, and a radius of 30.7 truncates to 30 dp.
        int touchSize = (int) Math.max(24, radius);

        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, touchSize, res.getDisplayMetrics());
        // Starts at the normal image's half width in both modes, until setPosition moves it.
        drawXPosition = imageHalfWidth;

        this.yPos = yPosition;
    }

    //region Helper Methods

    float getImageHalfWidth() {
        return imageHalfWidth;
    }

    void setPosition(float posX) {
        drawXPosition = posX;
    }

    void drawThumb(Canvas canvas, String thumbValue) {
        if (useImage) {
            Bitmap toDraw = usePressed ? imagePressed : imageNormal;

            // Each bitmap is centered on the thumb point using its own half sizes, since the
            // pressed and normal images can differ in size.
            if (usePressed) {
                canvas.drawBitmap(toDraw, drawXPosition -
                        imagePressedHalfWidth, this.yPos - imagePressedHalfHeight, null);
            } else {
                canvas.drawBitmap(toDraw, drawXPosition -
                        imageHalfWidth, this.yPos - imageHalfHeight, null);
            }
        } else {
            Paint paint = usePressed ? colorPressedPaint : colorNormalPaint;
            canvas.drawCircle(drawXPosition, yPos, radius, paint);
        }

        if (!TextUtils.isEmpty(thumbValue)) {
            float TxtWith = thumbValuePaint.measureText(thumbValue);
            // The text is centered on the thumb, with its baseline 6 dp above the top of the
            // normal image, even in circle mode.
            canvas.drawText(thumbValue, drawXPosition - TxtWith / 2, this.yPos - imageHalfHeight - TDevice.dpToPixel
                    (6), thumbValuePaint);
        }
    }

    boolean isTouchInThumb(float x, float y) {
        // A square hit test rather than a circular one: a point counts when both its X and Y lie
        // within touchRadius of the center, so the corners of the square also hit.
        return (Math.abs(x - drawXPosition) <= touchRadius) && (Math.abs(y - yPos) <= touchRadius);
    }

    //region Getters/Setters
    float getDrawXPosition() {
        return drawXPosition;
    }

    public void setPositionY(float y) {
        this.yPos = y;
    }

    boolean isUsePressed() {
        return usePressed;
    }

    void setUsePressed() {
        usePressed = true;
    }

    void setUseNormal() {
        usePressed = false;
    }
    //endregion

    //endregion
}
