/*
 * Draws a TextView whose left or right compound drawable and text are centered together as one
 * block. Before the normal drawing it shifts the canvas right by half of the width the block
 * leaves unused. The block width is the measured text width plus the drawable's intrinsic width
 * plus the compound padding.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Example: a view 300 wide, text 100, drawable 24 and padding 8 give a body of
                // 132, so the canvas shifts by (300 - 132) / 2 = 84.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else {
                // The right drawable is only considered when there is no left drawable.
                Drawable drawableRight = drawables[2];
                if (drawableRight != null) {
                    float textWidth = getPaint().measureText(getText().toString());
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableWidth = drawableRight.getIntrinsicWidth();
                    float bodyWidth = textWidth + drawableWidth + drawablePadding;
                    // Right padding equal to the unused width narrows the content area to the body
                    // width, so the text and the right drawable sit next to each other before the
                    // shift.
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                }
            }

        }
        super.onDraw(canvas);
    }

}
