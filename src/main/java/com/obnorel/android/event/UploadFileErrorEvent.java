package com.obnorel.android.event;

/**
 * @Description: 上传文件失败
 */
public class UploadFileErrorEvent {

    private String path;
    /**
     * PublishConsultFragment matches failures on the path alone and never reads the error.
     */
    private String error;

    /**
     * path is the local file that failed, so subscribers can match it to their own upload.
     */
    public UploadFileErrorEvent(String path, String error) {
        this.path = path;
        this.error = error;
    }

    public String getPath() {
        return path;
    }

    public String getError() {
        return error;
    }
}
