/*
 * A URL span drawn in the app's main color with no underline that opens its link in the app's own
 * web view screen.
 */
package com.obnorel.android.utils;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.SimpleWebViewActivity;

public class LinkSpan extends URLSpan {
    public LinkSpan(String url) {
        super(url);
    }

    public LinkSpan(Parcel src) {
        super(src);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Application.resources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View widget) {
        // Replaces URLSpan's default click handling; the span's stored URL is passed on as given.
        SimpleWebViewActivity.goWebView(widget.getContext(), getURL());
    }
}
