/*
 * Describes an image: its full and compressed urls, file name and size, width and aspect ratio. It
 * is Parcelable so it can travel inside a Feed parcel and through IDAuthInfo. Height is not stored
 * but can be derived as width / ratio; for example, 900 / 1.5 = 600.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片. ratio is width / height.
 */
public class Media implements Parcelable {

    private long id;
    private String file_url;
    private String compress_file_url;
    private String file_name;
    private int file_size;
    private int width;
    /**
     * Defaults to 0 when never set, as with the no-arg constructor, so dividing by it needs a
     * check.
     */
    private float ratio;

    public Media() {
    }

    /**
     * Reads in the order writeToParcel writes: the long id, three strings, two ints, then the
     * float ratio last.
     */
    protected Media(Parcel in) {
        this.id = in.readLong();
        this.file_url = in.readString();
        this.compress_file_url = in.readString();
        this.file_name = in.readString();
        this.file_size = in.readInt();
        this.width = in.readInt();
        this.ratio = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order is the wire format for Media(Parcel). Changing one side without the other
        // misreads every later field.
        dest.writeLong(this.id);
        dest.writeString(this.file_url);
        dest.writeString(this.compress_file_url);
        dest.writeString(this.file_name);
        dest.writeInt(this.file_size);
        dest.writeInt(this.width);
        dest.writeFloat(this.ratio);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getCompress_file_url() {
        return compress_file_url;
    }

    public void setCompress_file_url(String compress_file_url) {
        this.compress_file_url = compress_file_url;
    }

    /**
     * file_name and file_size have setters but no getters in this class.
     */
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public int getWidth() {
        return width;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
