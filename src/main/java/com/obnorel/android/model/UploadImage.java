/*
 * Tracks one image from a local file to its uploaded result. The constructor sets only the local
 * path, and the setters later fill in url, width, height and mediaId. id has no setter, so it
 * stays 0 unless restored from a Parcel or set by reflection. writeToParcel and the Parcel
 * constructor share the order long, string, string, int, int, long, which must stay matched.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待上传的图片. file is the local path; url, size and mediaId are set after the upload.
 */
public class UploadImage implements Parcelable {

    private long id;
    private String file;
    private String url;
    private int width;
    private int height;
    private long mediaId;

    /**
     * Every other field starts at its default: url null, width, height, mediaId and id all 0.
     */
    public UploadImage(String file) {
        this.file = file;
    }

    /**
     * Reads the fields back in the order writeToParcel writes them, so an image restored from a
     * Parcel keeps any url and mediaId it already had.
     */
    protected UploadImage(Parcel in) {
        this.id = in.readLong();
        this.file = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mediaId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.file);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.mediaId);
    }

    public static final Creator<UploadImage> CREATOR = new Creator<UploadImage>() {
        @Override
        public UploadImage createFromParcel(Parcel source) {
            return new UploadImage(source);
        }

        @Override
        public UploadImage[] newArray(int size) {
            return new UploadImage[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    /**
     * The path can be replaced, so file is not fixed after construction.
     */
    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }
}
