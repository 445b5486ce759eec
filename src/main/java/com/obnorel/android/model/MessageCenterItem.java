/*
 * Summary row for one message category: type, name, avatar, preview text, a count and a
 * preformatted time of the last message. It is Parcelable so it can be put in an Intent. The
 * Parcel constructor reads the six fields in the order writeToParcel writes them.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息中心的一类消息. Parcelable: handed to the message list screen.
 */
public class MessageCenterItem implements Parcelable {

    private String type;
    private String name;
    private String avatar;
    private String preview;
    private int count;
    private String lastMessageTimeText;

    public MessageCenterItem() {
    }

    protected MessageCenterItem(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.preview = in.readString();
        // count is the only int among five strings. Reordering it here without the same change in
        // writeToParcel would misread it and every field after it.
        this.count = in.readInt();
        this.lastMessageTimeText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what MessageCenterItem(Parcel) reads back.
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.preview);
        dest.writeInt(this.count);
        dest.writeString(this.lastMessageTimeText);
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling.
     */
    public static final Creator<MessageCenterItem> CREATOR = new Creator<MessageCenterItem>() {
        @Override
        public MessageCenterItem createFromParcel(Parcel source) {
            return new MessageCenterItem(source);
        }

        @Override
        public MessageCenterItem[] newArray(int size) {
            return new MessageCenterItem[size];
        }
    };

    public String getType() {
        return type;
    }

    /**
     * Only type and name have setters. avatar, preview, count and lastMessageTimeText are
     * otherwise set only by the Parcel constructor.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPreview() {
        return preview;
    }

    public int getCount() {
        return count;
    }

    public String getLastMessageTimeText() {
        return lastMessageTimeText;
    }
}
