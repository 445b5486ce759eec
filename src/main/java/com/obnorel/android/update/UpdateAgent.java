/*
 * Checks the server for a build newer than the installed one. Depending on UpdateConfig flags it
 * then downloads the build at once, offers it in a dialog, or does nothing. The check is an
 * asynchronous Retrofit call. The download runs on its own thread and posts each DownloadListener
 * callback to the main thread, where DownloadNotifier shows progress in one notification and
 * finally opens the installer through a FileProvider URI. The static sDownloading flag is the
 * state shared between calls: it keeps a second download from starting while one runs.
 */
package com.obnorel.android.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.api.response.GetCheckUpdateResultResponse;
import com.obnorel.android.base.Constants;
import com.obnorel.android.model.UpdateInfo;
import com.obnorel.android.update.upd.Tools;
import com.obnorel.android.update.util.NotificationBuilder;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本更新入口：向服务器查询新版本，弹框提示，下载安装包并打开安装界面。
 * The flags of UpdateConfig decide when the check runs and how the update is offered.
 */
public class UpdateAgent {

    /**
     * Buttons of the update dialog, as reported to DialogButtonListener.
     */
    private static final int BUTTON_UPDATE = 1;
    /**
     * The listener in update acts only on BUTTON_UPDATE, so BUTTON_LATER just closes the dialog.
     */
    private static final int BUTTON_LATER = 2;

    /**
     * Codes of DownloadListener.onDownloadStartFailed and results of onDownloadEnd.
     */
    private static final int START_FAILED_NO_NETWORK = 1;
    /**
     * START_FAILED_NO_NETWORK and DOWNLOAD_SUCCESS share the value 1. They go to different
     * callbacks, so they never meet.
     */
    private static final int START_FAILED_RUNNING = 2;
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAILED = 2;

    /**
     * Every notify call passes the same tag and id, so each progress or final notification
     * replaces the last one instead of adding a new one.
     */
    private static final int NOTIFY_ID = 0;

    /**
     * Read and written in download and in the end-of-download post on the main thread. volatile
     * makes each write visible to any thread that reads the flag.
     */
    private static volatile boolean sDownloading;

