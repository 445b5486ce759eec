/*
 * Collects a bounty request and saves it through the presenter, either as a new reward or as an
 * edit of an existing one. The request holds images, text, quantity and unit, money, member count
 * and deadline. Picked images enter the grid and upload through OSS, and upload events mark each
 * one done or failed. clickSubmit builds a PublishReward into mPendingReward and asks for the
 * charge; executeOnGetChargeMoney confirms it and saves. executeOnSaveSuccess then either opens
 * the pay-type choice for the reward order or goes straight to the result screen. Alipay results
 * return through mHandler and WeChat ones as bus events gated by mPaying; every way a payment ends
 * finishes the screen.
 */
package com.obnorel.android.activity.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.activity.view.ChoosePayTypeDialog;
import com.obnorel.android.activity.view.SelectDateDialog;
import com.obnorel.android.adapter.PublishImageAdapterV2;
import com.obnorel.android.api.result.GetPayInfoResult;
import com.obnorel.android.api.result.GetRewardPublishChargeResult;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.PublishReward;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.model.alipay.PayResult;
import com.obnorel.android.mvp.reward.PublishRewardPresenter;
import com.obnorel.android.mvp.reward.PublishRewardPresenterImpl;
import com.obnorel.android.mvp.reward.PublishRewardView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.WXUtils;
import com.obnorel.android.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

/**
 * 发布悬赏 (or edit an unpaid one). Images upload as they are picked; on submit the server first
 * says what must still be paid for this bounty, the reward is saved, and any amount the wallet
 * does not cover is paid for its reward order with Alipay or WeChat before the result screen.
 */
