package com.obnorel.android.widget;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * The Material pull-to-refresh spinner: an arc with an optional arrow head whose start, end and
 * rotation can be set while dragging, and which spins through its colour scheme once started.
 * The drawing and the spin animation come from CircularProgressDrawable.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    /**
     * @param parent the view that shows this drawable; it redraws through the drawable callback
     *               that the view sets, so nothing else is kept from it
     */
    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        // DEFAULT is the library's normal ring size and stroke width; LARGE would draw a bigger
        // spinner.
        setStyle(DEFAULT);
    }

    /**
     * Shows or hides the arrow head at the end of the arc.
     */
    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }
}
