/*
 * A typed wrapper over ArrayWheelAdapter for String items; both constructors pass their arguments
 * straight to the superclass and add no behavior.
 */
package com.obnorel.android.adapter;

import android.content.Context;

import com.obnorel.android.widget.wheel.adapter.ArrayWheelAdapter;

public class DialogSelectTimeAdapter extends ArrayWheelAdapter<String> {
    public DialogSelectTimeAdapter(Context context, String[] items) {
        super(context, items);
    }

    public DialogSelectTimeAdapter(Context context, String[] items, int settignsItemsCount, int settignsMaxsize) {
        super(context, items, settignsItemsCount, settignsMaxsize);
    }
}
