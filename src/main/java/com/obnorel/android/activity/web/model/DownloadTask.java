/*
 * Holds a file URL and the name of a callback function, and implements Parcelable so it can be
 * passed between Android components.
 */
package com.obnorel.android.activity.web.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable {
    private String fileUrl;
    private String callbackFunName;

    public DownloadTask() {
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCallbackFunName() {
        return callbackFunName;
    }

    public void setCallbackFunName(String callbackFunName) {
        this.callbackFunName = callbackFunName;
    }

    /**
     * Fields are read in the same order that writeToParcel writes them. Changing one order without
     * the other would swap the two values.
     */
    protected DownloadTask(Parcel in) {
        fileUrl = in.readString();
        callbackFunName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(callbackFunName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
