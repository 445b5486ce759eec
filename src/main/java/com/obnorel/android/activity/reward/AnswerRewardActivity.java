/*
 * A screen where a signed-in user answers a reward by attaching up to nine images and filling in a
 * description plus company and contact fields, then submitting them through the presenter. Adding
 * images goes through a permission path chosen by SDK level: clickAddImage shows an explanation
 * banner while access is missing and hands off to the dispatcher, which calls back the matching
 * goAddImage* or rationale/denied method. Each picked image enters the adapter and starts
 * uploading at once, and upload events later set its status and media id in the adapter. Submit
 * refuses to proceed while any image is missing, uploading or failed, then sends the joined media
 * ids with the form, and on success returns RESULT_OK and closes.
 */
package com.obnorel.android.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.adapter.ItemTouchHelperAdapter;
import com.obnorel.android.adapter.PublishImageAdapterV2;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.PublishRewardAnswer;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.mvp.reward.AnswerRewardPresenter;
import com.obnorel.android.mvp.reward.AnswerRewardPresenterImpl;
import com.obnorel.android.mvp.reward.AnswerRewardView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.widget.EarnMoneyRuleSpan;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

/**
 * Serves both as the presenter's view and as the image adapter's click delegate; the adapter's
 * image list and per-image upload status are the state shared by picker results, upload events,
 * tap-to-retry and submit.
 */
public class AnswerRewardActivity extends MBaseActivity<AnswerRewardView, AnswerRewardPresenter> implements AnswerRewardView, PublishImageAdapterV2.OnImageClickDelegate {

    /**
     * Intent extra carrying the reward id; written by goPublishAnswer and read in init.
     */
    private static final String KEY_ID = "key_id";
    /**
     * Upper bound on images in the adapter; each picker launch only asks for the slots still free.
     */
    private static final int MAX_IMAGE = 9;
    /**
     * Matched in onActivityResult to recognise results coming back from the image picker.
     */
    private static final int REQUEST_CODE_PIC = 1;
    /**
     * Permission explanation banner: clickAddImage shows it while access is missing, and a tap or
     * any later permission callback hides it again.
     */
    private View lyPermissionInfo;
    private TextView tvPermissionInfo;
    private PublishImageAdapterV2 mImageAdapter;

    EditText mEtContent;
    RecyclerView mRvImages;
    EditText mEtCompany;
    EditText mEtCompany2;
    EditText mEtMobile;
    EditText mEtMobile2;
    TextView mTvInfo;
    /**
     * Reward being answered; sent as the reward id on submit.
     */
    private int mId;

