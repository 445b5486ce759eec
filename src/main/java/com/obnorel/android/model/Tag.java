/*
 * Holds a feed tag with its name, icon, memo, view and follower counts and a follow flag, and
 * moves it between components as a Parcel. writeToParcel and the Parcel constructor use the same
 * field order, and CREATOR rebuilds instances through that constructor. Only name can be changed
 * after construction. All other values come from the Parcel constructor or reflection.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态标签
 */
public class Tag implements Parcelable {

    private long id;
    private String name;
    private String icon;
    private String memo;
    private int view_count;
    private int followers_count;
    private boolean followed;

    public Tag() {
    }

    /**
     * Sets only id and name. icon and memo stay null, the counts stay 0 and followed stays false.
     */
    public Tag(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads long, three strings, two ints and a byte, mirroring writeToParcel. Any change to one
     * side must be made on the other.
     */
    protected Tag(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.memo = in.readString();
        this.view_count = in.readInt();
        this.followers_count = in.readInt();
        // Any nonzero byte means followed, matching the 1 or 0 written in writeToParcel.
        this.followed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.memo);
        dest.writeInt(this.view_count);
        dest.writeInt(this.followers_count);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getMemo() {
        return memo;
    }

    public int getView_count() {
        return view_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public boolean isFollowed() {
        return followed;
    }
}
