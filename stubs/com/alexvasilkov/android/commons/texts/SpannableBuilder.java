// Stand-in for android-commons (com.alexvasilkov.android.commons.texts.SpannableBuilder):
// collects appended text into one spannable.
package com.alexvasilkov.android.commons.texts;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class SpannableBuilder {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SpannableBuilder(Context context) {
    }

    public SpannableBuilder append(CharSequence text) {
        mBuilder.append(text);
        return this;
    }

    public CharSequence build() {
        return mBuilder;
    }
}
