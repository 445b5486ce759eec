/*
 * A feed entry can be built three ways: empty, from a PublishEntity as a local copy of something
 * just posted, or from a Parcel. The PublishEntity constructor fills the author from the current
 * user, uses a localized string for the time, adds at most one tag, and creates one Media per
 * uploaded image. Reading from a Parcel mirrors writeToParcel field by field, including nested
 * User, Media and Tag parcels. The like, comment and follow values have setters so a shown entry
 * can be updated in place.
 */
package com.obnorel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnorel.android.Application;
import com.obnorel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态. Parcelable: the feed list hands it to the detail screen.
 */
public class Feed implements Parcelable {

    private long id;
    private User author;
    private String description;
    private List<Media> medias;
    private List<Tag> tags;
    private String ctime_frd;
    private int likes_count;
    private int comments_count;
    private int view_count;
    private boolean is_liked;
    private boolean is_follower_of_author;

    public Feed() {
    }

    /**
     * A feed the current user has just published, shown at the top of the list before the server
     * list is reloaded.
     */
    public Feed(PublishEntity entity) {
        // Uses the server id of the published entity. likes_count, comments_count, view_count and
        // both flags keep their defaults of 0 and false.
        this.id = entity.getServerId();
        this.author = Application.getCurrentUser();
        this.description = entity.getContent();
        // The time is a display string rather than a timestamp, in the same form as the server's
        // ctime_frd.
        this.ctime_frd = Application.string(R.string.comment_just_now);
        this.tags = new ArrayList<>();
        // A tag id of 0 or below adds no tag; otherwise exactly one Tag is added.
        if (entity.getTagId() > 0) {
            this.tags.add(new Tag(entity.getTagId(), entity.getTagName()));
        }
        this.medias = new ArrayList<>();
        // Null images leave medias as an empty list, not null.
        if (entity.getImages() != null) {
            for (UploadImage image : entity.getImages()) {
                Media media = new Media();
                // The one uploaded url serves as both the full and the compressed file url.
                media.setFile_url(image.getUrl());
                media.setCompress_file_url(image.getUrl());
                // ratio is width / height, so 800x600 gives 1.333. A height of 0 or below falls
                // back to 1 to avoid dividing by zero.
                media.setRatio(image.getHeight() > 0 ? (float) image.getWidth() / image.getHeight() : 1f);
                this.medias.add(media);
            }
        }
    }

    protected Feed(Parcel in) {
        this.id = in.readLong();
        // Passes User's class loader so the class name stored by writeParcelable can be resolved
        // to its CREATOR.
        this.author = in.readParcelable(User.class.getClassLoader());
        this.description = in.readString();
        // If writeTypedList was given null, createTypedArrayList returns null, so medias and tags
        // can come back null.
        this.medias = in.createTypedArrayList(Media.CREATOR);
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.ctime_frd = in.readString();
        this.likes_count = in.readInt();
        this.comments_count = in.readInt();
        this.view_count = in.readInt();
        // Each boolean is one byte, and any non-zero byte reads back as true.
        this.is_liked = in.readByte() != 0;
        this.is_follower_of_author = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with Feed(Parcel), so adding a field means adding it at
        // the same position in both.
        dest.writeLong(this.id);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.description);
        dest.writeTypedList(this.medias);
        dest.writeTypedList(this.tags);
        dest.writeString(this.ctime_frd);
        dest.writeInt(this.likes_count);
        dest.writeInt(this.comments_count);
        dest.writeInt(this.view_count);
        dest.writeByte(this.is_liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_follower_of_author ? (byte) 1 : (byte) 0);
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel source) {
            return new Feed(source);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public long getId() {
        return id;
    }

    public User getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getCtime_frd() {
        return ctime_frd;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getView_count() {
        return view_count;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public boolean is_follower_of_author() {
        return is_follower_of_author;
    }

    public void setIs_follower_of_author(boolean is_follower_of_author) {
        this.is_follower_of_author = is_follower_of_author;
    }
}
