/*
 * Lets the user set an avatar and a nickname, either as an onboarding step or, when KEY_UPDATE is
 * true, from an update screen that also shows the invite code, ID and designer verification and
 * account logoff. An avatar comes from the camera or the gallery. A camera shot is rotated in the
 * background when ImageUtils reports a non-zero degree. The image is then cropped and uploaded
 * through OSS. mPendingPath marks the one upload in flight: upload events for other paths are
 * ignored, and a new pick is refused until the upload ends. Once the avatar URL is known, nickname
 * changes are sent to the presenter, and the executeOn methods update the screen.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChooseImageFromDialog;
import com.obnorel.android.api.result.MeCenterInfoResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.User;
import com.obnorel.android.mvp.user.CompleteUserInfoPresenter;
import com.obnorel.android.mvp.user.CompleteUserInfoPresenterImpl;
import com.obnorel.android.mvp.user.CompleteUserInfoView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.ImageUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

import icepick.State;

/**
 * Implements its own view interface, so the presenter built by createPresenter can call back into
 * the executeOn methods below.
 */
public class CompleteUserInfoActivity extends MBaseActivity<CompleteUserInfoView, CompleteUserInfoPresenter>
        implements CompleteUserInfoView {


    /**
     * Boolean intent extra. True opens update mode; absent or false means onboarding mode.
     */
    public static final String KEY_UPDATE = "key_update";

    /**
     * URL of the current avatar, seeded from the signed-in user and replaced after each matching
     * upload. While it is empty, every nickname submission is refused with an avatar prompt.
     */
    private String mAvatarUrl;
    /**
     * Media id from the last successful upload. It stays 0 when the avatar came from the stored
     * user.
     */
    private long avatarId;

    /**
     * These codes tell apart the five startActivityForResult callers in onActivityResult. They
     * only need to differ from each other.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_CODE_AUTH = 4;
    private static final int REQUEST_CODE_AUTH_DESIGNER = 5;
    /** Kept in the saved state: the camera app may outlive this screen (rotation, process death). */
    @State File mCameraFile;
    TextView mTvNickname;
    ImageView mIvAvatar;
    ProgressBar mProgressBar;
    TextView mTvTip;
    TextView mBtnOk;
    View lyVerify;
    View splitBottom;
    TextView mTvAuth;
    ImageView mIvAuth;
    private View lyInviteCode;
    TextView mTvInviteCode;
    View lyDesignVerify;
    TextView mTvDesignAuth;
    View lyLogOff;
    /**
     * The dialog that is open now and its text field. A generated nickname is written into etNick
     * only while this dialog is showing.
     */
    private CustomDialog mNickDialog;
    private EditText etNick;

    /**
     * Read once in init from KEY_UPDATE. It decides which rows are shown, whether skip navigates
     * away, and what happens after a successful update.
     */
    private boolean fromUpdate;

    /**
     * Local path of the cropped image being uploaded, or null when no upload is running. Upload
     * events are matched against it by path.
     */
    private String mPendingPath;

    /**
     * Banner that explains the camera permission. It is shown while permission is pending, and
     * hidden on every outcome or when tapped.
     */
    private TextView tvPermissionInfo;
    private View lyPermissionInfo;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_complete_user_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });

        mTvNickname = findViewById(R.id.tv_nickname);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvTip = findViewById(R.id.tv_tip);
        mBtnOk = findViewById(R.id.btn_ok);
        lyVerify = findViewById(R.id.ly_verify);
        splitBottom = findViewById(R.id.split_bottom);
        mTvAuth = findViewById(R.id.tv_auth);
        mIvAuth = findViewById(R.id.iv_id_auth);

        lyInviteCode = findViewById(R.id.ly_invite_code);
        mTvInviteCode = findViewById(R.id.tv_invite_code);

        lyDesignVerify = findViewById(R.id.ly_verify_design);
        mTvDesignAuth = findViewById(R.id.tv_design_auth);

        lyLogOff = findViewById(R.id.ly_logoff);

        // Onboarding mode offers skip and the start button and hides the verification, invite and
        // logoff rows. Update mode does the reverse.
        fromUpdate = getIntent().getBooleanExtra(KEY_UPDATE, false);
        if (!fromUpdate) {
            setActionBarRight(R.string.skip);
            mBtnOk.setText(R.string.start_travel);
            mBtnOk.setVisibility(View.VISIBLE);
            lyInviteCode.setVisibility(View.GONE);
            lyVerify.setVisibility(View.GONE);
            lyDesignVerify.setVisibility(View.GONE);
            splitBottom.setVisibility(View.GONE);
            lyLogOff.setVisibility(View.GONE);
        } else {
            // Empty right text leaves no visible action. onActionRightClick also ignores taps in
            // this mode.
            setActionBarRight("");
            mBtnOk.setVisibility(View.GONE);
            lyInviteCode.setVisibility(View.VISIBLE);
            lyVerify.setVisibility(View.VISIBLE);
            splitBottom.setVisibility(View.VISIBLE);
            lyDesignVerify.setVisibility(View.VISIBLE);
            lyLogOff.setVisibility(View.VISIBLE);
        }
        // 设置 Toolbar 标题
        setActionBarTitle(R.string.complete_info_title);

        User user = Application.getCurrentUser();
        if (user != null) {
            mAvatarUrl = user.getAvatar();
            ImageDisplay.displayAvatar(mIvAvatar, user.getAvatar(), R.mipmap.ic_add_avatar);
            mTvNickname.setText(user.getNickname());
        } else {
            ImageDisplay.displayAvatar(mIvAvatar, "", R.mipmap.ic_add_avatar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取是否认证
        presenter.requestIDAuthInfo();
        // 获取设计师是否认证
        presenter.requestDesignAuthInfo();
        // 获取用户中心信息
        presenter.requestUserCenter();
    }

    @Override
    protected void onActionRightClick(View view) {
        // Skip applies only in onboarding mode: it goes to the main screen without saving and
        // closes this one.
        super.onActionRightClick(view);
        if (!fromUpdate) {
            ActivityHelper.goMain(this);
            finish();
        }
    }

    @Override
    public CompleteUserInfoPresenter createPresenter() {
        return new CompleteUserInfoPresenterImpl();
    }


    /**
     * Builds a fresh dialog each time, prefilled with the displayed nickname and the cursor at the
     * end. On confirm, the avatar check runs before the nickname check.
     */
    public void clickNickname(View view) {
        View llNickName = inflateView(R.layout.dialog_update_nickname);

        // Closing the old dialog keeps only one open, so etNick always refers to the visible
        // field.
        if (mNickDialog != null)
            mNickDialog.dismiss();

        etNick = llNickName.findViewById(R.id.et_nickname);
        etNick.setText(mTvNickname.getText());
        if (etNick.getText() != null)
            etNick.setSelection(etNick.getText().toString().length());   //将光标移至文字末尾

        // Asks the presenter for a nickname; executeOnGenerateNickname puts it into this dialog's
        // field.
        llNickName.findViewById(R.id.btn_generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompleteUserInfoActivity.this.clickGenerate(v);
            }
        });

        mNickDialog = new CustomDialog.Builder(this).setTitle("设置昵称")
                .setContentView(llNickName)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Trimmed, so input of only spaces counts as empty and the field's hint is
                        // shown as the toast.
                        String etNickname = etNick.getText().toString().trim();
                        if (TextUtils.isEmpty(mAvatarUrl)) {
                            // Without a URL, a pending path means an upload is still running, so
                            // the user is told to wait instead of being asked to upload.
                            if (!TextUtils.isEmpty(mPendingPath)) {
                                Application.showToastShort(getString(R.string.tip_uploading_avatar));
                            } else
                                Application.showToastShort(getString(R.string.tip_upload_avatar));
                        } else {
                            if (TextUtils.isEmpty(etNickname)) {
                                Application.showToastShort(etNick.getHint().toString());
                                return;
                            }
                            presenter.requestUpdateUserInfo(mAvatarUrl, avatarId, etNickname);
                        }
                    }
                })
                .create();
        mNickDialog.show();

    }

    public void clickInviteCode(View view) {
        MyInviteCodeActivity.goMyInviteCode(this);
    }

    public void clickVerify(View view) {
        ActivityHelper.goIdAuth(this, REQUEST_CODE_AUTH);
    }

    public void clickDesignVerify(View view) {
        ActivityHelper.goDesignerAuth(this, REQUEST_CODE_AUTH_DESIGNER);
    }

    public void clickGenerate(View view) {
        presenter.requestGenerate();
    }

    /**
     * Same checks as the dialog's confirm button, but this one reads the nickname already shown on
     * screen.
     */
    public void clickOk(View view) {
        if (TextUtils.isEmpty(mAvatarUrl)) {
            if (!TextUtils.isEmpty(mPendingPath)) {
                Application.showToastShort(getString(R.string.tip_uploading_avatar));
            } else
                Application.showToastShort(getString(R.string.tip_upload_avatar));
        } else {
            String nickname = mTvNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                Application.showToastShort(mTvNickname.getHint().toString());
                return;
            }
            presenter.requestUpdateUserInfo(mAvatarUrl, avatarId, nickname);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化的操作放在了 init(Bundle savedInstanceState) 方法中
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void clickAvatar(View view) {
        // A pick is refused while an upload is pending. Otherwise a second crop could replace
        // mPendingPath, and the first upload's events would be dropped.
        if (!TextUtils.isEmpty(mPendingPath)) {
            return;
        }
        ChooseImageFromDialog imageFromDialog = new ChooseImageFromDialog(this, new ChooseImageFromDialog.OptionListener() {
            @Override
            public void onOptionClick(int whichButton) {
                // Option 0 opens the camera and option 1 the gallery; any other value does
                // nothing.
                switch (whichButton) {
                    case 0: // 拍照
                        CompleteUserInfoActivity.this.pickCameraWithPermission();
                        break;
                    case 1: // 相册
                        CompleteUserInfoActivity.this.pickImage();
                        break;
                }
            }
        });
        imageFromDialog.show();
    }


    @Override
    public void executeOnGenerateNickname(String nickname) {
        // A nickname that arrives after the dialog has closed is dropped.
        if (mNickDialog != null && mNickDialog.isShowing() && etNick != null) {
            etNick.setText(nickname);
            etNick.setSelection(etNick.getText().toString().length());
            etNick.requestFocus();
        }
    }

    @Override
    public void executeOnUpdateSuccess(String nickname) {
        mTvNickname.setText(nickname);
        // In update mode, the caller gets RESULT_OK and the dialog closes while the screen stays
        // open. In onboarding mode, the screen moves to main and finishes.
        if (fromUpdate) {
            setResult(Activity.RESULT_OK);
            if (mNickDialog != null)
                mNickDialog.dismiss();
        } else {
            ActivityHelper.goMain(CompleteUserInfoActivity.this);
            finish();
        }
    }

    @Override
    public void executeOnLoadInfo(IDAuthInfo info) {
        // A null info shows the not-verified state. A state outside -1, 0 and 1 leaves the current
        // text and icon unchanged.
        if (info == null) {
            mIvAuth.setImageResource(R.mipmap.ic_identity_authentication_no);
            mTvAuth.setText("未认证");
        } else {
            switch (info.getState()) {
                case -1: // 认证失败
                    mTvAuth.setText("认证失败");
                    mIvAuth.setImageResource(R.mipmap.ic_identity_authentication_no);
                    break;
                case 0: // 审核中
                    // State 0 with an empty create time is treated as never submitted and shown as
                    // not verified. With a create time, it is shown as under review.
                    if (!TextUtils.isEmpty(info.getCreate_time())) {
                        mTvAuth.setText("审核中");
                        mIvAuth.setImageResource(R.mipmap.ic_identity_authentication_no);
                    } else {
                        mIvAuth.setImageResource(R.mipmap.ic_identity_authentication_no);
                        mTvAuth.setText("未认证");
                    }
                    break;
                case 1: // 已认证
                    mTvAuth.setText("已认证");
                    mIvAuth.setImageResource(R.mipmap.ic_identity_authentication_yes);
                    break;
            }
        }
    }

    @Override
    public void executeOnLoadDesignInfo(IDAuthInfo info) {
        if (info == null) {
            mTvDesignAuth.setText("未认证");
        } else {
            switch (info.getState()) {
                // States -2 and 0 share this case. With a create time, 0 shows under review and -2
                // shows not verified; without one, both show not verified. This row has no icon.
                case -2:
                case 0: // 审核中
                    if (!TextUtils.isEmpty(info.getCreate_time())) {
                        if (info.getState() == 0)
                            mTvDesignAuth.setText("审核中");
                        else
                            mTvDesignAuth.setText("未认证");
                    } else {
                        mTvDesignAuth.setText("未认证");
                    }
                    break;
                case -1: // 认证失败
                    mTvDesignAuth.setText("认证失败");
                    break;
                case 1: // 已认证
                    mTvDesignAuth.setText("已认证");
                    break;
            }
        }
    }

    @Override
    public void executeOnLoadUserCenterInfo(MeCenterInfoResult result) {
        // Without an invite code, the previous text stays.
        if (result.getUserInviteCode() != null) {
            mTvInviteCode.setText(result.getUserInviteCode().getCode());
        }
    }

    /**
     * Shows the explanation banner only when the camera permission is missing. The dispatcher then
     * either calls pickFromCamera directly or asks for the permission.
     */
    private void pickCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_camera_desc);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
        }
        CompleteUserInfoActivityPermissionsDispatcher.pickFromCameraWithPermissionCheck(this);
    }

    public void pickFromCamera() {
        lyPermissionInfo.setVisibility(View.GONE);
        // A new file named by the current time in milliseconds is made for each shot. Its parent
        // folders are created so the camera can write into it.
        mCameraFile = new File(Constants.getCacheDir(CompleteUserInfoActivity.this), System.currentTimeMillis()
                + ".jpg");
        mCameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below UPSIDE_DOWN_CAKE, a null resolveActivity means there is no camera app. From that
        // version on, the check is skipped, and a missing handler ends in the catch below with the
        // same toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE && intent.resolveActivity(getPackageManager()) == null) {
            Application.showToastShort("不支持拍照");
        } else {
            try {
                // The file is shared through FileProvider, and write access is granted to every
                // app that can handle the intent, whichever camera app the user picks.
                Uri cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, cameraUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Application.showToastShort("不支持拍照");
            }
        }
    }

    public void showRationaleForCamera(PermissionRequest request) {
        // Hides the banner before the rationale dialog. That dialog receives the request so it can
        // proceed or cancel.
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_camera_permission, request, lyPermissionInfo);
    }

    /**
     * Denial and never-ask-again end the same way: the banner is hidden and a toast is shown.
     */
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
        // Passes the result on so the dispatcher can match its own request code and route the
        // outcome.
        CompleteUserInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored for every request code, so cancelling an auth screen
        // refreshes nothing here; onResume still does.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (mCameraFile != null && mCameraFile.exists()) {
                // For example, a degree of 90 runs RotateBitmapTask(90), which crops when it
                // finishes. A degree of 0 goes straight to cropping.
                int degree = ImageUtils.getBitmapDegree(mCameraFile.getAbsolutePath());
                if (degree != 0) {
                    new RotateBitmapTask(degree).execute();
                } else {
                    cropImage(mCameraFile);
                }
            }
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            // The picked content is copied into a cache file with a UUID name, because the crop
            // screen takes a file path. Copy errors are only printed.
            File cameraFile = new File(Constants.getCacheDir(CompleteUserInfoActivity.this), UUID
                    .randomUUID().toString());
            cameraFile.getParentFile().mkdirs();
            if (data.getData() != null) {
                try {
                    FileUtils.saveFile(cameraFile, getContentResolver().openInputStream(data.getData()));
                    cropImage(cameraFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (data == null) {
                return;
            }
            // The crop screen returns its path under key_path. A usable path becomes pending, is
            // previewed locally right away, and starts the upload, whose outcome arrives as an
            // event.
            String path = data.getStringExtra("key_path");
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mPendingPath = path;
                mTvTip.setText(R.string.upload_avatar);
                ImageDisplay.displayAvatar(mIvAvatar, path);
                OSS.uploadFile(this, path);
            } else {
                Application.showToastShort(R.string.tip_image_is_not_available);
            }
        } else if (requestCode == REQUEST_CODE_AUTH) {// 刷新认证状态
            presenter.requestIDAuthInfo();
        } else if (requestCode == REQUEST_CODE_AUTH_DESIGNER) {
            presenter.requestDesignAuthInfo();
        }
    }

    /**
     * 文件上传成功后会回调此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(UploadFileSuccessEvent event) {
        // Events for any path other than the pending one are ignored, for example uploads started
        // elsewhere.
        if (event == null || !event.getResult().file.equals(mPendingPath)) {
            return;
        }
        mAvatarUrl = event.getResult().url;
        avatarId = event.getResult().mediaId;
        mProgressBar.setVisibility(View.GONE);
        mTvTip.setText(R.string.upload_avatar);
        mPendingPath = null;
        // The profile is submitted automatically only when a nickname is already shown. Otherwise
        // the user submits later through the dialog or the button.
        String nickname = mTvNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        presenter.requestUpdateUserInfo(mAvatarUrl, avatarId, nickname);
    }

    /**
     * Runs off the main thread while a wait dialog shows. It decodes mCameraFile through
     * ImageUtils with size arguments of 1000, rotates the bitmap by degree and saves it back over
     * the same path.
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
        protected Void doInBackground(Void... params) {
            Bitmap bitmap = ImageUtils.decodeFile(mCameraFile, 1000,
                    1000);
            bitmap = ImageUtils.rotateBitmapByDegree(bitmap,
                    degree);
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
            if (mCameraFile != null && mCameraFile.exists()) {
                cropImage(mCameraFile);
            }
        }
    }

    /**
     * 文件上传失败后会回调此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        // Uses the same path filter as onUploadSuccess. Clearing mPendingPath allows a new pick,
        // and mAvatarUrl keeps its earlier value.
        if (event == null || !event.getPath().equals(mPendingPath)) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mTvTip.setText(R.string.upload_failure_4_avatar);
        mPendingPath = null;
    }

    /**
     * 裁图
     *
     * @param file
     */
    private void cropImage(File file) {
        // Opens the crop screen for the file. Its result comes back in onActivityResult under
        // REQUEST_CODE_CROP.
        ActivityHelper.goCropPhoto(this, file.getAbsolutePath(), null, 1f, 500, REQUEST_CODE_CROP);
    }

    private void pickImage() {
        // The gallery consent is asked once. Agreeing stores it through
        // Application.setAllowGallery, and later picks open the gallery directly.
        if (Application.hasAllowGallery()) {
            goGallery();
        } else {
            new CustomDialog.Builder(this).setMessage(R.string.pick_gallery_permission_tip).setNegative(R.string.cancel, null).setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Application.setAllowGallery(true);
                    goGallery();
                }
            }).show();
        }
    }

    private void goGallery() {
        try {
            // Any image type may be picked. If no app handles the pick, the exception is only
            // printed.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销成功
     */
    @Override
    public void executeOnLogOffSuccess() {
        Toast.makeText(this, "注销成功！", Toast.LENGTH_SHORT).show();
        // The account is signed out before the screen closes.
        Application.signOut();
        finish();
    }

    /**
     * 注销失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void executeOnLogOffError(int code, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The confirm action asks the server to log the account off; its success path signs out.
     */
    public void clickLogOff(View view) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.logoff_message)
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 注销账号，成功后退出登录
                        presenter.logOff();
                        dialog.dismiss();
                    }
                }).show();
    }
}
