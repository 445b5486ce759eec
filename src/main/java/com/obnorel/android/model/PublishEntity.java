/*
 * Packs a post's text, location, tag, image list and owner ids into a Parcel and rebuilds it on
 * the other side, so it can be passed between Android components. A Parcel carries no field names,
 * so writeToParcel and the Parcel constructor must handle the fields in exactly the same sequence.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PublishEntity implements Parcelable {
    private String content;
    private String geo;
    private double lat;
    private double lng;
    private long tagId;
    private String tagName;
    private ArrayList<UploadImage> images;

    private long serverId;
    private String uid;

    public PublishEntity() {
    }

    /**
     * Reads content, images, geo, lat, lng, tagId, tagName, serverId and uid in the order
     * writeToParcel wrote them; reading one out of place shifts every later value.
     */
    protected PublishEntity(Parcel in) {
        content = in.readString();
        // createTypedArrayList rebuilds each element through UploadImage.CREATOR and returns null
        // when a null list was written.
        images = in.createTypedArrayList(UploadImage.CREATOR);
        geo = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        tagId = in.readLong();
        tagName = in.readString();
        serverId = in.readLong();
        uid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        // writeTypedList writes a length marker before the elements, so a null images list
        // survives the round trip as null.
        dest.writeTypedList(images);
        dest.writeString(geo);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeLong(tagId);
        dest.writeString(tagName);
        dest.writeLong(serverId);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable types need this static CREATOR. createFromParcel defers to the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel in) {
            return new PublishEntity(in);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public ArrayList<UploadImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<UploadImage> images) {
        this.images = images;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
