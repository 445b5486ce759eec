/*
 * Holds one transaction record: a title, a signed amount, its time, a remark, and the state and
 * times of a withdraw order. Every field has a getter only, so values come from the Parcel
 * constructor or reflection. The Parcel layout is long, string, double, two strings, int, then two
 * strings, in the same order in writeToParcel and the Parcel constructor. CREATOR rebuilds
 * instances from that layout.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易记录. yuan is negative for money going out. Parcelable: handed to the detail screen.
 */
public class TransactionRecord implements Parcelable {

    private long id;
    private String title;
    /**
     * Stored as a double, so most decimal amounts are not exact. For example, 0.1 has no exact
     * binary form, and sums of such values can show tiny errors.
     */
    private double yuan;
    private String create_time;
    private String remark;
    /**
     * A plain int. A record read without this value keeps 0.
     */
    private int withdraw_order_state;
    private String withdraw_order_create_time;
    private String withdraw_order_opt_time;

    public TransactionRecord() {
    }

    /**
     * Each read must match the type at the same position in writeToParcel. Reading the double as
     * an int, for instance, would misalign every later field.
     */
    protected TransactionRecord(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.yuan = in.readDouble();
        this.create_time = in.readString();
        this.remark = in.readString();
        this.withdraw_order_state = in.readInt();
        this.withdraw_order_create_time = in.readString();
        this.withdraw_order_opt_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeDouble(this.yuan);
        dest.writeString(this.create_time);
        dest.writeString(this.remark);
        dest.writeInt(this.withdraw_order_state);
        dest.writeString(this.withdraw_order_create_time);
        dest.writeString(this.withdraw_order_opt_time);
    }

    public static final Creator<TransactionRecord> CREATOR = new Creator<TransactionRecord>() {
        @Override
        public TransactionRecord createFromParcel(Parcel source) {
            return new TransactionRecord(source);
        }

        @Override
        public TransactionRecord[] newArray(int size) {
            return new TransactionRecord[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getYuan() {
        return yuan;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }

    public int getWithdraw_order_state() {
        return withdraw_order_state;
    }

    public String getWithdraw_order_create_time() {
        return withdraw_order_create_time;
    }

    public String getWithdraw_order_opt_time() {
        return withdraw_order_opt_time;
    }
}
