/*
 * Holds one image's file path in a Parcelable form, so lists of images can be passed in intents to
 * the preview screen. The parcel carries only the path string; writeToParcel writes it, and
 * CREATOR reads it back through the protected constructor.
 */
package com.obnorel.android.activity.imageselector.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体. Parcelable: the picked images are handed to the preview screen.
 */
public class Image implements Parcelable {

    public String path;

    public Image(String path) {
        this.path = path;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them, so any new field has to be
     * added to both methods at the same position.
     */
    protected Image(Parcel in) {
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
