package com.obnorel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that darkens its picture while pressed, as touch feedback for clickable images.
 */
public class ColorFilterImageView extends AppCompatImageView {

    /**
     * Translucent black laid over the image while pressed.
     */
    private static final int PRESSED_COLOR = Color.argb(0x44, 0, 0, 0);

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every state change, so the filter follows press and release. SRC_ATOP darkens
        // only the drawn pixels and leaves transparent areas clear.
        if (isPressed()) {
            setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Also removes any filter set on this view by other code.
            clearColorFilter();
        }
    }
}
