// Stand-in for android-commons (com.alexvasilkov.android.commons.ui.Views): typed view lookup
// and inflating a layout into a parent without attaching it.
package com.alexvasilkov.android.commons.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Views {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(ViewGroup parent, int layoutId) {
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
