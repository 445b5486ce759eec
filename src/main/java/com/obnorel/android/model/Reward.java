/*
 * Holds one reward post and moves it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is how
 * Android rebuilds an instance from that stream, so the two lists must change together. Apart from
 * id, share_count and is_fav, which have setters, fields can be set only by the Parcel constructor
 * or by reflection. Every getter returns the stored value itself, so callers that change the imgs
 * list change this object.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 悬赏. state: 10 待托管, 20 审核失败, 30 展示中, 40 待打赏, 50 已打赏.
 */
public class Reward implements Parcelable {

    private int id;
    private String require;
    private ArrayList<Media> imgs;
    private double reward_money;
    private int max_member;
    private int answer_member;
    private User asker;
    private int state;
    private String create_time;
    private int view_count;
    private int share_count;
    private String share_url;
    private String share_title;
    private String share_desc;
    private boolean is_fav;
    private String reward_order_no;

    public Reward() {
    }

    /**
     * Each read must match the type and position of the write: one mismatch shifts every later
     * field. imgs comes back as a new ArrayList through Media.CREATOR, and asker through User's
     * class loader.
     */
    protected Reward(Parcel in) {
        this.id = in.readInt();
        this.require = in.readString();
        this.imgs = in.createTypedArrayList(Media.CREATOR);
        this.reward_money = in.readDouble();
        this.max_member = in.readInt();
        this.answer_member = in.readInt();
        this.asker = in.readParcelable(User.class.getClassLoader());
        this.state = in.readInt();
        this.create_time = in.readString();
        this.view_count = in.readInt();
        this.share_count = in.readInt();
        this.share_url = in.readString();
        this.share_title = in.readString();
        this.share_desc = in.readString();
        // The boolean travels as one byte: any nonzero byte reads back as true, matching the 1 or
        // 0 written in writeToParcel.
        this.is_fav = in.readByte() != 0;
        this.reward_order_no = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.require);
        // A null imgs list is written as a marker that createTypedArrayList turns back into null,
        // so null survives the round trip.
        dest.writeTypedList(this.imgs);
        dest.writeDouble(this.reward_money);
        dest.writeInt(this.max_member);
        dest.writeInt(this.answer_member);
        // A null asker is written as a null Parcelable, and readParcelable returns null for it.
        dest.writeParcelable(this.asker, flags);
        dest.writeInt(this.state);
        dest.writeString(this.create_time);
        dest.writeInt(this.view_count);
        dest.writeInt(this.share_count);
        dest.writeString(this.share_url);
        dest.writeString(this.share_title);
        dest.writeString(this.share_desc);
        dest.writeByte(this.is_fav ? (byte) 1 : (byte) 0);
        dest.writeString(this.reward_order_no);
    }

    /**
     * Android calls createFromParcel to unmarshal and newArray to size arrays of this type. Both
     * delegate directly, with no validation of state or counts.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRequire() {
        return require;
    }

    public ArrayList<Media> getImgs() {
        return imgs;
    }

    public double getReward_money() {
        return reward_money;
    }

    public int getMax_member() {
        return max_member;
    }

    public int getAnswer_member() {
        return answer_member;
    }

    public User getAsker() {
        return asker;
    }

    public int getState() {
        return state;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getView_count() {
        return view_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getReward_order_no() {
        return reward_order_no;
    }
}