public class PublishRewardActivity extends MBaseActivity<PublishRewardView, PublishRewardPresenter>
        implements PublishRewardView, PublishImageAdapterV2.OnImageClickDelegate {

    /**
     * Extra carrying the Reward to edit; its presence switches the title and fills the form.
     */
    private static final String KEY_DATA = "key_data";
    private static final String KEY_IMAGE_URL = "key_image_url";
    /**
     * Image cap; the picker is only asked for the room left below it.
     */
    private static final int MAX_IMAGE = 9;
    /**
     * Request code of the image picker, whose returned paths are uploaded in onActivityResult.
     */
    private static final int REQUEST_CODE_PIC = 1;
    /**
     * Tags the Alipay result message that mHandler looks for.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Units the server knows, in the order offered: kg 20, yard 30, meter 40, strip 50.
     */
    private static final int[] UNITS = {Product.UNIT_KG, Product.UNIT_YARD, Product.UNIT_METER, Product.UNIT_STRIP};

    private View lyPermissionInfo;
    private TextView tvPermissionInfo;
    private PublishImageAdapterV2 mImageAdapter;

    RecyclerView mRvImages;
    EditText mEtContent;
    EditText mEtNums;
    TextView mTvUnit;
    EditText mEtCondition;
    EditText mEtMoney;
    EditText mEtMember;
    TextView mTvDeadline;
    TextView mTvBalance;

    /**
     * 0 for a new reward, the reward's id when editing.
     */
    private int mRewardId;
    /**
     * Stays 0 until a unit is picked, and clickSubmit refuses 0.
     */
    private int mUnit;
    /**
     * yyyy-MM-dd text of the chosen deadline, null until picked; it is also handed back to the
     * date dialog as its starting value.
     */
    private String mDeadline;
    /**
     * The form as built at submit. The confirm dialog saves this object, so field edits made after
     * pressing submit do not reach it.
     */
    private PublishReward mPendingReward;
    /**
     * Charge answer kept for executeOnSaveSuccess, which opens payment only when it shows a
     * positive amount.
     */
    private GetRewardPublishChargeResult mChargeResult;
    /**
     * Reward returned by the save; its reward order number is what gets paid, and it is what the
     * result screen shows.
     */
    private Reward mSavedReward;
    /**
     * True from receiving pay parameters until the payment ends; WeChat events are ignored outside
     * that window.
     */
    private boolean mPaying;

    public static void goPublish(Activity activity) {
        activity.startActivity(new Intent(activity, PublishRewardActivity.class));
    }

    /**
     * Starts with one image already uploaded elsewhere (an image-search photo); its media id is
     * fetched from the URL.
     */
    public static void goPublish(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, PublishRewardActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        activity.startActivity(intent);
    }

    /**
     * RESULT_OK comes back once the edited reward is saved.
     */
    public static void goEdit(Fragment fragment, Reward reward, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PublishRewardActivity.class);
        intent.putExtra(KEY_DATA, reward);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_publish_reward;
    }

    @Override
    public PublishRewardPresenter createPresenter() {
        return new PublishRewardPresenterImpl();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = (TextView) findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });
        mRvImages = (RecyclerView) findViewById(R.id.rv_images);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtNums = (EditText) findViewById(R.id.et_nums);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mEtCondition = (EditText) findViewById(R.id.et_condition);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mEtMember = (EditText) findViewById(R.id.et_member);
        mTvDeadline = (TextView) findViewById(R.id.tv_deadline);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUnit();
            }
        });
        mTvDeadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDeadline();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubmit();
            }
        });

        // Four thumbnail columns.
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRvImages.setLayoutManager(manager);
        mImageAdapter = new PublishImageAdapterV2(this, this, MAX_IMAGE);
        mRvImages.setAdapter(mImageAdapter);

        Reward reward = getIntent().getParcelableExtra(KEY_DATA);
        if (reward != null) {
            setActionBarTitle("编辑悬赏");
            fillReward(reward);
        } else {
            setActionBarTitle("发布悬赏");
        }

        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<ImageItem> items = new ArrayList<>();
            // Status 1 is the same status freshly picked images get, and it stays until
            // executeOnLoadMediaId marks the item done or failed.
            items.add(new ImageItem(imageUrl, 1));
            mImageAdapter.addImages(items);
            // No upload is needed here; the presenter looks up the media id for the URL and hands
            // it to executeOnLoadMediaId.
            presenter.requestImageMediaId(imageUrl);
        }

        // Fills the balance line through executeOnLoadWallet.
        presenter.requestBalance();
    }

    /**
     * Only what the reward carries is filled in; quantity, unit, condition and deadline are asked
     * again.
     */
    private void fillReward(Reward reward) {
        mRewardId = reward.getId();
        mEtContent.setText(reward.getRequire());
        // A zero money or member count leaves the field empty.
        if (reward.getReward_money() > 0) {
            mEtMoney.setText(PriceUtils.getFormatPrice(reward.getReward_money()));
        }
        if (reward.getMax_member() > 0) {
            mEtMember.setText(String.valueOf(reward.getMax_member()));
        }
        if (reward.getImgs() != null && reward.getImgs().size() > 0) {
            ArrayList<ImageItem> items = new ArrayList<>();
            for (Media media : reward.getImgs()) {
                // Existing images get status 2 and keep their media id, which clickSubmit joins
                // into the saved image list.
                ImageItem item = new ImageItem(media.getCompress_file_url(), 2);
                item.setMediaId(media.getId());
                items.add(item);
            }
            mImageAdapter.addImages(items);
        }
    }

    private String getUnitName(int unit) {
        switch (unit) {
            case Product.UNIT_KG:
                return getString(R.string.unit_kg);
            case Product.UNIT_YARD:
                return getString(R.string.unit_yard);
            case Product.UNIT_METER:
                return getString(R.string.unit_meter);
            case Product.UNIT_STRIP:
                return getString(R.string.unit_strip);
        }
        // An unknown unit code gives an empty name.
        return "";
    }

    void clickUnit() {
        final String[] names = new String[UNITS.length];
        for (int i = 0; i < UNITS.length; i++) {
            names[i] = getUnitName(UNITS[i]);
        }
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select_unit))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the row index, and names was built in UNITS order; for example,
                        // row 2 picks UNITS[2], the meter unit.
                        mUnit = UNITS[which];
                        mTvUnit.setText(names[which]);
                    }
                })
                .setNegative(R.string.cancel, null)
                .show();
    }

    /**
     * The deadline must lie after today.
     */
    void clickDeadline() {
        SelectDateDialog dialog = new SelectDateDialog(this, mDeadline);
        dialog.setOnDateSelectedListener(new SelectDateDialog.OnDateSelectListener() {
            @Override
            public boolean onDateSelected(Calendar date) {
                // Compared with the current moment; returning false rejects the choice without
                // storing it.
                if (!date.after(Calendar.getInstance())) {
                    Application.showToastShort("截止日期需晚于今天~");
                    return false;
                }
                // The locale is fixed so the saved text does not depend on the device's locale.
                mDeadline = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date.getTime());
                mTvDeadline.setText(mDeadline);
                return true;
            }
        });
        dialog.show();
    }

    //************************图片******************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        if (event != null) {
            // Hands the uploaded file's path and its new media id to the adapter so that image is
            // marked done.
            mImageAdapter.updateUploadImageStatus(event.getResult().file, event.getResult().mediaId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        if (event != null) {
            // Media id 0 with false marks the image failed; tapping it retries through
            // onImageClick.
            mImageAdapter.updateUploadImageStatus(event.getPath(), 0L, false);
        }
    }

    @Override
    public void executeOnLoadMediaId(String imageUri, Media data) {
        if (data != null) {
            mImageAdapter.updateUploadImageStatus(imageUri, data.getId(), true);
        } else {
            mImageAdapter.updateUploadImageStatus(imageUri, 0L, false);
        }
    }

    /**
     * A failed upload is retried by tapping it.
     */
    @Override
    public void onImageClick(int pos, ImageItem item) {
        // Only status 3 is retried. It is set back to 1, the status of a fresh upload, before the
        // upload restarts; the outcome arrives as an upload event.
        if (item.getStatus() == 3) {
            item.setStatus(1);
            mImageAdapter.notifyDataSetChanged();
            OSS.uploadFile(this, item.getImage(), true);
        }
    }

    @Override
    public void onAddNormalImage() {
        // Picking images needs a signed-in user; otherwise the sign-in screen opens with -1.
        if (Application.hasAccessToken()) {
            clickAddImage();
        } else {
            ActivityHelper.goSignIn(this, -1);
        }
    }

    /**
     * Same permission set per API level as the answer screen: 34+ needs partial media access and
     * READ_MEDIA_IMAGES, 33 READ_MEDIA_IMAGES, below READ_EXTERNAL_STORAGE.
     */
    private void clickAddImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The banner is shown before the permission flow starts, unless both permissions are
            // already held.
            showPermissionInfo(ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED);
            // The PermissionsDispatcher class calls goAddImageUpsideDownCake once permission is
            // granted, or the matching rationale, denied or never-ask method.
            PublishRewardActivityPermissionsDispatcher.goAddImageUpsideDownCakeWithPermissionCheck(this);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            showPermissionInfo(ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED);
            PublishRewardActivityPermissionsDispatcher.goAddImageMediaWithPermissionCheck(this);
        } else {
            showPermissionInfo(ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
            PublishRewardActivityPermissionsDispatcher.goAddImageWithPermissionCheck(this);
        }
    }

    /**
     * The banner explaining the request shows only while the permission is still missing.
     */
    private void showPermissionInfo(boolean granted) {
        if (granted) {
            lyPermissionInfo.setVisibility(View.GONE);
        } else {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_storage_desc);
        }
    }

    private void pickImages() {
        lyPermissionInfo.setVisibility(View.GONE);
        MultiImageSelector.create(PublishRewardActivity.this)
                .showCamera(true)
                .count(MAX_IMAGE - mImageAdapter.getDataSize())
                .multi()
                .start(PublishRewardActivity.this, REQUEST_CODE_PIC);
    }

    public void goAddImageUpsideDownCake() {
        // Rechecked here because on 34+ the user may grant only partial access; without
        // READ_MEDIA_IMAGES as well, the picker does not open.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
            pickImages();
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void goAddImageMedia() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
            pickImages();
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void goAddImage() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            pickImages();
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
            Toast.makeText(this, "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void showRationaleForReadStorageUpsideDownCake(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        // The banner is hidden whenever the system flow takes over or ends, here before the
        // rationale dialog.
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onReadStorageDeniedUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onReadStorageNeverAskAgainUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the dispatcher, which calls the matching go or denied method.
        PublishRewardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for a successful pick that returned data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PIC && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (images != null && images.size() > 0) {
                ArrayList<ImageItem> uploadItemList = new ArrayList<>();
                for (String item : images) {
                    uploadItemList.add(new ImageItem(item, 1));
                    // Each upload starts at once. Its outcome arrives as UploadFileSuccessEvent or
                    // UploadFileErrorEvent, carrying this same path.
                    OSS.uploadFile(this, item, true);
                }
                mImageAdapter.addImages(uploadItemList);
            }
        }
    }

    //************************提交******************************

    private float parseFloat(EditText et) {
        // Empty or non-numeric text yields 0, which the callers' positive-value checks reject.
        try {
            return Float.parseFloat(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int parseInt(EditText et) {
        try {
            return Integer.parseInt(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks stop at the first failure; then the amount to pay is asked for before anything is
     * saved.
     */
    void clickSubmit() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (mImageAdapter.getDataSize() <= 0) {
            Application.showToastShort("请上传花型图片~");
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
        String require = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(require)) {
            Application.showToastShort("请填写找花需求~");
            return;
        }
        // A value such as 2.5 passes; text that is not a number becomes 0 and gets the prompt.
        float nums = parseFloat(mEtNums);
        if (nums <= 0) {
            Application.showToastShort("请填写需求数量~");
            return;
        }
        if (mUnit <= 0) {
            Application.showToastShort("请选择单位~");
            return;
        }
        // Parsed as a float and then widened, so the money keeps only float precision.
        double money = parseFloat(mEtMoney);
        if (money <= 0) {
            Application.showToastShort("请填写悬赏金额~");
            return;
        }
        int member = parseInt(mEtMember);
        if (member <= 0) {
            Application.showToastShort("请填写打赏人数~");
            return;
        }
        if (TextUtils.isEmpty(mDeadline)) {
            Application.showToastShort("请选择截止日期~");
            return;
        }
        // Media ids are joined with commas in the adapter's order; for example, ids 11, 12 and 13
        // give "11,12,13".
        StringBuilder ids = new StringBuilder();
        for (UploadImage image : mImageAdapter.getImages()) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(image.getMediaId());
        }
        PublishReward reward = new PublishReward();
        reward.setId(mRewardId);
        reward.setImgs(ids.toString());
        reward.setRequire(require);
        reward.setRequireNums(nums);
        reward.setRequireUnit(mUnit);
        // The condition is optional and may be empty.
        reward.setRewardCondition(mEtCondition.getText().toString().trim());
        reward.setRewardMoney(money);
        reward.setMaxMember(member);
        reward.setDeadlineTime(mDeadline);
        // Nothing is saved yet; the form waits here for the charge confirmation.
        mPendingReward = reward;
        // The presenter sends its second argument as the reward id: 0 for a new reward.
        presenter.requestRewardMoney(money, mRewardId);
    }

    @Override
    public void executeOnLoadWallet(double balance) {
        mTvBalance.setText("账户余额：" + PriceUtils.getFormatPriceWithPrefix(balance));
    }

    @Override
    public void executeOnBeforeGetChargeMoney() {
        showWaitDialog();
    }

    @Override
    public void executeOnGetChargeMoneyError() {
        hideWaitDialog();
    }

    /**
     * Shows what the bounty costs before saving: what still has to be paid after the wallet
     * balance, and, when editing, what comes back.
     */
    @Override
    public void executeOnGetChargeMoney(GetRewardPublishChargeResult result) {
        hideWaitDialog();
        mChargeResult = result;
        // Without a pending form no dialog shows, though the charge answer is kept.
        if (mPendingReward == null) return;
        StringBuilder message = new StringBuilder();
        message.append("悬赏金额：").append(PriceUtils.getFormatPriceWithPrefix(mPendingReward.getRewardMoney()));
        message.append("\n账户余额：").append(PriceUtils.getFormatPriceWithPrefix(result.getBalance()));
        message.append("\n需支付：").append(PriceUtils.getFormatPriceWithPrefix(result.getNeed_recharge_money()));
        // The refund line appears only when the amount is positive.
        if (result.getWill_back_money() > 0) {
            message.append("\n将退回：").append(PriceUtils.getFormatPriceWithPrefix(result.getWill_back_money()));
        }
        new CustomDialog.Builder(this)
                .setTitle("确认悬赏")
                .setMessage(message.toString())
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saves mPendingReward exactly as it stood at submit.
                        presenter.requestSaveReward(mPendingReward);
                    }
                })
                .show();
    }

    /**
     * A saved reward still waiting for its escrow (state 10) is paid now; otherwise it is done.
     */
    @Override
    public void executeOnSaveSuccess(Reward result) {
        mSavedReward = result;
        // Set as soon as the save succeeds, so the caller gets RESULT_OK even if payment is then
        // cancelled or fails.
        setResult(RESULT_OK);
        // All five conditions must hold to pay: a returned reward, state 10, an order number, a
        // charge answer and a positive amount still to pay. If the balance covers everything, the
        // amount is 0 and the flow goes straight to the result screen.
        if (result != null && result.getState() == 10 && !TextUtils.isEmpty(result.getReward_order_no())
                && mChargeResult != null && mChargeResult.getNeed_recharge_money() > 0) {
            ChoosePayTypeDialog dialog = new ChoosePayTypeDialog(this, new ChoosePayTypeDialog.OptionListener() {
                @Override
                public void onOptionClick(int payType) {
                    switch (payType) {
                        case 0:
                            presenter.requestCharge(mSavedReward.getReward_order_no(), "ALIPAY_MOBILE");
                            break;
                        case 1:
                            presenter.requestCharge(mSavedReward.getReward_order_no(), "WX_APP");
                            break;
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    handlePayCancel();
                }
            });
            // Both the pay dialog's own cancel callback and a system cancel, such as the back key,
            // end in handlePayCancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handlePayCancel();
                }
            });
            dialog.show();
        } else {
            goResult();
        }
    }

    /**
     * The reward is saved but unpaid; it can be paid later from "my rewards".
     */
    private void handlePayCancel() {
        Application.showToastShort("悬赏已保存，可在我的发布中托管赏金~");
        // Closes without opening the result screen.
        finish();
    }

    private void goResult() {
        // Without a saved reward the screen just closes.
        if (mSavedReward != null) {
            PublishRewardResultActivity.goResult(this, mSavedReward);
        }
        finish();
    }

    @Override
    public void executeOnChargeSuccess(String tag, final GetPayInfoResult result) {
        // Set before either SDK starts, so WeChat events arriving afterwards are accepted.
        mPaying = true;
        if ("ALIPAY_MOBILE".equals(tag)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PublishRewardActivity.this);
                    // payV2 blocks until the Alipay flow ends, so it runs off the main thread and
                    // returns its map through mHandler.
                    Map<String, String> payResult = alipay.payV2(result.getPayParams(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payResult;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            new Thread(payRunnable).start();
        } else if ("WX_APP".equals(tag)) {
            WXUtils.requestWXPay(this, result.getPayParams(), new WXUtils.OnWXPayCallback() {
                @Override
                public void onPreWXPay() {
                    showWaitDialog(R.string.tip_request_pay_by_wx, true);
                }

                @Override
                public void onWXPayError() {
                    // A failure to start WeChat goes through executeOnPayError, so it also closes
                    // the screen.
                    executeOnPayError(getString(R.string.tip_request_pay_by_wx_error));
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    executeOnPaySuccess();
                } else if (TextUtils.isEmpty(payResult.getMemo())) {
                    executeOnPayError(getString(R.string.pay_failure));
                } else {
                    executeOnPayError(getString(R.string.pay_failure_prefix) + payResult.getMemo());
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPaySuccess(WXPaySuccessEvent event) {
        if (mPaying) {
            executeOnPaySuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXPayError(WXPayErrorEvent event) {
        if (mPaying) {
            executeOnPayError(event.getMessage());
        }
    }

    private void executeOnPaySuccess() {
        mPaying = false;
        hideWaitDialog();
        // A successful payment opens the result screen and closes this one.
        goResult();
    }

    /**
     * A failed payment leaves the saved reward unpaid, as a cancel does.
     */
    private void executeOnPayError(String message) {
        // Cleared first, so a late WeChat event after this does not act again.
        mPaying = false;
        hideWaitDialog();
        Application.showToastShort(message);
        finish();
    }
}
