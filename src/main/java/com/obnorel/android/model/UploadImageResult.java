package com.obnorel.android.model;

/**
 * 上传结果, filled in by OSS.uploadFileToOSS.
 */
public class UploadImageResult {

    /**
     * Public fields without accessors, each null or 0 until assigned.
     */
    public String file;
    public String url;
    public int width;
    public int height;
    public long mediaId;
}
