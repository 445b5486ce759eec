/*
 * Collects a price request: sample images, width, quantity, unit, printing request, delivery days,
 * tax, stage and ingredients. Images go through a runtime-permission check, the image selector and
 * background OSS uploads, and each upload's outcome returns on the EventBus as an event keyed by
 * file path that updates the adapter's status for that image. clickSubmit checks the form in a
 * fixed order, joins the uploaded media ids and shows a confirmation dialog; confirming passes the
 * entity's fields to the presenter. executeOnPublishSuccess clears the text fields and images and
 * posts the event the list screen listens for.
 */
package com.obnorel.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.activity.view.ConfirmPublishConsultDialog;
import com.obnorel.android.adapter.PublishImageAdapterV2;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.event.PublishNewConsultEvent;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.ImageItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.PublishConsultEntity;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.mvp.consult.PublishConsultPresenter;
import com.obnorel.android.mvp.consult.PublishConsultPresenterImpl;
import com.obnorel.android.mvp.consult.PublishConsultView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.widget.CustomDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

/**
 * 问问价: up to three sample images plus width, quantity and unit, printing request, delivery
 * days, tax, stage and ingredients. The summary is confirmed in ConfirmPublishConsultDialog before
 * it is sent; a sent ask posts PublishNewConsultEvent so the list tab shows it.
 */
