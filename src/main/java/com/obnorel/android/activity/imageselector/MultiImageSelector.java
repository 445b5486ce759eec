/*
 * Builds and launches the image picker screen. One shared instance collects options through
 * chained setters: camera toggle, max count, single or multi mode, and preselected paths. start
 * then packs these options into an Intent for MultiImageSelectorActivity and launches it for a
 * result from an Activity or a Fragment. Before launching, start checks the image-read permission
 * for the running Android version and shows a toast instead when the permission is missing.
 * Options stay on the shared instance between uses until they are set again.
 */
package com.obnorel.android.activity.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnorel.android.R;

import java.util.ArrayList;

/**
 * 多图片选择器
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private Context mContext;

    private boolean mShowCamera = true;

    /**
     * Upper bound on how many images can be selected; it is 9 unless count() changes it.
     */
    private int mMaxCount = 9;

    // 0 = single, 1 = multi
    private int mMode = 1;

    private ArrayList<String> mOriginData;

    private static MultiImageSelector sSelector;

    private MultiImageSelector(Context context) {
        mContext = context;
    }

    /**
     * singleton
     */
    public static MultiImageSelector create(Context context) {
        // Only the first call builds the instance, so later calls keep the first Context and any
        // options already set, and a caller wanting defaults must set each option again.
        if (sSelector == null) {
            sSelector = new MultiImageSelector(context);
        }
        return sSelector;
    }

    /**
     * 显示相机
     */
    public MultiImageSelector showCamera(boolean value) {
        mShowCamera = value;
        // Each setter returns the shared instance so that calls can be chained.
        return sSelector;
    }

    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return sSelector;
    }

    public MultiImageSelector single() {
        mMode = 0;
        return sSelector;
    }

    public MultiImageSelector multi() {
        mMode = 1;
        return sSelector;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        mOriginData = images;
        return sSelector;
    }

    public void start(Activity activity, int requestCode) {
        // A missing permission is not requested here: the user only sees a toast and no activity
        // starts.
        if (hasPermission()) {
            activity.startActivityForResult(createIntent(), requestCode);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    public void start(Fragment fragment, int requestCode) {
        if (hasPermission()) {
            fragment.startActivityForResult(createIntent(), requestCode);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasPermission() {
        // Android 14 and above need both the partial-selection grant and READ_MEDIA_IMAGES, API 33
        // needs READ_MEDIA_IMAGES alone, and older versions need READ_EXTERNAL_STORAGE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        if (Build.VERSION.SDK_INT == 33) {
            // 判断是否有READ_MEDIA_IMAGES权限
            return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        // 判断是否有READ_EXTERNAL_STORAGE权限
       return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private Intent createIntent() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", mShowCamera);
        intent.putExtra("max_select_count", mMaxCount);
        // default_list is added only when preselected paths were given, so a null list sends no
        // extra at all.
        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        intent.putExtra("select_count_mode", mMode);
        return intent;
    }
}
