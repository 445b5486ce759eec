/*
 * Uploads a local file to Alibaba Cloud OSS with short-lived STS credentials fetched from the
 * app's API, then optionally registers the uploaded URL with that API to get a media id.
 * uploadFile only starts OSSUploadService. On that service's worker thread, getToken runs first
 * and uploadFileToOSS follows; uploadFileToOSS in turn uses setupFileSize, generateFileUrl and
 * getMediaId. getToken, getMediaId and uploadFileToOSS block on the network, so they must not run
 * on the main thread. Upload outcomes are reported as UploadFileSuccessEvent or
 * UploadFileErrorEvent through EventHelper.
 */
package com.obnorel.android.oss;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.api.response.GetOSSTokenResultResponse;
import com.obnorel.android.api.response.GetOSSUrlMediaResultResponse;
import com.obnorel.android.api.result.GetOSSTokenResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.UploadImageResult;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.kit.utils.UrlUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OSS {

    /**
     * Makes a blocking GET to com/getOssStsToken under the API root, sent with the current access
     * token. Gson turns the JSON body into the endpoint, bucket, upload path and temporary key
     * pair that uploadFileToOSS reads. A thrown exception, or a missing response or body, yields a
     * newly constructed response, which OSSUploadService then checks with isOk().
     */
    public static GetOSSTokenResultResponse getToken() {

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(String.format("%s%s", Constants.getApiRoot(), "com/getOssStsToken"))
                .header("auth_token", Application.getAccessToken())
                .header("app_type", "Android")
                .get()
                .build();
        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String result = new String(responseBody.bytes());
                    return new Gson().fromJson(result, GetOSSTokenResultResponse.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GetOSSTokenResultResponse();
    }

    public static UploadImageResult uploadFileToOSS(GetOSSTokenResultResponse tokenResult, String file) {
        return uploadFileToOSS(tokenResult, file, true);
    }

    /**
     * Puts the file synchronously with putObject, so this returns only after the upload and any
     * media-id request finish. tokenResult must carry data, because every field is read from
     * getData() without a null check. The returned result holds file, size and url only after a
     * successful put, and mediaId only when needMediaId is true and getMediaId answers isOk().
     */
    public static UploadImageResult uploadFileToOSS(GetOSSTokenResultResponse tokenResult, String file, boolean needMediaId) {
        String endpoint = tokenResult.getData().getEndpoint();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenResult.getData().getAccess_key_id(),
                tokenResult.getData().getAccess_key_secret(),
                tokenResult.getData().getSecurity_token());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.disableLog();

        OSSClient ossClient = new OSSClient(Application.context(), endpoint, credentialProvider);
        // The object key is upload_file_path followed by generateFileName(file). generateFileUrl
        // rebuilds the same key, so both must change together or the reported url will name a
        // different object.
        PutObjectRequest request = new PutObjectRequest(tokenResult.getData().getBucket_name(),
                tokenResult.getData().getUpload_file_path() + generateFileName(file), file);
        UploadImageResult result = new UploadImageResult();
        try {
            PutObjectResult putObjectResult = ossClient.putObject(request);
            TLog.log("PutObject", "UploadSuccess");
            TLog.log("ETag", putObjectResult.getETag());
            TLog.log("RequestId", putObjectResult.getRequestId());
            result.file = file;
            // Width and height come from the local file, read after the put, and become the query
            // parameters of getMediaId.
            setupFileSize(result, file);
            String filePath = generateFileUrl(tokenResult.getData(), file);
            result.url = filePath;
            if (!needMediaId) {
                EventHelper.postEvent(new UploadFileSuccessEvent(result));
                return result;
            }
            // The object is already stored here, so the error event below reports a failed media
            // registration, not a failed upload.
            GetOSSUrlMediaResultResponse mResult = getMediaId(result.width, result.height, filePath);
            if (mResult != null && mResult.isOk()) {
                result.mediaId = mResult.getData().getId();
                EventHelper.postEvent(new UploadFileSuccessEvent(result));
            } else {
                EventHelper.postEvent(new UploadFileErrorEvent(file, "上传失败，无法获取文件信息!"));
            }
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            EventHelper.postEvent(new UploadFileErrorEvent(file, "上传失败，网络连接异常!"));
        } catch (ServiceException e) {
            // 服务异常
            e.printStackTrace();
            EventHelper.postEvent(new UploadFileErrorEvent(file, "上传失败，服务出错了!"));
        }
        return result;
    }

    /**
     * With inJustDecodeBounds set, BitmapFactory reads only the image header and allocates no
     * pixels. When the file cannot be decoded, outWidth and outHeight are -1, so a non-image
     * upload reports -1 by -1.
     */
    private static void setupFileSize(UploadImageResult result, String fileString) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileString, options);
            result.height = options.outHeight;
            result.width = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a blocking GET that asks the API to register an uploaded URL and return its media id.
     * Width 640, height 480 and url U give com/uploadByUrl?width=640&height=480&url=U after the
     * API root, with U inserted as it is. Failures return a newly constructed response.
     */
    public static GetOSSUrlMediaResultResponse getMediaId(int width, int height, String url) {
        OkHttpClient client = new OkHttpClient();

        String filePath = String.format("com/uploadByUrl?width=%d&height=%d&url=%s", width, height, url);
        final Request request = new Request.Builder()
                .url(String.format("%s%s", Constants.getApiRoot(), filePath))
                .header("auth_token", Application.getAccessToken())
                .header("app_type", "Android")
                .get()
                .build();
        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response != null) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String result = new String(responseBody.bytes());
                    TLog.error("media id:" + result);
                    return new Gson().fromJson(result, GetOSSUrlMediaResultResponse.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GetOSSUrlMediaResultResponse();
    }

    /**
     * Joins UrlUtils.getNameFromUrl(file) with FileUtils.getFileSuffix(file) and leaves the suffix
     * off when it is empty. The name depends only on the path, which keeps the stored key and
     * generateFileUrl in step.
     */
    public static String generateFileName(String file) {
        String name = UrlUtils.getNameFromUrl(file);
        String suffix = FileUtils.getFileSuffix(file);
        if (!TextUtils.isEmpty(suffix)) {
            return name + suffix;
        }
        return name;
    }

    /**
     * Puts the bucket in front of the endpoint as the host name, then appends upload_file_path and
     * the generated name with no separator between them. Path p/ with name x.jpg ends the URL in
     * /p/x.jpg, while path p would end it in /px.jpg.
     */
    public static String generateFileUrl(GetOSSTokenResult result, String file) {
        return "http://" + result.getBucket_name() + "." + result.getEndpoint() + "/" + result.getUpload_file_path() + generateFileName(file);
    }

    public static void uploadFile(Context context, String file) {
        uploadFile(context, file, true);
    }

    /**
     * Returns at once. The path and flag travel as the KEY_FILE and KEY_NEED_ID extras, and
     * OSSUploadService, an IntentService, handles queued uploads one at a time on its worker
     * thread.
     */
    public static void uploadFile(Context context, String file, boolean needMediaId) {
        Intent intent = new Intent(context, OSSUploadService.class);
        intent.putExtra(OSSUploadService.KEY_FILE, file);
        intent.putExtra(OSSUploadService.KEY_NEED_ID, needMediaId);
        context.startService(intent);
    }

}
