/*
 * Wraps an UploadImageResult for subscribers; the result is fixed at construction and only read
 * through getResult.
 */
package com.obnorel.android.event;

import com.obnorel.android.model.UploadImageResult;

/**
 * @Description: 上传文件完成
 */
public class UploadFileSuccessEvent {

    private UploadImageResult result;

    public UploadFileSuccessEvent(UploadImageResult result) {
        this.result = result;
    }

    public UploadImageResult getResult() {
        return result;
    }

}
