/*
 * Tracks one local image through upload. The path and a starting status are fixed at construction,
 * and status, mediaId and url are set as the upload moves on.
 */
package com.obnorel.android.model;

/**
 * 待上传的图片. image is the local path.
 */
public class ImageItem {

    private String image;
    private int status;
    /**
     * Stays 0 until setMediaId is called.
     */
    private long mediaId;
    /**
     * Null until setUrl is called.
     */
    private String url;

    public ImageItem(String image, int status) {
        this.image = image;
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