    /**
     * Asks the server whether a newer build than the installed one exists and offers it.
     */
    public static void update(final Activity activity) {
        // The download and notifier keep only the application context. The activity is used just
        // for the dialog and its isFinishing check.
        final Context context = activity.getApplicationContext();
        // With no connection, the check is skipped silently and the user sees nothing.
        if (!Tools.hasInternet(context)) {
            return;
        }
        // With the Wi-Fi-only flag set, a mobile connection also skips the check.
        if (UpdateConfig.isUpdateOnlyWifi() && !Tools.isWifiNetwork(context)) {
            return;
        }
        // A fresh API instance is made on each call.
        ApiService api = HttpUtils.createApi(Constants.getApiRoot(), ApiService.class);
        // Sends the package name and installed version code. The reply comes back in onResponse or
        // onFailure.
        api.checkUpdate(context.getPackageName(), TDevice.getVersionCode()).enqueue(new Callback<GetCheckUpdateResultResponse>() {
            @Override
            public void onResponse(Call<GetCheckUpdateResultResponse> call, Response<GetCheckUpdateResultResponse> response) {
                GetCheckUpdateResultResponse body = response.body();
                // A null body or a body that is not ok gives null info, which ends the check
                // below.
                final UpdateInfo info = body != null && body.isOk() ? body.getData() : null;
                // Offers only a strictly higher version code with a URL: an installed 12 against a
                // server 12 stops here, while 13 goes on.
                if (info == null || TextUtils.isEmpty(info.getUrl())
                        || info.getVersion_code() <= TDevice.getVersionCode()) {
                    return;
                }
                // A build the user chose to skip is not offered again, unless the update is forced.
                if (!UpdateConfig.isUpdateForce() && info.getMd5() != null
                        && info.getMd5().equals(UpdateConfig.getIgnoreMd5(context))) {
                    return;
                }
                // Silent download runs only on Wi-Fi. On mobile data the code falls through to the
                // dialog path.
                if (UpdateConfig.isSilentDownload() && Tools.isWifiNetwork(context)) {
                    download(context, info);
                    return;
                }
                // No dialog for a finishing activity, whose window may already be gone. With
                // auto-popup off, nothing further happens.
                if (UpdateConfig.isUpdateAutoPopup() && !activity.isFinishing()) {
                    showUpdateDialog(activity, info, new DialogButtonListener() {
                        @Override
                        public void onClick(int button) {
                            if (button == BUTTON_UPDATE) {
                                download(context, info);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<GetCheckUpdateResultResponse> call, Throwable t) {
                // Failures are only logged; no retry is scheduled.
                TLog.error("update check failed: " + t);
            }
        });
    }

    /**
     * A forced update has no "later" button and cannot be cancelled.
     */
    private static void showUpdateDialog(Activity activity, UpdateInfo info, final DialogButtonListener listener) {
        // The version name is appended after a space only when it is not empty.
        String title = "发现新版本" + (TextUtils.isEmpty(info.getVersion_name()) ? "" : " " + info.getVersion_name());
        // A forced update makes the dialog not cancelable, so back and outside taps do nothing.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(info.getDescription()) ? "" : info.getDescription())
                .setCancelable(!UpdateConfig.isUpdateForce())
                .setPositive("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so the download starts
                        // with the dialog already gone.
                        dialog.dismiss();
                        listener.onClick(BUTTON_UPDATE);
                    }
                });
        // Only a non-forced update gets the second button.
        if (!UpdateConfig.isUpdateForce()) {
            builder.setNegative("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onClick(BUTTON_LATER);
                }
            });
        }
        builder.show();
    }

    /**
     * Downloads the APK into the cache dir on a worker thread; the listener runs on the main
     * thread.
     */
    private static void download(final Context context, final UpdateInfo info) {
        // A new notifier is made on every call, even when the download is refused. The refusal
        // toast comes from it.
        final DownloadListener listener = new DownloadNotifier(context, info);
        // A second request while one is running only shows a toast; the running download
        // continues.
        if (sDownloading) {
            listener.onDownloadStartFailed(START_FAILED_RUNNING);
            return;
        }
        if (!Tools.hasInternet(context)) {
            listener.onDownloadStartFailed(START_FAILED_NO_NETWORK);
            return;
        }
        // Set before the thread starts, so a call arriving right after this one is refused.
        sDownloading = true;
        // Shows a 0% notification before any bytes arrive.
        listener.onDownloadStart();
        // Posts through a main-looper handler so that listener callbacks and the flag reset run on
        // the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The name is keyed by version code: version 13 gives update_13.apk in the cache dir. A
        // repeat for the same version overwrites that file.
        final File file = new File(Constants.getCacheDir(context), "update_" + info.getVersion_code() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                Request request = new Request.Builder().url(info.getUrl()).build();
                // try-with-resources closes the response even when reading throws. Each download
                // uses a new OkHttpClient.
                try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or missing body leaves success false and ends with
                    // DOWNLOAD_FAILED.
                    if (response.isSuccessful() && body != null) {
                        // OkHttp gives -1 when the server sends no length.
                        long total = body.contentLength();
                        // FileOutputStream truncates any earlier file of the same name before
                        // writing.
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int lastProgress = -1;
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                done += read;
                                // Reports each whole percent once; an unknown length reports none.
                                final int progress = total > 0 ? (int) (done * 100 / total) : -1;
                                // Percents can jump. With 200000 bytes, the first 8192-byte chunk
                                // gives 4 and the second gives 8, so 5 to 7 are never posted, and
                                // repeated values are not posted either. With an unknown length,
                                // -1 never beats the starting -1.
                                if (progress > lastProgress) {
                                    lastProgress = progress;
                                    // progress is a final copy, so each posted runnable reports
                                    // the value from its own chunk.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloadUpdate(progress);
                                        }
                                    });
                                }
                            }
                        }
                        // Reached only after both streams closed without an exception.
                        success = true;
                    }
                } catch (IOException e) {
                    // An IO failure, including one partway through, ends with DOWNLOAD_FAILED.
                    TLog.error("update download failed: " + e);
                }
                final int result = success ? DOWNLOAD_SUCCESS : DOWNLOAD_FAILED;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared in the same main-thread post that ends the download, so a new
                        // download can start only once the end has been reported.
                        sDownloading = false;
                        // The path is passed either way; onDownloadEnd uses it only on success.
                        listener.onDownloadEnd(result, file.getAbsolutePath());
                    }
                });
            }
        }, "update-download").start();
    }

    private static Intent getInstallIntent(Context context, File apk) {
        // The authority must equal a FileProvider declared in the manifest as the package name
        // plus ".fileprovider", and its paths must cover the cache dir; otherwise getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the intent to the system installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // intent starts from an application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Shows the download in a notification; when done, opens the installer (the finished
     * notification opens it too).
     */
    private static class DownloadNotifier implements DownloadListener {

        private final Context context;
        private final NotificationManager manager;
        private final DownloadNotification notification;

        DownloadNotifier(Context context, UpdateInfo info) {
            this.context = context;
            // The tag and id of every notification posted through this manager stay the same, so
            // each post updates one entry.
            this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An empty version name gives no suffix, so the title is just the app label.
            String version = TextUtils.isEmpty(info.getVersion_name()) ? "" : " " + info.getVersion_name();
            this.notification = new DownloadNotification(context, Tools.getAppLabel(context) + version);
        }

        @Override
        public void onDownloadStart() {
            // Starts an ongoing bar at 0%.
            manager.notify(Const.NOTIFY_ID, NOTIFY_ID, notification.progress(0));
        }

        @Override
        public void onDownloadStartFailed(int failCode) {
            // Any code other than START_FAILED_RUNNING gets the no-network text.
            Toast.makeText(context, failCode == START_FAILED_RUNNING ? "新版本正在下载" : "网络不可用，无法下载新版本",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadEnd(int downloadResult, String filePath) {
            // A failed download gets a final notification with no tap action, and the installer is
            // not opened.
            if (downloadResult != DOWNLOAD_SUCCESS) {
                manager.notify(Const.NOTIFY_ID, NOTIFY_ID, notification.finished(false, null));
                return;
            }
            Intent install = getInstallIntent(context, new File(filePath));
            // FLAG_IMMUTABLE is required when targeting newer Android releases.
            // FLAG_UPDATE_CURRENT refreshes an existing pending intent with request code 0 so that
            // it points to this file.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, install,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(Const.NOTIFY_ID, NOTIFY_ID, notification.finished(true, pendingIntent));
            // Opens the installer at once; tapping the finished notification opens it again.
            context.startActivity(install);
        }

        @Override
        public void onDownloadUpdate(int currentProgress) {
            // Called at most once per whole percent, on the main thread.
            manager.notify(Const.NOTIFY_ID, NOTIFY_ID, notification.progress(currentProgress));
        }
    }

    /**
     * Builds both the progress and the finished notification from one shared builder. Each state
     * therefore resets the ongoing, auto-cancel and progress settings that the other one changes.
     */
    private static class DownloadNotification extends NotificationBuilder {

        private final String title;

        DownloadNotification(Context context, String title) {
            super(context);
            this.title = title;
            setTicker(title);
            // The time is fixed at creation, so every update shows the same timestamp.
            setWhen(System.currentTimeMillis());
        }

        Notification progress(int progress) {
            setSmallIcon(android.R.drawable.stat_sys_download);
            // Ongoing with no auto-cancel, so the user cannot swipe the notification away during
            // the download.
            setOngoing(true);
            setAutoCancel(false);
            // setOnlyAlertOnce keeps the frequent progress updates from sounding or vibrating each
            // time.
            builder.setContentTitle(title)
                    .setContentText(progress + "%")
                    .setProgress(100, progress, false)
                    .setOnlyAlertOnce(true);
            return builder.build();
        }

        Notification finished(boolean success, PendingIntent installIntent) {
            setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error);
            setOngoing(false);
            // Once finished, the notification can be swiped away and clears itself when tapped.
            setAutoCancel(true);
            builder.setContentTitle(title)
                    .setContentText(success ? "下载完成，点击安装" : "下载失败")
                    .setProgress(0, 0, false);
            // A failure passes null, so no tap action is set.
            if (installIntent != null) {
                setContentIntent(installIntent);
            }
            return builder.build();
        }
    }
}
