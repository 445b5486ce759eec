/*
 * Holds a delivery address with getters and setters and makes it Parcelable. The Parcel
 * constructor reads the fields in exactly the order and types that writeToParcel writes them, and
 * CREATOR hands that constructor to Android's unparceling. id, area_full_name and zip_code have no
 * setter, so in this class they are set only from a Parcel.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址. Passed between the address screens in an Intent, so it is Parcelable.
 */
public class Address implements Parcelable {

    private long id;
    private String receiver_name;
    private String phone;
    private long area_id;
    private String area_tree_path;
    private String area_full_name;
    private String province;
    private String city;
    private String district;
    private String address;
    private String zip_code;
    private boolean is_default;

    public Address() {
    }

    /**
     * Must mirror writeToParcel field for field. Swapping two readString calls would silently
     * exchange their values, and a wrong type such as readInt for a long would shift every later
     * read.
     */
    protected Address(Parcel in) {
        this.id = in.readLong();
        this.receiver_name = in.readString();
        this.phone = in.readString();
        this.area_id = in.readLong();
        this.area_tree_path = in.readString();
        this.area_full_name = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.address = in.readString();
        this.zip_code = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        this.is_default = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format that Address(Parcel) reads back: two longs and nine
        // strings in declaration order, then is_default as a byte.
        dest.writeLong(this.id);
        dest.writeString(this.receiver_name);
        dest.writeString(this.phone);
        dest.writeLong(this.area_id);
        dest.writeString(this.area_tree_path);
        dest.writeString(this.area_full_name);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.address);
        dest.writeString(this.zip_code);
        dest.writeByte(this.is_default ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling. newArray backs
     * typed-array reads.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getArea_id() {
        return area_id;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public String getArea_tree_path() {
        return area_tree_path;
    }

    public void setArea_tree_path(String area_tree_path) {
        this.area_tree_path = area_tree_path;
    }

    public String getArea_full_name() {
        return area_full_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
