/*
 * Carries out each upload that OSS.uploadFile queues, on the IntentService worker thread: it
 * rejects an empty or nonexistent path, fetches credentials with OSS.getToken, and passes them to
 * OSS.uploadFileToOSS.
 */
package com.obnorel.android.oss;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.obnorel.android.api.response.GetOSSTokenResultResponse;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.UploadFileErrorEvent;

import java.io.File;

public class OSSUploadService extends IntentService {

    public static final String KEY_FILE = "key_file";
    public static final String KEY_NEED_ID = "key_need_id";

    /**
     * Android creates the service through this no-argument constructor, and the name labels its
     * worker thread.
     */
    public OSSUploadService() {
        this("OSSUpload");
    }

    public OSSUploadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filePath = intent.getStringExtra(KEY_FILE);
        // A missing flag defaults to true, as in the two-argument OSS.uploadFile.
        boolean needMediaId = intent.getBooleanExtra(KEY_NEED_ID, true);
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            EventHelper.postEvent(new UploadFileErrorEvent(filePath, "文件不合法!"));
            return;
        }
        GetOSSTokenResultResponse token = OSS.getToken();
        if (!token.isOk()) {
            EventHelper.postEvent(new UploadFileErrorEvent(filePath, "上传失败，无法获取正确信息!"));
            return;
        }
        // The returned result is ignored, and the outcome arrives as events posted inside
        // uploadFileToOSS.
        OSS.uploadFileToOSS(token, filePath, needMediaId);
    }
}
