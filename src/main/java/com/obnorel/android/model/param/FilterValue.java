/*
 * One selectable value of a filter, with a client-side selected flag. It is Parcelable so it can
 * be passed in an Intent or Bundle with its current selection.
 */
package com.obnorel.android.model.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筛选参数的一个取值. selected is kept on the client.
 */
public class FilterValue implements Parcelable {

    /**
     * No setter exists for id or value; only selected can be changed after construction.
     */
    private String id;
    private String value;
    private boolean selected;

    public FilterValue() {
    }

    /**
     * Reads in the order writeToParcel writes: id, value, then one byte for selected, where any
     * non-zero byte means true.
     */
    protected FilterValue(Parcel in) {
        this.id = in.readString();
        this.value = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.value);
        // Stores the boolean as one byte, because this Parcel code writes no boolean directly.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<FilterValue> CREATOR = new Creator<FilterValue>() {
        @Override
        public FilterValue createFromParcel(Parcel source) {
            // Both factory methods are what Parcel uses to rebuild single values and arrays.
            return new FilterValue(source);
        }

        @Override
        public FilterValue[] newArray(int size) {
            return new FilterValue[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
