package com.obnorel.android.model;

/**
 * 检查更新的结果
 */
public class UpdateInfo {

    /**
     * Version code of the newest build; an update is offered only when it is above the installed
     * one.
     */
    private int version_code;
    /**
     * With no setters, each field keeps its default, 0 or null, unless written directly, for
     * example by a parser that sets fields.
     */
    private String version_name;
    /**
     * 更新说明
     */
    private String description;
    /**
     * Download address of the APK.
     */
    private String url;
    /**
     * Identifies the build, e.g. for an update the user chose to skip.
     */
    private String md5;

    /**
     * Returns 0 when the field was never filled.
     */
    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
