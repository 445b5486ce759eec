/*
 * Fragment that shows the device's JPEG and PNG images in a three-column grid for picking, with an
 * optional camera cell at grid position 0. newInstance puts its settings in the arguments, and
 * initViews reads them before it builds the grid and starts loading. The chosen paths go to the
 * host through Callback: onSelectChanged after a change to the multi-mode selection, and
 * onSelectDone when picking ends. The adapter draws from mImages, mSelected, mMode and
 * mShowCamera, so changes to mImages and mSelected are followed by notifyDataSetChanged. Camera
 * capture goes through the generated permissions dispatcher, and both the camera and the preview
 * screen return through onActivityResult.
 */
package com.obnorel.android.activity.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.imageselector.bean.Image;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseFragment;
import com.midatia.common.kit.utils.TDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import icepick.State;

/**
 * Grid of the device's images, newest first, with an optional camera cell in front. Single mode
 * returns the tapped image; multi mode ticks images with the check mark and previews them in
 * ShowImagesActivity. The host activity implements Callback.
 */
@RuntimePermissions
public class MultiImageSelectorFragment extends MBaseFragment {

    /**
     * Same key strings as the hosting activity's extras, so the values pass through unchanged.
     */
    private static final String ARG_MAX_COUNT = "max_select_count";
    private static final String ARG_MODE = "select_count_mode";
    private static final String ARG_SHOW_CAMERA = "show_camera";
    private static final String ARG_DEFAULT_LIST = "default_list";

    /**
     * Request codes that let onActivityResult tell a camera result from a preview result.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PREVIEW = 101;

    /**
     * Implemented by the host. onAttach keeps it only when the context implements it, so every
     * call to it checks for null first.
     */
    public interface Callback {
        void onSelectChanged(ArrayList<String> selected);

        void onSelectDone(ArrayList<String> selected);
    }

    private int mMaxCount;
    private int mMode;
    private boolean mShowCamera;
    /**
     * Paths in the order they were picked; the grid's check marks are found with contains on this
     * list.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Empty until LoadImagesTask finishes, so at first the grid holds only the camera cell, if
     * that is shown.
     */
    private ArrayList<Image> mImages = new ArrayList<>();
    private ImageGridAdapter mAdapter;
    /** Kept in the saved state: the camera app may outlive this screen (rotation, process death). */
    @State File mCameraFile;
    private Callback mCallback;

