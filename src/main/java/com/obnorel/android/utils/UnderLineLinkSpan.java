/*
 * Link span that keeps the URL underlined in a fixed light text color and opens it in the app's
 * own web view activity instead of the default browser intent.
 */
package com.obnorel.android.utils;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.SimpleWebViewActivity;

public class UnderLineLinkSpan extends URLSpan {

    public UnderLineLinkSpan(String url) {
        super(url);
    }

    public UnderLineLinkSpan(Parcel src) {
        super(src);
    }

    //增加下划线样式
    public void updateDrawState(TextPaint ds) {
        // Super runs first so its link color can be replaced by the resource color set below.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        ds.setColor(Application.resources().getColor(R.color.text_lightest));
    }

    @Override
    public void onClick(View view) {
        // The span's stored URL goes to SimpleWebViewActivity via the clicked view's context.
        SimpleWebViewActivity.goWebView(view.getContext(), getURL());
    }
}