public class PublishConsultFragment extends MBaseFragment<PublishConsultView, PublishConsultPresenter>
        implements PublishConsultView, PublishImageAdapterV2.OnImageClickDelegate {

    /**
     * The cap is used twice: the adapter receives it, and pickImages asks the selector for only
     * the remaining slots.
     */
    private static final int MAX_IMAGE = 3;
    /**
     * onActivityResult accepts a result only when it carries this request code.
     */
    private static final int REQUEST_CODE_PIC = 1;
    /**
     * Units the server knows, in the order offered: kg 20, yard 30, meter 40, strip 50.
     */
    private static final int[] UNITS = {Product.UNIT_KG, Product.UNIT_YARD, Product.UNIT_METER, Product.UNIT_STRIP};
    /**
     * Stage codes: 10 greige cloth, 11 finished goods.
     */
    private static final int STAGE_CLOTH = 10;
    private static final int STAGE_PRODUCT = 11;

    /**
     * The banner explaining the storage permission; it is shown while the permission is missing
     * and hidden by a tap, by any permission outcome, or when the picker opens.
     */
    private View lyPermissionInfo;
    private TextView tvPermissionInfo;
    private PublishImageAdapterV2 mImageAdapter;

    RecyclerView mRvImages;
    EditText mEtWidth;
    EditText mEtNum;
    TextView mTvUnit;
    EditText mEtRequest;
    EditText mEtDay;
    RadioButton mRbTax;
    RadioButton mRbProduct;
    EditText mEtIngredient;

    /**
     * Stays 0 until a unit is chosen in clickUnit, and clickSubmit refuses any value <= 0.
     */
    private int mUnit;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_publish_consult;
    }

    @Override
    public PublishConsultPresenter createPresenter() {
        return new PublishConsultPresenterImpl();
    }

    @Override
    protected void initViews(View view) {
        lyPermissionInfo = view.findViewById(R.id.ly_permission_info);
        tvPermissionInfo = (TextView) view.findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });
        mRvImages = (RecyclerView) view.findViewById(R.id.rv_images);
        mEtWidth = (EditText) view.findViewById(R.id.et_width);
        mEtNum = (EditText) view.findViewById(R.id.et_num);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mEtRequest = (EditText) view.findViewById(R.id.et_request);
        mEtDay = (EditText) view.findViewById(R.id.et_day);
        mRbTax = (RadioButton) view.findViewById(R.id.rb_tax);
        mRbProduct = (RadioButton) view.findViewById(R.id.rb_product);
        mEtIngredient = (EditText) view.findViewById(R.id.et_ingredient);
        mTvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUnit();
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSubmit();
            }
        });

        // Four columns for the image thumbnails and the add tile.
        mRvImages.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The fragment is the adapter's click delegate, so taps reach onImageClick and
        // onAddNormalImage.
        mImageAdapter = new PublishImageAdapterV2(getActivity(), this, MAX_IMAGE);
        mRvImages.setAdapter(mImageAdapter);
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
        // A code outside UNITS gives an empty label.
        return "";
    }

    void clickUnit() {
        // names is built in the same order as UNITS, so the dialog's index which selects both the
        // code and its label.
        final String[] names = new String[UNITS.length];
        for (int i = 0; i < UNITS.length; i++) {
            names[i] = getUnitName(UNITS[i]);
        }
        new CustomDialog.Builder(getActivity())
                .setTitle(getString(R.string.dialog_title_select_unit))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mUnit = UNITS[which];
                        mTvUnit.setText(names[which]);
                    }
                })
                .setNegative(R.string.cancel, null)
                .show();
    }

    //************************图片******************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN; the adapter finds the image by file
        // path and stores the returned media id along with the success status.
        if (event != null && mImageAdapter != null) {
            mImageAdapter.updateUploadImageStatus(event.getResult().file, event.getResult().mediaId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        if (event != null && mImageAdapter != null) {
            // A failure stores media id 0 with a failed status; clickSubmit refuses to send while
            // any image has failed.
            mImageAdapter.updateUploadImageStatus(event.getPath(), 0L, false);
        }
    }

    /**
     * A failed upload is retried by tapping it.
     */
    @Override
    public void onImageClick(int pos, ImageItem item) {
        if (item.getStatus() == 3) {
            // Status 1 is the value given to freshly picked images before their upload starts, so
            // the retried image looks like a new upload until its event arrives.
            item.setStatus(1);
            mImageAdapter.notifyDataSetChanged();
            OSS.uploadFile(getActivity(), item.getImage(), true);
        }
    }

    @Override
    public void onAddNormalImage() {
        // Without an access token the picker is never opened; the user is sent to sign in and must
        // tap again afterwards.
        if (Application.hasAccessToken()) {
            clickAddImage();
        } else {
            ActivityHelper.goSignIn(this, -1);
        }
    }

    /**
     * Same permission set per API level as the other publish screens.
     */
    private void clickAddImage() {
        // The banner is shown before the dispatcher asks, using the permission set for this API
        // level: level 34 and above needs both partial and full image access, level 33 needs image
        // access only, and lower levels need external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            showPermissionInfo(isGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") && isGranted("android.permission.READ_MEDIA_IMAGES"));
            PublishConsultFragmentPermissionsDispatcher.goAddImageUpsideDownCakeWithPermissionCheck(this);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            showPermissionInfo(isGranted("android.permission.READ_MEDIA_IMAGES"));
            PublishConsultFragmentPermissionsDispatcher.goAddImageMediaWithPermissionCheck(this);
        } else {
            showPermissionInfo(isGranted("android.permission.READ_EXTERNAL_STORAGE"));
            PublishConsultFragmentPermissionsDispatcher.goAddImageWithPermissionCheck(this);
        }
    }

    private boolean isGranted(String permission) {
        // requireContext throws when the fragment is not attached, so this is meant for use while
        // the fragment is on screen.
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showPermissionInfo(boolean granted) {
        if (granted) {
            lyPermissionInfo.setVisibility(View.GONE);
        } else {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_storage_desc);
        }
    }

    private void pickImages(boolean granted) {
        // The permission is checked again here, so the picker opens only when it is actually
        // granted, whatever route reached this method.
        lyPermissionInfo.setVisibility(View.GONE);
        if (granted) {
            // The selector is asked only for the slots left; for example, with one image already
            // added, count is 3 - 1 = 2.
            MultiImageSelector.create(getActivity())
                    .showCamera(true)
                    .count(MAX_IMAGE - mImageAdapter.getDataSize())
                    .multi()
                    .start(this, REQUEST_CODE_PIC);
        } else {
            Toast.makeText(getActivity(), "请先授权读取存取权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void goAddImageUpsideDownCake() {
        // On API 34 and above both permissions are required; with partial access alone the picker
        // stays closed and the grant toast is shown.
        pickImages(isGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") && isGranted("android.permission.READ_MEDIA_IMAGES"));
    }

    public void goAddImageMedia() {
        pickImages(isGranted("android.permission.READ_MEDIA_IMAGES"));
    }

    public void goAddImage() {
        pickImages(isGranted("android.permission.READ_EXTERNAL_STORAGE"));
    }

    public void showRationaleForReadStorageUpsideDownCake(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        // The banner is hidden first so that it does not sit under the rationale dialog.
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onCameraDeniedUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        // A denial and a "never ask again" answer end the same way, on every API branch: banner
        // hidden and the same toast shown.
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onCameraNeverAskAgainUpsideDownCake() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void showRationaleForReadStorageMedia(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onCameraDeniedMedia() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onCameraNeverAskAgainMedia() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void showRationaleForReadStorage(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_write_permission, request, lyPermissionInfo);
    }

    public void onCameraDenied() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    public void onCameraNeverAskAgain() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_read_storage_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result must be forwarded, otherwise the dispatcher never learns the user's answer
        // and no callback runs.
        PublishConsultFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PIC && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (images != null && images.size() > 0) {
                ArrayList<ImageItem> uploadItemList = new ArrayList<>();
                // Each path gets its own upload at once, and its outcome comes back later as an
                // event matched by that path.
                for (String item : images) {
                    uploadItemList.add(new ImageItem(item, 1));
                    OSS.uploadFile(getActivity(), item, true);
                }
                // The images are added together after every upload has started, so the adapter
                // counts all of them against MAX_IMAGE.
                mImageAdapter.addImages(uploadItemList);
            }
        }
    }

    //************************提交******************************

    private float parseFloat(EditText et) {
        try {
            // Empty or malformed text yields 0, which clickSubmit treats as missing; for example
            // "abc" gives 0 and the width toast.
            return Float.parseFloat(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int parseInt(EditText et) {
        try {
            // Decimal text or a value beyond int range throws and yields 0; for example "12.5"
            // gives 0, so the quantity or delivery time is refused.
            return Integer.parseInt(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks stop at the first failure; the ingredients are optional.
     */
    void clickSubmit() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        // The image checks run first, and media ids are joined only after every image has finished
        // uploading successfully.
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
        float width = parseFloat(mEtWidth);
        if (width <= 0) {
            Application.showToastShort("请填写幅宽~");
            return;
        }
        int nums = parseInt(mEtNum);
        if (nums <= 0) {
            Application.showToastShort("请填写数量~");
            return;
        }
        if (mUnit <= 0) {
            Application.showToastShort("请选择单位~");
            return;
        }
        String request = mEtRequest.getText().toString().trim();
        if (TextUtils.isEmpty(request)) {
            Application.showToastShort("请填写印染要求~");
            return;
        }
        int day = parseInt(mEtDay);
        if (day <= 0) {
            Application.showToastShort("请填写交货期~");
            return;
        }
        ArrayList<UploadImage> images = mImageAdapter.getImages();
        StringBuilder ids = new StringBuilder();
        // The ids are joined with commas in adapter order; for example, media ids 11 and 12 give
        // "11,12".
        for (UploadImage image : images) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(image.getMediaId());
        }
        // A checked mRbProduct gives stage 11, otherwise stage 10; the trimmed ingredients go
        // through even when empty.
        PublishConsultEntity entity = new PublishConsultEntity(ids.toString(), images, width, nums, mUnit, request, day,
                mRbTax.isChecked(), mRbProduct.isChecked() ? STAGE_PRODUCT : STAGE_CLOTH,
                mEtIngredient.getText().toString().trim());
        // Nothing is sent until the user confirms, and the callback builds the request from the
        // entity it is given.
        ConfirmPublishConsultDialog dialog = new ConfirmPublishConsultDialog(getActivity(), entity);
        dialog.setCallback(new ConfirmPublishConsultDialog.IConsultConfirmCallback() {
            @Override
            public void onClickConfirm(PublishConsultEntity entity) {
                // The presenter's parameters follow fc/saveAsk in order: images, width, count,
                // unit, printing, delivery days, tax, stage, ingredients.
                presenter.publishConsult(entity.getImages(), entity.getWidth(), entity.getNums(), entity.getBuyUnit(),
                        entity.getRequest(), entity.getDay(), entity.isTax(), entity.getStage(), entity.getIngredient());
            }
        });
        dialog.show();
    }

    /**
     * The form is cleared for the next ask and the list tab is told to show the new one.
     */
    @Override
    public void executeOnPublishSuccess() {
        Application.showToastShort("发布成功~");
        // The unit choice and the tax and stage buttons are not reset, so the next request starts
        // with the previous selections.
        mImageAdapter.clear();
        mEtWidth.setText("");
        mEtNum.setText("");
        mEtRequest.setText("");
        mEtDay.setText("");
        mEtIngredient.setText("");
        EventBus.getDefault().post(new PublishNewConsultEvent());
    }
}
