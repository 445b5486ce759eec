/*
 * Holds one search-history row as a greenDAO entity, which can also travel as a Parcel.
 * SearchHistoryDao reads a row by passing its columns in ordinal order to the eleven-argument
 * constructor. It refills an existing entity through the no-argument constructor and the setters.
 * writeToParcel and the Parcel constructor share one field order, which must stay matched.
 * getSmallImage derives a resized image address from content without changing it.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史. type 0 is a text search (content is the text), type 1 an image search (content is
 * the local image path until it is uploaded, then its url).
 */
@Entity
public class SearchHistory implements Parcelable {

    /**
     * Boxed so it can be null before insert. The DAO then leaves the _id column unbound, SQLite
     * picks the row id, and updateKeyAfterInsert stores it here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String owner;
    private String content;
    /**
     * Boxed, so it can be null and maps to a nullable column. cid, createTime, width and height
     * are primitives and map to NOT NULL columns.
     */
    private Integer type;
    private long cid;
    private String cname;
    private long createTime;
    private String uuid;
    private int width;
    private int height;
    private String imageFile;

    /**
     * The argument order is the column order 0 to 10. readEntity passes the values by position, so
     * reordering the parameters silently swaps fields.
     */
    public SearchHistory(Long id, String owner, String content, Integer type, long cid,
            String cname, long createTime, String uuid, int width, int height, String imageFile) {
        this.id = id;
        this.owner = owner;
        this.content = content;
        this.type = type;
        this.cid = cid;
        this.cname = cname;
        this.createTime = createTime;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
        this.imageFile = imageFile;
    }

    public SearchHistory() {
    }

    /**
     * The image scaled to the given width through the OSS resize parameter; the content as it is
     * for size 0, a local file or a url that is already processed.
     */
    public String getSmallImage(int size) {
        if (size <= 0 || !URLUtil.isNetworkUrl(content) || content.contains("?x-oss-process=")) {
            return content;
        }
        return content + "?x-oss-process=image/resize,w_" + size;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getCid() {
        return this.cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getCname() {
        return this.cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageFile() {
        return this.imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and type use writeValue, which records a type tag so that null survives. readValue
        // returns null for it, and the casts accept null. The primitive fields use plain writes.
        dest.writeValue(this.id);
        dest.writeString(this.owner);
        dest.writeString(this.content);
        dest.writeValue(this.type);
        dest.writeLong(this.cid);
        dest.writeString(this.cname);
        dest.writeLong(this.createTime);
        dest.writeString(this.uuid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.imageFile);
    }

    protected SearchHistory(Parcel in) {
        // Reads in the same order and types as writeToParcel. The readValue casts assume the
        // tagged values are Long and Integer.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.owner = in.readString();
        this.content = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cid = in.readLong();
        this.cname = in.readString();
        this.createTime = in.readLong();
        this.uuid = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.imageFile = in.readString();
    }

    /**
     * Android rebuilds entries through createFromParcel, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel source) {
            return new SearchHistory(source);
        }

        @Override
        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };
}
