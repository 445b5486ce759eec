/*
 * One pickable value of an attribute filter, with a selected flag that starts false. Both are
 * written to a Parcel so the choice survives being passed between screens.
 */
package com.obnorel.android.model.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pickable value of a ProductAttrFilter.
 */
public class ProductAttrValue implements Parcelable {

    private String value;
    private boolean selected;

    /**
     * Only the value is given; selected stays false until setSelected is called.
     */
    public ProductAttrValue(String value) {
        this.value = value;
    }

    /**
     * Must read in the same order writeToParcel writes: value, then one byte for selected, where
     * any non-zero byte means true.
     */
    protected ProductAttrValue(Parcel in) {
        this.value = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        // Encodes the boolean as 1 or 0 in a single byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel uses this to rebuild instances and arrays; it must stay public static and be named
     * CREATOR.
     */
    public static final Creator<ProductAttrValue> CREATOR = new Creator<ProductAttrValue>() {
        @Override
        public ProductAttrValue createFromParcel(Parcel source) {
            return new ProductAttrValue(source);
        }

        @Override
        public ProductAttrValue[] newArray(int size) {
            return new ProductAttrValue[size];
        }
    };

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Mutable, so a filter screen can flip the choice in place on the shared object.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
