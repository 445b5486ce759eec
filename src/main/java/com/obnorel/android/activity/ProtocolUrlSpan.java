/*
 * Clickable span that draws its text in the fixed color #1F78CF; a tap does nothing.
 */
package com.obnorel.android.activity;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ProtocolUrlSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default underline and link color are not
        // applied.
        ds.setColor(Color.parseColor("#1F78CF"));
    }

    @Override
    public void onClick(View widget) {

    }
}
