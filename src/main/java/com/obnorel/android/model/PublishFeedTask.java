/*
 * Database row for a feed waiting to be published, also Parcelable so the same task can be passed
 * through an Intent. The greenDAO annotations map the fields to columns, with id as the
 * autoincrement key. The all-field constructor takes the fields in declaration order.
 * writeToParcel and the Parcel constructor must list the seven fields in the same order and types.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 后台发布动态的任务. body holds the PublishEntity as Gson JSON; status 1 means the task is being
 * published.
 */
@Entity
public class PublishFeedTask implements Parcelable {

    /**
     * Marked for greenDAO as the autoincrement primary key of the table.
     */
    @Id(autoincrement = true)
    private long id;
    private long updateTime;
    private int status;
    /**
     * Holds JSON text, so renaming PublishEntity fields changes how rows that are already stored
     * decode.
     */
    private String body;
    private String name;
    private String preImage;
    private String uid;

    /**
     * Takes the arguments in declaration order, so a new column needs a new parameter at its
     * matching position.
     */
    public PublishFeedTask(long id, long updateTime, int status, String body, String name,
            String preImage, String uid) {
        this.id = id;
        this.updateTime = updateTime;
        this.status = status;
        this.body = body;
        this.name = name;
        this.preImage = preImage;
        this.uid = uid;
    }

    /**
     * Needed alongside the full constructor for code that builds a task and then fills it through
     * setters.
     */
    public PublishFeedTask() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreImage() {
        return this.preImage;
    }

    public void setPreImage(String preImage) {
        this.preImage = preImage;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: id, updateTime, status, body, name, preImage, uid. The Parcel constructor
        // must read exactly this sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.status);
        dest.writeString(this.body);
        dest.writeString(this.name);
        dest.writeString(this.preImage);
        dest.writeString(this.uid);
    }

    /**
     * Mirrors writeToParcel, reading two longs, one int and then four strings.
     */
    protected PublishFeedTask(Parcel in) {
        this.id = in.readLong();
        this.updateTime = in.readLong();
        this.status = in.readInt();
        this.body = in.readString();
        this.name = in.readString();
        this.preImage = in.readString();
        this.uid = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild tasks from a Parcel.
     */
    public static final Creator<PublishFeedTask> CREATOR = new Creator<PublishFeedTask>() {
        @Override
        public PublishFeedTask createFromParcel(Parcel source) {
            return new PublishFeedTask(source);
        }

        @Override
        public PublishFeedTask[] newArray(int size) {
            return new PublishFeedTask[size];
        }
    };
}
