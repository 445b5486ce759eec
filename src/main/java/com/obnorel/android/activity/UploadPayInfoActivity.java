/*
 * Lets the user pay an order by uploading a transfer receipt image and submitting it. requestData
 * asks the presenter for the receiving account and for any receipt it already has, and the results
 * come back through executeOnLoadPayAccount and executeOnLoadPayInfo. A picked image becomes
 * mPendingImage and starts uploading at once. EventBus success or error events then update its
 * status, which clickSubmit checks before asking the presenter to submit. mPendingImage and the
 * presenter's pay info together decide what is shown and what may be submitted.
 */
package com.obnorel.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.PayAccount;
import com.obnorel.android.mvp.order.UploadPayInfoPresenter;
import com.obnorel.android.mvp.order.UploadPayInfoPresenterImpl;
import com.obnorel.android.mvp.order.UploadPayInfoView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPayInfoActivity extends MBaseActivity<UploadPayInfoView, UploadPayInfoPresenter>
        implements UploadPayInfoView {

    public static final String KEY_NO = "key_no";
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PIC = 1;

    TextView mTvAccountNo;
    TextView mTvAccountBank;
    TextView mTvAccountName;
    ImageView pic;
    View delImage;
    ImageView status;
    ProgressBar pbUploading;

    private String orderNo;
    /**
     * The image chosen on this screen and its upload state: status 1 while uploading, 2 after
     * success, 3 after failure. It is null when no image is pending.
     */
    private ImageItem mPendingImage;

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_upload_pay_info;
    }

    @Override
    protected void init(Bundle bundle) {
        setActionBarTitle("支付订单");
        orderNo = getIntent().getStringExtra(KEY_NO);
        mTvAccountNo = (TextView) findViewById(R.id.tv_account_no);
        mTvAccountBank = (TextView) findViewById(R.id.tv_account_bank);
        mTvAccountName = (TextView) findViewById(R.id.tv_account_name);
        pic = (ImageView) findViewById(R.id.pic);
        delImage = findViewById(R.id.ib_del);
        status = (ImageView) findViewById(R.id.iv_status);
        pbUploading = (ProgressBar) findViewById(R.id.pb_uploading);
        // Views are bound before this call so that later callbacks that write to them find them
        // set.
        refresh(true);
    }

    @Override
    protected void requestData(int page, boolean refresh, boolean showMsg) {
        super.requestData(page, refresh, showMsg);
        // Both requests go out together, and each result is handled by its own view callback.
        presenter.requestPayAccount(orderNo);
        presenter.requestPayInfo(orderNo);
    }

    @Override
    public UploadPayInfoPresenter createPresenter() {
        return new UploadPayInfoPresenterImpl();
    }

    @Override
    public void executeOnLoadPayAccount(PayAccount account) {
        mTvAccountNo.setText("收款账号：" + account.getCash_account());
        mTvAccountBank.setText("收款银行：" + account.getCash_bank());
        mTvAccountName.setText("账户名称：" + account.getCash_name());
        // The account name row is hidden when the name is null or empty.
        mTvAccountName.setVisibility(TextUtils.isEmpty(account.getCash_name()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void executeOnLoadSuccess() {
        Application.showToastShort("凭证提交成功,请您耐心等待！");
        // RESULT_OK tells the caller that the receipt was submitted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeOnLoadPayInfo(Media payInfo) {
        // A loaded receipt replaces any pending image. With a receipt, its compressed image and
        // the delete button are shown; without one, the empty add-image background is shown.
        mPendingImage = null;
        pbUploading.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        if (payInfo != null) {
            delImage.setVisibility(View.VISIBLE);
            pic.setBackgroundResource(R.color.transparent);
            ImageDisplay.display(pic, payInfo.getCompress_file_url());
        } else {
            delImage.setVisibility(View.GONE);
            pic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
            pic.setImageBitmap(null);
        }
    }

    public void clickSubmit(View view) {
        // Submitting needs either a pending image or a receipt the presenter already holds, so
        // mPendingImage may still be null when only the stored receipt exists.
        if (mPendingImage == null && presenter.getPayInfo() == null) {
            Application.showToastShort("请添加您的转账凭证图片");
            return;
        }

        // A pending image without a positive media id is blocked while uploading (1) or after a
        // failure (3). Any other status, or a positive media id, lets it through.
        if (mPendingImage != null && mPendingImage.getMediaId() <= 0) {
            // status 1: uploading
            if (mPendingImage.getStatus() == 1) {
                Application.showToastShort("正在上传图片...");
                return;
            }
            // status 3: upload failed
            if (mPendingImage.getStatus() == 3) {
                Application.showToastShort("上传图片失败，请重新上传.");
                return;
            }
        }
        presenter.requestUpload(orderNo, mPendingImage);
    }

    public void clickDelete(View view) {
        new CustomDialog.Builder(this)
                .setMessage("确定要删除该图片吗？")
                .setNegative(R.string.cancel, null)
                .setPositive(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears both the pending image and the presenter's receipt, so
                        // clickSubmit will ask for an image again.
                        mPendingImage = null;
                        pbUploading.setVisibility(View.GONE);
                        delImage.setVisibility(View.GONE);
                        status.setVisibility(View.GONE);
                        pic.setBackgroundResource(R.drawable.btn_add_image_bg_selector);
                        pic.setImageBitmap(null);
                        presenter.clearPayInfo();
                        dialog.dismiss();
                    }
                }).show();
    }

    public void clickPic(View view) {
        MultiImageSelector.create(this)
                .showCamera(true)
                .count(1)
                .single() // 单选
                .start(this, REQUEST_CODE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PIC) {
            // Only the first selected path is used, which matches the single-pick limit set in
            // clickPic.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                String image = images.get(0);
                // Status 1 is set before the upload starts, so clickSubmit blocks submitting until
                // an event changes it.
                mPendingImage = new ImageItem(image, 1);
                // The upload starts right away, and its outcome arrives through onUploadSucess or
                // onUploadError.
                OSS.uploadFile(this, image, true);
                pbUploading.setVisibility(View.VISIBLE);
                delImage.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                pic.setBackgroundResource(R.color.transparent);
                ImageDisplay.display(pic, image);
            }
        }
    }

    /**
     * Runs on the main thread so it can update views. Comparing file paths ignores events for any
     * other path, such as an image that has since been replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent uploadFileSuccessEvent) {
        if (uploadFileSuccessEvent == null || mPendingImage == null) {
            return;
        }
        if (uploadFileSuccessEvent.getResult().file.equals(mPendingImage.getImage())) {
            // With a positive media id stored, clickSubmit skips its status checks for this image.
            mPendingImage.setMediaId(uploadFileSuccessEvent.getResult().mediaId);
            mPendingImage.setStatus(2);
            mPendingImage.setUrl(uploadFileSuccessEvent.getResult().url);
            pbUploading.setVisibility(View.GONE);
            status.setImageResource(R.mipmap.ic_upload_success);
            status.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent uploadFileErrorEvent) {
        if (uploadFileErrorEvent == null || mPendingImage == null) {
            return;
        }
        // Status 3 makes clickSubmit refuse to submit until another image is picked or this one is
        // deleted.
        if (uploadFileErrorEvent.getPath().equals(mPendingImage.getImage())) {
            pbUploading.setVisibility(View.GONE);
            mPendingImage.setStatus(3);
            status.setImageResource(R.mipmap.ic_upload_error);
            status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
