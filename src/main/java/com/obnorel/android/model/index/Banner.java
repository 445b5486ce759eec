/*
 * One banner, holding an image address in file_url and a link in url.
 */
package com.obnorel.android.model.index;

/**
 * 首页 banner 图
 */
public class Banner {

    private String file_url;
    private String url;

    public String getFile_url() {
        return file_url;
    }

    public String getUrl() {
        return url;
    }
}
