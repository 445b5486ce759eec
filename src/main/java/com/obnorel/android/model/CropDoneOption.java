/*
 * Copies the id and display value of a MultiFilterItem into a small Parcelable pair so it can be
 * passed between screens. The Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪完成后可选的分类. Parcelable: passed back from the crop screen.
 */
public class CropDoneOption implements Parcelable {

    private long id;
    private String name;

    /**
     * The int id of the filter item widens to long. category must not be null, because its getters
     * are called directly.
     */
    public CropDoneOption(MultiFilterItem category) {
        this.id = category.getId();
        this.name = category.getValue();
    }

    /**
     * Reads the long id and then the name, the same sequence writeToParcel writes.
     */
    protected CropDoneOption(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<CropDoneOption> CREATOR = new Creator<CropDoneOption>() {
        @Override
        public CropDoneOption createFromParcel(Parcel source) {
            return new CropDoneOption(source);
        }

        @Override
        public CropDoneOption[] newArray(int size) {
            return new CropDoneOption[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
