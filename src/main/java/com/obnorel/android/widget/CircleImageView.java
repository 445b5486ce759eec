package com.obnorel.android.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image view with a solid background and a small elevation shadow, used to hold a progress
 * drawable.
 */
public class CircleImageView extends AppCompatImageView {

    private static final float SHADOW_ELEVATION_DP = 4f;

    private final int mDiameter;

    /**
     * @param backgroundColor fill colour of the circle
     * @param radius          radius of the circle in dp
     */
    public CircleImageView(Context context, int backgroundColor, float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Diameter in pixels: a radius of 20 dp at density 3 gives 120.
        mDiameter = (int) (radius * density * 2);

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(backgroundColor);
        // The oval background also gives the outline that the elevation shadow follows.
        setBackground(circle);
        setElevation(SHADOW_ELEVATION_DP * density);
    }

    /**
     * Wraps to the circle's diameter; an exact or tighter size from the parent still wins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no limit from the parent, the view is exactly the diameter.
        setMeasuredDimension(resolveSize(mDiameter, widthMeasureSpec), resolveSize(mDiameter, heightMeasureSpec));
    }
}