    /**
     * Started for a result so that the caller receives RESULT_OK under its own requestCode once
     * executeSaveSuccess runs.
     */
    public static void goPublishAnswer(Activity context, int rewardId, int requestCode) {
        Intent intent = new Intent(context, AnswerRewardActivity.class);
        intent.putExtra(KEY_ID, rewardId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_answer_reward;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Falls back to -1 when the extra is absent, and that value would then be submitted as the
        // reward id.
        mId = getIntent().getIntExtra(KEY_ID, -1);
        setActionBarTitle("回答");
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = (TextView) findViewById(R.id.tv_permission_info);
        // Lets the user dismiss the banner by tapping it.
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });
        mRvImages = findViewById(R.id.rv_images);
        mEtContent = findViewById(R.id.et_content);
        mEtCompany = findViewById(R.id.et_company);
        mEtMobile = findViewById(R.id.et_mobile);
        mEtCompany2 = findViewById(R.id.et_company_2);
        mEtMobile2 = findViewById(R.id.et_mobile_2);
        mTvInfo = findViewById(R.id.tv_tip_info);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubmit();
            }
        });

        // Four-column vertical staggered grid for the image thumbnails; auto-measure lets the grid
        // size itself to its content inside the form.
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        mRvImages.setLayoutManager(manager);
        mImageAdapter = new PublishImageAdapterV2(this, this, MAX_IMAGE);
        // Attaches drag-to-reorder to the grid through the adapter's ItemTouchHelperAdapter
        // methods.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImageAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRvImages);
        mRvImages.setAdapter(mImageAdapter);

        String tipInfo = getString(R.string.reward_tip_info);
        SpannableStringBuilder style = new SpannableStringBuilder(tipInfo);
        // The span covers indices length-7 up to length-2, which is six characters and leaves the
        // final character out. For a 20-character string that is indices 13 to 18. The string must
        // be at least 7 characters long, or the start index would be negative.
        style.setSpan(new EarnMoneyRuleSpan(), tipInfo.length() - 7, tipInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo.setText(style);
        // Without LinkMovementMethod, taps on the clickable span would not be delivered to it.
        mTvInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public AnswerRewardPresenter createPresenter() {
        return new AnswerRewardPresenterImpl();
    }

    /**
     * Finds the image by its file path and marks it uploaded with the returned media id, which
     * clickSubmit later joins into the id list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        if (event != null) {
            mImageAdapter.updateUploadImageStatus(event.getResult().file, event.getResult().mediaId, true);
        }
    }

    /**
     * Marks the image as failed with a media id of 0, so hasError blocks submit until the user
     * taps the image to retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        if (event != null) {
            mImageAdapter.updateUploadImageStatus(event.getPath(), 0L, false);
        }
    }

    /**
     * Reacts only to status 3, a failed upload; taps on images in any other status do nothing.
     */
    @Override
    public void onImageClick(int pos, ImageItem item) {
        int status = item.getStatus();
        // retry a failed upload
        if (status == 3) {
            // Resets the image to status 1, the same value new images get in onActivityResult, so
            // hasUploading blocks submit until the new upload reports back.
            item.setStatus(1);
            mImageAdapter.notifyDataSetChanged();
            OSS.uploadFile(this, item.getImage(), true);
        }
    }

    @Override
    public void onAddNormalImage() {
        // Unsigned users are sent to sign-in instead of the picker.
        if (Application.hasAccessToken()) {
            clickAddImage();
        } else {
            ActivityHelper.goSignIn(this, -1);
        }
    }

    /**
     * Chooses the permission set by SDK level, shows the banner only when that set is not yet
     * granted, then leaves it to the dispatcher to open the picker, show a rationale or request
     * access.
     */
    private void clickAddImage() {
        // API 34 and above needs both the user-selected visual media permission and
        // READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                lyPermissionInfo.setVisibility(View.GONE);
            } else {
                lyPermissionInfo.setVisibility(View.VISIBLE);
                tvPermissionInfo.setText(R.string.permission_storage_desc);
            }
            AnswerRewardActivityPermissionsDispatcher.goAddImageUpsideDownCakeWithPermissionCheck(this);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                lyPermissionInfo.setVisibility(View.GONE);
            } else {
                lyPermissionInfo.setVisibility(View.VISIBLE);
                tvPermissionInfo.setText(R.string.permission_storage_desc);
            }
            AnswerRewardActivityPermissionsDispatcher.goAddImageMediaWithPermissionCheck(this);
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                lyPermissionInfo.setVisibility(View.GONE);
            } else {
                lyPermissionInfo.setVisibility(View.VISIBLE);
                tvPermissionInfo.setText(R.string.permission_storage_desc);
            }
            AnswerRewardActivityPermissionsDispatcher.goAddImageWithPermissionCheck(this);
        }
    }

    /**
     * Called by the dispatcher when the permissions are already held or have just been granted,
     * and checks them again before opening the picker. With three images already added, the picker
     * allows 9 - 3 = 6 more.
     */
    public void goAddImageUpsideDownCake() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.GONE);
            MultiImageSelector.create(AnswerRewardActivity.this)
                    .showCamera(true)
                    .count(MAX_IMAGE - mImageAdapter.getDataSize())
                    .multi() // multi mode
                    .start(AnswerRewardActivity.this, REQUEST_CODE_PIC);
        } else {
            // Hides the banner on this path as well, so it never stays up after the flow ends.
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for API 33, gated on READ_MEDIA_IMAGES alone.
     */
    public void goAddImageMedia() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.GONE);
            MultiImageSelector.create(AnswerRewardActivity.this)
                    .showCamera(true)
                    .count(MAX_IMAGE - mImageAdapter.getDataSize())
                    .multi() // multi mode
                    .start(AnswerRewardActivity.this, REQUEST_CODE_PIC);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow below API 33, gated on READ_EXTERNAL_STORAGE.
     */
    public void goAddImage() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.GONE);
            MultiImageSelector.create(AnswerRewardActivity.this)
                    .showCamera(true)
                    .count(MAX_IMAGE - mImageAdapter.getDataSize())
                    .multi() // multi mode
                    .start(AnswerRewardActivity.this, REQUEST_CODE_PIC);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the banner before showing the rationale dialog; the dialog uses the request to either
     * ask again through proceed or give up through cancel.
     */
    public void showRationaleForReadStorageUpsideDownCake(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    /**
     * Denial and "never ask again" end the same way here: the banner is hidden and a short toast
     * is shown.
     */
    public void onReadStorageDeniedUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onReadStorageNeverAskAgainUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    /**
     * API 33 counterpart of the rationale handler; its request re-asks with the media request
     * code.
     */
    public void showRationaleForReadStorageMedia(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onReadStorageDeniedMedia() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onReadStorageNeverAskAgainMedia() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    /**
     * Pre-33 counterpart of the rationale handler.
     */
    public void showRationaleForReadStorage(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onReadStorageDenied() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onReadStorageNeverAskAgain() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    /**
     * The result must be forwarded to the dispatcher; otherwise a grant in the system dialog would
     * never reach goAddImage* or the denied handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnswerRewardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, leaving the image list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC:
                    // The picker returns the chosen file paths under "select_result"; a null or
                    // empty list adds nothing.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (images != null && images.size() > 0) {
                        ArrayList<ImageItem> uploadItemList = new ArrayList<>();
                        for (String item : images) {
                            // Every picked path enters with status 1 and starts its upload right
                            // away, and the upload events later match it by this same path.
                            ImageItem imgItem = new ImageItem(item, 1);
                            uploadItemList.add(imgItem);
                            OSS.uploadFile(this, item, true);
                        }
                        // Adds the whole batch to the adapter at once, after all the uploads have
                        // been started.
                        mImageAdapter.addImages(uploadItemList);
                    }
                    break;
            }
        }
    }


    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast: sign-in, at
     * least one image, no uploads still running, no failed uploads, then the required text fields.
     * The image checks come first because the media ids must all exist before they are joined.
     */
    public void clickSubmit() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (mImageAdapter.getDataSize() <= 0) {
            Application.showToastShort("请上传样品图片~");
            return;
        }
        if (mImageAdapter.hasUploading()) {
            Application.showToastShort("图片正在上传，请稍候..");
            return;
        }
        if (mImageAdapter.hasError()) {
            Application.showToastShort("图片上传失败，请重新上传..");
            return;
        }
        String desc = mEtContent.getText().toString().trim();
        // For an empty required field, focuses it and opens the keyboard so the user can type
        // straight away.
        if (TextUtils.isEmpty(desc)) {
            mEtContent.requestFocus();
            TDevice.showSoftKeyboard(mEtContent);
            Application.showToastShort("请填写样品描述~");
            return;
        }
        String companyName1 = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(companyName1)) {
            mEtCompany.requestFocus();
            TDevice.showSoftKeyboard(mEtCompany);
            Application.showToastShort("请输入公司名称~");
            return;
        }
        String contact1 = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(contact1)) {
            mEtMobile.requestFocus();
            TDevice.showSoftKeyboard(mEtMobile);
            Application.showToastShort("请输入联系方式~");
            return;
        }
        // The second company and contact are optional and may be sent as empty strings.
        String companyName2 = mEtCompany2.getText().toString().trim();
        String contact2 = mEtMobile2.getText().toString().trim();
        PublishRewardAnswer publish = new PublishRewardAnswer();
        publish.setCompanyName1(companyName1);
        publish.setCompanyName2(companyName2);
        publish.setContact1(contact1);
        publish.setContact2(contact2);
        publish.setDesc(desc);
        // Joins the media ids with commas and no trailing separator. For example, ids 11, 12 and
        // 13 become "11,12,13", because a comma is added only once the buffer is non-empty.
        ArrayList<UploadImage> items = mImageAdapter.getImages();
        StringBuffer buffer = new StringBuffer();
        for (UploadImage item : items) {
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(",");
            }
            buffer.append(item.getMediaId());
        }
        publish.setImgIds(buffer.toString());
        publish.setUseragentSrc("");
        publish.setRewardId(mId);
        // The presenter sends the answer; a successful save comes back through executeSaveSuccess.
        presenter.answerReward(publish);
    }

    @Override
    public void executeSaveSuccess() {
        // Sets RESULT_OK before finish so that the caller of goPublishAnswer sees the success.
        setResult(RESULT_OK);
        Application.showToastShort("提交成功~");
        finish();
    }

    /**
     * Turns touch gestures on the image grid into adapter moves and removals.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final ItemTouchHelperAdapter mAdapter;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Draggable positions can move in all four directions, and non-draggable ones cannot
            // move at all; the swipe flags are 0, so no swipe direction is enabled.
            return makeMovementFlags(mAdapter.isDraggable(viewHolder.getAdapterPosition()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The adapter decides whether the move happens; its boolean tells ItemTouchHelper
            // whether the item was moved.
            return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press starts a drag without any separate handle view.
            return true;
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
