/*
 * Marks a run of text as clickable, paints it in one fixed color and passes each click to the
 * listener given at construction, if there is one.
 */
package com.obnorel.android.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickMoneyRuleSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public ClickMoneyRuleSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Sets only the color and skips the superclass call, so ClickableSpan's default underline and
     * link color are not applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#1F78CF"));
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }
}
