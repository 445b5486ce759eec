/*
 * Holds a user profile and moves it between components as a Parcel. The six strings and one flag
 * are written and read in one shared order: id, nickname, avatar, tel, zone, kefuUrl, then the
 * flag as a byte. id, nickname, avatar and tel have setters. zone, kefuUrl and
 * hasReviewCustomizedProduct have getters only, so they come from the Parcel constructor or
 * reflection.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户. Parcelable because it travels inside Feed and Reward.
 */
public class User implements Parcelable {

    /**
     * A String, unlike the numeric ids of Reward, Tag and TransactionRecord.
     */
    private String id;
    private String nickname;
    private String avatar;
    private String tel;
    private String zone;
    private String kefuUrl;
    private boolean hasReviewCustomizedProduct;

    public User() {
    }

    /**
     * Mirrors writeToParcel field for field. Adding a field needs the same position on both sides,
     * or later strings shift.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.tel = in.readString();
        this.zone = in.readString();
        this.kefuUrl = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        this.hasReviewCustomizedProduct = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.tel);
        dest.writeString(this.zone);
        dest.writeString(this.kefuUrl);
        dest.writeByte(this.hasReviewCustomizedProduct ? (byte) 1 : (byte) 0);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getZone() {
        return zone;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public boolean isHasReviewCustomizedProduct() {
        return hasReviewCustomizedProduct;
    }
}
