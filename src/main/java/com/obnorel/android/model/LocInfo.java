/*
 * Holds a place as a text description plus latitude and longitude, and implements Parcelable so it
 * can be passed between Android components.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理位置信息
 */

public class LocInfo implements Parcelable {
    private String geo; // 地址描述信息
    private double lat; // 纬度
    private double lng; // 经度

    /**
     * Leaves geo null and both coordinates at 0.0.
     */
    public LocInfo() {
    }

    /**
     * Reads geo, then lat, then lng, the same order writeToParcel writes. Swapping lat and lng on
     * one side only would silently exchange the two coordinates.
     */
    protected LocInfo(Parcel in) {
        geo = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<LocInfo> CREATOR = new Creator<LocInfo>() {
        @Override
        public LocInfo createFromParcel(Parcel in) {
            return new LocInfo(in);
        }

        @Override
        public LocInfo[] newArray(int size) {
            return new LocInfo[size];
        }
    };

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(geo);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