    /**
     * The selection list goes into the arguments as it is; initViews copies it, so the fragment's
     * later changes do not reach the caller's list.
     */
    public static MultiImageSelectorFragment newInstance(int maxCount, int mode, boolean showCamera, ArrayList<String> selected) {
        MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX_COUNT, maxCount);
        args.putInt(ARG_MODE, mode);
        args.putBoolean(ARG_SHOW_CAMERA, showCamera);
        args.putStringArrayList(ARG_DEFAULT_LIST, selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_multi_image_selector;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Defaults match the activity's: a limit of 9, multi mode and the camera cell shown.
            mMaxCount = args.getInt(ARG_MAX_COUNT, 9);
            mMode = args.getInt(ARG_MODE, 1);
            mShowCamera = args.getBoolean(ARG_SHOW_CAMERA, true);
            ArrayList<String> selected = args.getStringArrayList(ARG_DEFAULT_LIST);
            if (selected != null) {
                mSelected = new ArrayList<>(selected);
            }
        }
        GridView grid = (GridView) view.findViewById(R.id.grid);
        mAdapter = new ImageGridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                clickItem(position);
            }
        });
        // The task receives the application context for its query, and it checks isAdded before it
        // writes any result into the fragment.
        new LoadImagesTask(requireContext().getApplicationContext()).execute();
    }

    /**
     * When the camera is shown, position 0 is the camera and image positions shift down by one;
     * for example, grid position 3 is mImages index 2.
     */
    private void clickItem(int position) {
        if (mShowCamera) {
            if (position == 0) {
                // In multi mode the camera is refused at the limit, because its photo would be
                // added to the current picks.
                if (mMode == 1 && mSelected.size() >= mMaxCount) {
                    Application.showToastShort(getString(R.string.tip_out_of_limit));
                    return;
                }
                // The generated dispatcher calls showCameraAction straight away when CAMERA is
                // already granted, and otherwise asks for it first.
                MultiImageSelectorFragmentPermissionsDispatcher.showCameraActionWithPermissionCheck(this);
                return;
            }
            position--;
        }
        // This guards against a position that has no image behind it.
        if (position < 0 || position >= mImages.size()) return;
        // Single mode finishes at once with the tapped path. Multi mode opens the preview instead,
        // and ticking happens only through the check mark.
        if (mMode == 0) {
            ArrayList<String> result = new ArrayList<>();
            result.add(mImages.get(position).path);
            if (mCallback != null) mCallback.onSelectDone(result);
        } else {
            // The preview receives every image, the current picks, the tapped index and the limit,
            // and it answers under REQUEST_PREVIEW.
            ShowImagesActivity.showImage(this, mImages, mSelected, position, mMaxCount, REQUEST_PREVIEW);
        }
    }

    /**
     * Removes a path that is already picked, or adds a new one while below the limit. At the limit
     * it only shows a toast, and it neither redraws nor reports.
     */
    private void toggleSelected(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else {
            if (mSelected.size() >= mMaxCount) {
                Application.showToastShort(getString(R.string.tip_out_of_limit));
                return;
            }
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        if (mCallback != null) mCallback.onSelectChanged(mSelected);
    }

    //************************拍照******************************

    /**
     * Below API 29 the photo goes to the app cache dir, from 29 on to the app's external Pictures
     * dir; either way the camera app writes it through the "<package>.fileprovider" authority.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void showCameraAction() {
        Context context = requireContext();
        if (Build.VERSION.SDK_INT < 29) {
            mCameraFile = new File(Constants.getCacheDir(context), System.currentTimeMillis() + ".jpg");
        } else {
            mCameraFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        }
        // The folder must exist before the camera app can write the photo into it.
        mCameraFile.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent, which leads to the
        // toast branch.
        if (camera.resolveActivity(context.getPackageManager()) != null) {
            Uri cameraUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);
            // Write access to the content URI is granted to each app that can handle the capture
            // intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(camera, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            Application.showToastShort("没有可用的相机");
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    public void showRationaleForCamera(PermissionRequest request) {
        // The request is passed to the base fragment's rationale dialog.
        showRationaleDialog(R.string.tip_request_get_camera_permission, request, null);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void onCameraDenied() {
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    /**
     * A permanent refusal shows the same toast as a single denial.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void onCameraNeverAskAgain() {
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher turns the grant result into a call to showCameraAction or to
        // one of the handlers above.
        MultiImageSelectorFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A new photo is announced to the gallery and returned at once with the current selection.
     * Back from the preview brings its edited selection; its done button also returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // The file is checked as well, because mCameraFile is restored from saved state and
            // the camera may not have written to it.
            if (resultCode == Activity.RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
                // The scan broadcast adds the new photo to the media store, so later loads of the
                // grid list it.
                requireContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mCameraFile)));
                // Single mode returns only the photo. Multi mode appends it to the current picks,
                // so two picks plus the photo return three paths. The limit was checked before the
                // camera opened.
                ArrayList<String> result = mMode == 0 ? new ArrayList<String>() : new ArrayList<>(mSelected);
                result.add(mCameraFile.getAbsolutePath());
                if (mCallback != null) mCallback.onSelectDone(result);
            } else if (mCameraFile != null && mCameraFile.exists()) {
                // On cancel or failure, any file left at that path is deleted.
                mCameraFile.delete();
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            // The preview's list replaces the selection whole rather than being merged into it.
            ArrayList<String> selected = data.getStringArrayListExtra(ShowImagesActivity.KEY_RESULT_LIST);
            if (selected != null) {
                mSelected = new ArrayList<>(selected);
                mAdapter.notifyDataSetChanged();
                if (mCallback != null) mCallback.onSelectChanged(mSelected);
            }
            // The preview's done flag ends picking only when something is selected; with an empty
            // selection the grid stays open.
            if (data.getBooleanExtra(ShowImagesActivity.KEY_DONE, false) && mSelected.size() > 0) {
                if (mCallback != null) mCallback.onSelectDone(mSelected);
            }
        }
    }

    //************************图片列表******************************

    /**
     * Reads jpeg and png images from the media store, newest first, off the main thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, ArrayList<Image>> {
        private final Context context;

        LoadImagesTask(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<Image> doInBackground(Void... voids) {
            ArrayList<Image> images = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Only the file path column is requested, so column 0 below is the path.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose path is null, or whose file no longer exists, are skipped.
                        if (path != null && new File(path).exists()) {
                            images.add(new Image(path));
                        }
                    }
                }
            } catch (Exception e) {
                // On a query error the images read so far, possibly none, are still returned.
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, on both the normal path and the error path.
                if (cursor != null) cursor.close();
            }
            return images;
        }

        @Override
        protected void onPostExecute(ArrayList<Image> images) {
            // The task may finish after the fragment has been detached, and then its result is
            // dropped.
            if (!isAdded()) return;
            mImages = images;
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ImageGridAdapter extends BaseAdapter {
        /**
         * Cells are square, a third of the screen width with integer division; on a screen 1080 px
         * wide each cell is 360 px.
         */
        private final int itemSize = TDevice.getScreenWidth() / 3;

        @Override
        public int getCount() {
            // One extra cell is counted for the camera when it is shown.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // This undoes the camera shift; a null result marks the camera cell, and getView
            // relies on that.
            if (mShowCamera) position--;
            return position >= 0 && position < mImages.size() ? mImages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_image_selector, parent, false);
                // The size is set only when a cell is inflated; recycled cells keep it.
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
            TextView camera = (TextView) convertView.findViewById(R.id.tv_camera);
            final Image item = (Image) getItem(position);
            // The camera cell hides the image and check views that a recycled image cell may have
            // left visible.
            if (item == null) {
                camera.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                check.setVisibility(View.GONE);
                return convertView;
            }
            camera.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Glide.with(MultiImageSelectorFragment.this).load(new File(item.path)).centerCrop().into(image);
            if (mMode == 1) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(mSelected.contains(item.path) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
                // The listener is set again on each bind, so a recycled cell toggles the image it
                // now shows, not the one it showed before.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelected(item.path);
                    }
                });
            } else {
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
