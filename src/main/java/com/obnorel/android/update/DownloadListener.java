/*
 * Callbacks for an update download's start, start failure, progress and end.
 */
package com.obnorel.android.update;

public interface DownloadListener {

    void onDownloadStart();

    void onDownloadStartFailed(int failCode);

    void onDownloadEnd(int downloadResult, String filePath);

    void onDownloadUpdate(int currentProgress);
}
