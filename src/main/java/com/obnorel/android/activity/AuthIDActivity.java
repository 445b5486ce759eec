/*
 * Lets the signed-in user fill in an identity verification form with name, phone, position and
 * company, attach an image, and submit it through the presenter. The image comes from the camera
 * or the gallery and is copied into the cache directory. If its rotation degree is non-zero it is
 * rotated in the background, then it is previewed at once and handed to OSS for upload. The local
 * path stays in mPendingPath until a success or error event carrying the same path arrives on the
 * main thread. Each loaded record goes through executeOnLoadInfo, which picks an editable,
 * read-only or rejected layout. clickImage and clickSubmit use that record and mPendingPath to
 * decide whether the user may act, and camera access goes through the permissions dispatcher,
 * which calls back into pickFromCamera or the denial handlers.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChooseImageFromDialog;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.IDAuthPresenter;
import com.obnorel.android.mvp.user.IDAuthPresenterImpl;
import com.obnorel.android.mvp.user.IDAuthView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.ImageUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

import icepick.State;

public class AuthIDActivity extends MBaseActivity<IDAuthView, IDAuthPresenter> implements IDAuthView {

    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_PERMISSION_CAMERA = 1;

    EditText mEtRealName;
    EditText mEtMobile;
    EditText mEtPosition;
    EditText mEtCompany;
    ImageView mIvPic;
    ImageView mIvImageUploadStatus;
    ProgressBar mPbUploading;
    TextView mTvNickname;


    TextView mTvLabelLicense;
    View blTip;
    View authTip;
    TextView mTvReason;

    View mBtnSubmit;
    /** Kept in the saved state: the camera app may outlive this screen (rotation, process death). */
    @State File mCameraFile;
    /**
     * Local path of the image now uploading. While it is non-empty, picking and submitting are
     * blocked, and only upload events carrying this exact path are applied.
     */
    private String mPendingPath;
    /**
     * URL and media id of the last upload reported as done. An empty URL at submit time is
     * accepted only when the loaded record already has a license image.
     */
    private String serverImage;
    private long serverImageId;

    /**
     * Last record passed to executeOnLoadInfo, or null before the first load or when none exists.
     * It chooses the layout and the lock in clickImage.
     */
    private IDAuthInfo mData;
    /**
     * Banner explaining the camera permission request. It is shown only while the permission is
     * missing, and it is hidden when tapped and by each permission outcome.
     */
    private View lyPermissionInfo;

    private TextView tvPermissionInfo;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("身份认证");
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });
        mTvNickname = findViewById(R.id.tv_nickname);
        mEtRealName = findViewById(R.id.et_realname);
        mEtMobile = findViewById(R.id.et_mobile);
        mEtPosition = findViewById(R.id.et_position);
        mEtCompany = findViewById(R.id.et_company);
        mIvPic = findViewById(R.id.pic);
        blTip = findViewById(R.id.tv_bl_tip);
        mTvLabelLicense = findViewById(R.id.tv_label_license);
        mIvImageUploadStatus = findViewById(R.id.iv_status);
        mPbUploading = findViewById(R.id.pb_uploading);
        authTip = findViewById(R.id.tv_auth_tip);
        mTvReason = findViewById(R.id.tv_reason);
        mBtnSubmit = findViewById(R.id.tv_submit);
        User user = Application.getCurrentUser();
        if (user != null) {
            mTvNickname.setText(user.getNickname());
        }
        // Asks the base class to refresh. The overridden requestData below is where the presenter
        // is asked for the record, whose answer reaches executeOnLoadInfo.
        refresh(true);
    }

    @Override
    protected void requestData(int page, boolean refresh, boolean isShowDialog) {
        super.requestData(page, refresh, isShowDialog);
        // The refresh flag is passed to the presenter unchanged.
        presenter.requestIDAuthInfo(refresh);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_id_auth;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @NonNull
    @Override
    public IDAuthPresenter createPresenter() {
        return new IDAuthPresenterImpl();
    }

    /**
     * Picking is blocked while the record is locked (white-listed and pending with a create time,
     * or approved), matching the read-only branch of executeOnLoadInfo. It is also blocked while an
     * upload is still pending, so only one path is tracked at a time.
     */
    public void clickImage(View view) {
        if (mData != null
                && ((mData.isIs_user_white() && !TextUtils.isEmpty(mData.getCreate_time()) && mData.getState() == 0) || mData.getState() == 1)) {
            return;
        }
        if (!TextUtils.isEmpty(mPendingPath)) {
            return;
        }
        // Option 0 opens the camera and option 1 the gallery. Any other value does nothing.
        new ChooseImageFromDialog(this, new ChooseImageFromDialog.OptionListener() {
            @Override
            public void onOptionClick(int type) {
                switch (type) {
                    case 0:
                        pickCameraWithPermission();
                        break;
                    case 1:
                        pickImage();
                        break;
                }
            }
        }).show();
    }

    public void clickSubmit(View view) {
        // Values are trimmed, so whitespace-only input counts as empty. Fields are checked in form
        // order and checking stops at the first empty one, which shows its hint as a toast and
        // gets focus and the keyboard.
        String realName = mEtRealName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String position = mEtPosition.getText().toString().trim();
        String company = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            Application.showToastShort(mEtRealName.getHint().toString());
            mEtRealName.requestFocus();
            TDevice.showSoftKeyboard(mEtRealName);
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Application.showToastShort(mEtMobile.getHint().toString());
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            return;
        }
        if (TextUtils.isEmpty(position)) {
            Application.showToastShort(mEtPosition.getHint().toString());
            mEtPosition.requestFocus();
            TDevice.showSoftKeyboard(mEtPosition);
            return;
        }
        if (TextUtils.isEmpty(company)) {
            Application.showToastShort(mEtCompany.getHint().toString());
            mEtCompany.requestFocus();
            TDevice.showSoftKeyboard(mEtCompany);
            return;
        }
        // While an upload is pending, serverImage still holds the previous result, so the upload
        // has to finish before submitting.
        if (!TextUtils.isEmpty(mPendingPath)) {
            Application.showToastShort("图片上传中，请稍候");
            return;
        }
        // A fresh upload is needed only when the record has no license image. For example, a
        // rejected record that has an image may resubmit with serverImage null and serverImageId
        // 0, with mData passed along.
        if (TextUtils.isEmpty(serverImage)) {
            if (mData == null || mData.getLicense_img() == null) {
                Application.showToastShort(R.string.tip_upload_bl_image);
                return;
            }
        }

        presenter.requestSubmit(realName, mobile, position, company, serverImage, serverImageId, mData);
    }

    private void pickCameraWithPermission() {
        // The banner shows only while the permission is missing. Whichever path the dispatcher
        // then takes ends in a callback that hides it again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_camera_desc);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
        }
        // When the permission is granted the dispatcher calls pickFromCamera directly; otherwise
        // it shows the rationale or the system prompt.
        AuthIDActivityPermissionsDispatcher.pickFromCameraWithPermissionCheck(this);
    }

    public void showRationaleForCamera(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        // The banner is hidden first, and the request and banner are handed to showRationaleDialog
        // so the dialog can proceed or cancel.
        showRationaleDialog(R.string.tip_request_get_camera_permission, request, lyPermissionInfo);
    }

    public void onCameraDenied() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    public void onCameraNeverAskAgain() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher checks its own request code and calls pickFromCamera or one of the denial
        // handlers.
        AuthIDActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void pickFromCamera() {
        lyPermissionInfo.setVisibility(View.GONE);
        // A millisecond timestamp gives each shot its own file name, for example 1234567890123.jpg
        // in the cache directory.
        mCameraFile = new File(Constants.getCacheDir(this), System.currentTimeMillis() + ".jpg");
        mCameraFile.getParentFile().mkdirs(); // 创建父目录
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 34 a missing camera app is reported right away. From API 34 on, the intent is
        // launched anyway, and a missing handler shows up as the ActivityNotFoundException caught
        // below.
        if (openCameraIntent.resolveActivity(getPackageManager()) == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Application.showToastShort("不支持拍照");
        } else {
            try {
                // The authority has to match a FileProvider declared as the package name plus
                // .fileprovider, and the file has to lie within that provider's configured paths.
                Uri imageUri = FileProvider.getUriForFile(
                        this, getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);

                // Write access is granted to each app that can handle the capture intent, so
                // whichever one the user picks may store into the URI.
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(openCameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // the camera writes the photo to this uri
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Application.showToastShort("不支持拍照");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns without touching any state, so mPendingPath and
        // serverImage keep their values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // If the camera app saved nothing, the file is missing and nothing is uploaded.
                if (mCameraFile != null && mCameraFile.exists()) {
                    // A non-zero degree, for example 90, is corrected in the background before
                    // upload. A degree of 0 uploads the file directly.
                    int degree = ImageUtils.getBitmapDegree(mCameraFile.getAbsolutePath());
                    if (degree != 0) {
                        new RotateBitmapTask(degree).execute();
                    } else {
                        uploadImage(mCameraFile.getAbsolutePath());
                    }
                }
                break;
            case REQUEST_CODE_IMAGE:
                // The picked content is copied into a cache file with a random name, so the upload
                // always works on a plain file path whatever URI the gallery returned.
                File picFile = new File(Constants.getCacheDir(this), UUID.randomUUID().toString() + ".jpg");
                picFile.getParentFile().mkdirs();
                if (data.getData() != null) {
                    InputStream inputStream = null;
                    // Read or copy failures are only logged. No upload starts and mPendingPath
                    // stays as it was.
                    try {
                        inputStream = getContentResolver().openInputStream(data.getData());
                        FileUtils.saveFile(picFile, inputStream);
                        uploadImage(picFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Rotates the camera photo off the main thread and writes it back to the same file, then
     * starts the upload. A wait dialog covers the run.
     */
    private class RotateBitmapTask extends AsyncTask<Void, Void, Void> {

        private int degree;

        public RotateBitmapTask(int degree) {
            this.degree = degree;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Decodes mCameraFile with the 1000 and 1000 arguments, rotates the bitmap by degree,
            // and saves it back over the same path at quality 100. A save failure is only logged.
            Bitmap bitmap = ImageUtils.decodeFile(mCameraFile,
                    1000, 1000);
            bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
            try {
                ImageUtils.saveImageToSD(mCameraFile.getAbsolutePath(), bitmap, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideWaitDialog();
            // Back on the main thread the file is checked again, because the upload reads it from
            // this path.
            if (mCameraFile != null && mCameraFile.exists()) {
                uploadImage(mCameraFile.getAbsolutePath());
            }
        }
    }

    private void uploadImage(String path) {
        // Setting mPendingPath before uploadFile ensures an event for this path is recognised. The
        // preview shows the local file at once, and the status icon and tip stay hidden until that
        // event arrives.
        mPbUploading.setVisibility(View.VISIBLE);
        mPendingPath = path;
        mIvImageUploadStatus.setVisibility(View.GONE);
        blTip.setVisibility(View.GONE);
        ImageDisplay.display(mIvPic, path);
        OSS.uploadFile(this, path);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Events for any other path are ignored. On a match, the URL and media id used by
        // clickSubmit are stored, and the pending path is cleared so picking and submitting work
        // again.
        if (event.getResult().file.equals(mPendingPath)) {
            serverImage = event.getResult().url;
            serverImageId = event.getResult().mediaId;
            mPbUploading.setVisibility(View.GONE);
            mPendingPath = null;
            mIvImageUploadStatus.setVisibility(View.VISIBLE);
            mIvImageUploadStatus.setImageResource(R.mipmap.ic_upload_success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        if (event == null) {
            return;
        }
        // On a matching error the previous serverImage and serverImageId are kept, so a later
        // submit still sends any image uploaded earlier.
        if (event.getPath().equals(mPendingPath)) {
            mPbUploading.setVisibility(View.GONE);
            mPendingPath = null;
            mIvImageUploadStatus.setVisibility(View.VISIBLE);
            mIvImageUploadStatus.setImageResource(R.mipmap.ic_upload_error);
        }
    }

    private void pickImage() {
        // Without the gallery flag a confirmation dialog appears first. Confirming calls
        // setAllowGallery(true) before opening the gallery, while cancel opens nothing.
        if (Application.hasAllowGallery()) {
            goGallery();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.pick_gallery_permission_tip);
            builder.setNegative(R.string.cancel, null);
            builder.setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Application.setAllowGallery(true);
                    goGallery();
                }
            });
            builder.show();
        }
    }

    private void goGallery() {
        try {
            Intent gallIntent = new Intent(Intent.ACTION_PICK);
            gallIntent.setType("image/*");
            // With no app to handle the pick, the exception is only logged and nothing opens.
            startActivityForResult(gallIntent, REQUEST_CODE_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void executeOnLoadInfo(IDAuthInfo info) {
        mData = info;
        // No record, or a record that is not white-listed in state 0, gives an editable blank form
        // with the phone field prefilled from the current user.
        if (mData == null || (!mData.isIs_user_white() && mData.getState() == 0)) {
            setActionBarTitle("身份认证");
            mEtRealName.setEnabled(true);
            mEtMobile.setEnabled(true);
            mEtPosition.setEnabled(true);
            mEtCompany.setEnabled(true);

            mEtRealName.setText("");
            mEtMobile.setText(Application.getCurrentUser().getTel());
            mEtPosition.setText("");
            mEtCompany.setText("");

            ImageDisplay.clearImage(mIvPic);
            mIvPic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);

            blTip.setVisibility(View.VISIBLE);
            mIvImageUploadStatus.setVisibility(View.GONE);
            mTvLabelLicense.setText(R.string.id_upload_info);

            mBtnSubmit.setVisibility(View.VISIBLE);
            authTip.setVisibility(View.VISIBLE);
            mTvReason.setVisibility(View.GONE);
        } else if ((!TextUtils.isEmpty(mData.getCreate_time()) && mData.getState() == 0) || mData.getState() == 1) {
            mEtRealName.setText(mData.getRealname());
            mEtMobile.setText(mData.getTel());
            mEtPosition.setText(mData.getPosition());
            mEtCompany.setText(mData.getCompany());

            mEtRealName.setEnabled(false);
            mEtMobile.setEnabled(false);
            mEtPosition.setEnabled(false);
            mEtCompany.setEnabled(false);


            // A stored image is shown from its compressed URL. Without one, the add-image
            // placeholder comes back.
            if (mData.getLicense_img() != null) {
                ImageDisplay.display(mIvPic, mData.getLicense_img().getCompress_file_url());
                mIvPic.setBackgroundResource(R.color.transparent);
                mTvLabelLicense.setText(R.string.id_bussiness_lisence);
            } else {
                ImageDisplay.clearImage(mIvPic);
                mIvPic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
                mTvLabelLicense.setText(R.string.id_upload_info);
            }

            blTip.setVisibility(View.GONE);
            mIvImageUploadStatus.setVisibility(View.GONE);

            mBtnSubmit.setVisibility(View.GONE);
            authTip.setVisibility(View.GONE);

            // 审核中
            if (mData.getState() == 0) {
                setActionBarTitle("身份认证(审核中)");
                mTvReason.setVisibility(View.GONE);
            } else if (mData.getState() == 1) {
                setActionBarTitle("身份认证(已认证)");
                mTvReason.setVisibility(View.GONE);
            }
        } else if (mData.getState() == -1) {
            setActionBarTitle("身份认证(认证失败)");
            mEtRealName.setText(mData.getRealname());
            mEtMobile.setText(mData.getTel());
            mEtPosition.setText(mData.getPosition());
            mEtCompany.setText(mData.getCompany());

            mEtRealName.setEnabled(true);
            mEtMobile.setEnabled(true);
            mEtPosition.setEnabled(true);
            mEtCompany.setEnabled(true);


            if (mData.getLicense_img() != null) {
                ImageDisplay.display(mIvPic, mData.getLicense_img().getCompress_file_url());
                mIvPic.setBackgroundResource(R.color.transparent);
                mTvLabelLicense.setText(R.string.id_bussiness_lisence);
            } else {
                ImageDisplay.clearImage(mIvPic);
                mIvPic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
                mTvLabelLicense.setText(R.string.id_upload_info);
            }

            blTip.setVisibility(View.GONE);
            mIvImageUploadStatus.setVisibility(View.GONE);

            mBtnSubmit.setVisibility(View.VISIBLE);
            authTip.setVisibility(View.VISIBLE);

            mTvReason.setText("失败原因：" + mData.getReject_reason());
            mTvReason.setVisibility(View.VISIBLE);
        }
        // In every case the cursor is moved to the end of the name text.
        mEtRealName.setSelection(mEtRealName.getText().toString().length());
    }

    @Override
    public void executeOnSubmitSuccess() {
        Application.showToastShort("已提交认证，请您耐心等待~");
        // Reloads the record, so the layout follows whatever state the server now reports.
        refresh(true);
    }
}
