/*
 * Feeds a wheel picker from a list of Area objects, showing each area's name. Both the item count
 * and the item text read the list passed to the constructor.
 */
package com.obnorel.android.adapter;

import android.content.Context;

import com.obnorel.android.model.Area;
import com.obnorel.android.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationAdapter extends AbstractWheelTextAdapter {

    private List<Area> list = new ArrayList<>();

    public SelectLocationAdapter(Context context, List<Area> list, int currentItem,
                                 int maxsize, int minsize) {
        super(context, currentItem,
                maxsize, minsize);
        // Replaces the initial empty list. A null argument would make getItemsCount throw.
        this.list = list;
    }

    @Override
    public CharSequence getItemText(int index) {
        // The index must lie between 0 and size - 1, otherwise List.get throws.
        return list.get(index).getName();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
