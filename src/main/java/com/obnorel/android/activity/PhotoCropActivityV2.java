/*
 * Lets the user crop one image, or a list of images one after another, and returns the saved JPEG
 * paths to the caller. init reads the intent: a single path, or an image list where one entry acts
 * like a single path and several turn on isMultiCrop, plus an optional aspect ratio, an output
 * size limit and optional CropDoneOption buttons that take the place of the cancel/done bar.
 * loadImage shows each image through Glide and sets currentImageLoaded, which gates rotating and
 * cropping. handleDone and cropImage save the crop to mSavePath; in multi mode each saved path is
 * collected and the next image loaded, and after the last one, or after the single crop, the paths
 * and any chosen option become the RESULT_OK data.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.common.util.UriUtil;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.CropDoneOption;
import com.midatia.common.kit.utils.TDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 裁剪
 */

public class PhotoCropActivityV2 extends MBaseActivity {

    CropImageView mCropView;
    TextView mTvDone;
    View bar;
    LinearLayout lyOptions;
    public static final String INTENT_KEY_PATH = "key_path";
    public static final String INTENT_KEY_IMAGES = "key_images";
    public static final String INTENT_KEY_RATIO = "key_ratio";
    public static final String INTENT_KEY_OPTIONS = "key_options";
    public static final String INTENT_KEY_SIZE = "key_size";

    public static final String INTENT_KEY_SELECT_OPTION = "key_select_option";

    private String mSavePath;
    private String mSourcePath;

    private ArrayList<String> mImages;
    private int mCurrentIndex;

    private boolean isMultiCrop;
    private boolean currentImageLoaded;

    /**
     * Optional extra buttons; when present, each one crops the current image and puts itself in
     * the result as the selected option.
     */
    private ArrayList<CropDoneOption> options;
    /**
     * Paths of the crops saved so far, in the order of mImages, returned under INTENT_KEY_IMAGES.
     */
    private ArrayList<String> mCropImages;
    /**
     * Largest width and height of the saved output; a value of zero or less makes init skip the
     * limit.
     */
    private int cropSize = 1000;

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter<>();
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_crop_photo_v2;
    }


    /**
     * Set while a Glide load is pending, so onResume can bring the wait dialog back if the screen
     * was paused during loading.
     */
    private boolean tryShowDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (tryShowDialog) {
            showWaitDialog(R.string.loading_image);
        }
    }

    @Override
    protected void onActionRightClick(View view) {
        super.onActionRightClick(view);
        // Rotation is ignored until an image has loaded, and currentImageLoaded also stays false
        // after a failed load.
        if (currentImageLoaded)
            mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.crop_image);
        setActionBarRight(getString(R.string.rotate_image));
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        mTvDone = (TextView) findViewById(R.id.btn_done);
        bar = findViewById(R.id.ly_bar);
        lyOptions = findViewById(R.id.ly_options);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCancel();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDone();
            }
        });

        options = getIntent().getParcelableArrayListExtra(INTENT_KEY_OPTIONS);
        mImages = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        cropSize = getIntent().getIntExtra(INTENT_KEY_SIZE, 1000);
        mCropImages = new ArrayList<>();
        // Each option becomes an equal-weight button 30dp high with an 8dp gap before every button
        // but the first, so n options share the row width evenly.
        if (options != null && options.size() > 0) {
            bar.setVisibility(View.GONE);
            lyOptions.setVisibility(View.VISIBLE);
            int i = 0;
            for (final CropDoneOption option : options) {
                TextView tv = new TextView(this);
                tv.setText(option.getName());
                tv.setTextColor(getResources().getColor(R.color.text_dark));
                tv.setTextSize(13);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.btn_gray_small_round_border_selector);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleDone(option);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) TDevice.dpToPixel(30));
                lp.weight = 1;
                if (i > 0) {
                    lp.leftMargin = (int) TDevice.dpToPixel(8);
                }
                lyOptions.addView(tv, lp);
                i++;
            }
        } else {
            bar.setVisibility(View.VISIBLE);
            lyOptions.setVisibility(View.GONE);
        }
        if (null != mImages) {
            // An empty list cannot be cropped, so the screen closes at once with a toast and
            // without setting a result.
            if (mImages.size() <= 0) {
                Application.showToastShort(getString(R.string.tip_image_is_not_available));
                finish();
                return;
            }
            if (mImages.size() == 1) {
                mSourcePath = mImages.get(0);
            } else {
                isMultiCrop = true;
            }
        } else {
            // With no image list the single path comes from INTENT_KEY_PATH; if that is missing,
            // loadImage turns the null into an empty path.
            mSourcePath = getIntent().getStringExtra(INTENT_KEY_PATH);
        }


        // The ratio is width over height, mapped onto a frame 100 wide: 1.5 gives 100 by 66 after
        // truncation and 0.5 gives 100 by 200, while a missing or non-positive ratio allows a free
        // crop.
        final float aspectRatio = getIntent().getFloatExtra(INTENT_KEY_RATIO, -1);
        if (aspectRatio > 0) {
            int width = 100;
            mCropView.setCustomRatio(100, (int) (width / aspectRatio));
            mCropView.setCropMode(CropImageView.CropMode.CUSTOM);
        } else {
            mCropView.setCropMode(CropImageView.CropMode.FREE);
        }
        mCropView.setMinFrameSizeInPx(300);
        if (cropSize > 0) {
            mCropView.setOutputMaxSize(cropSize, cropSize);
        }
        // Single mode needs only one save path, made here; multi mode makes a new one per image in
        // handleDone so earlier crops are not overwritten.
        if (!isMultiCrop) {
            generateSavePath();
            loadImage(mSourcePath);
        } else {
            updateUIByIndex();
        }
    }

    private void generateSavePath() {
        // Before Android 10 the file goes under the cache directory from Constants, and from
        // Android 10 on into the app's own external Pictures directory; each call picks a new
        // random UUID name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mSavePath = Constants.getCacheDir(PhotoCropActivityV2.this) + UUID.randomUUID().toString() + ".jpg";
        } else {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
            mSavePath = file.getAbsolutePath();
        }
        // Creates any missing parent directories before the crop library writes the file there.
        new File(mSavePath).getParentFile().mkdirs();
    }

    private void updateUIByIndex() {
        // The title counts from one: with three images and mCurrentIndex 0 it reads 裁剪(1/3), and
        // the done button shows crop_image until the last image, where it shows crop_done.
        setActionBarTitle(String.format("裁剪(%d/%d)", mCurrentIndex + 1, mImages.size()));
        loadImage(mImages.get(mCurrentIndex));
        mTvDone.setText(getString(mCurrentIndex < mImages.size() - 1 ? R.string.crop_image : R.string.crop_done));
    }

    private void loadImage(String path) {
        if (path == null) {
            path = "";
        }
        Uri uri = Uri.parse(path);
        if (!UriUtil.isNetworkUri(uri)) {
            path = "file://" + path;
        }
        tryShowDialog = true;
        showWaitDialog();
        // Cleared before each load so rotate and crop stay disabled until this image is ready.
        currentImageLoaded = false;
        Glide.with(this).load(path).into(new DrawableImageViewTarget(mCropView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                hideWaitDialog();
                tryShowDialog = false;
                currentImageLoaded = true;
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // After a failed load the flag stays false, so crop and rotate do nothing for this
                // image and the user can only cancel.
                hideWaitDialog();
                Application.showToastShort(R.string.tip_image_is_not_available);
                tryShowDialog = false;
                currentImageLoaded = false;
            }
        });
    }


    public void clickCancel() {
        finish();
    }

    public void clickDone() {
        handleDone(null);
    }

    /**
     * The option is null for the plain done button; in multi mode a new save path is made before
     * each crop, so every image gets its own file.
     */
    private void handleDone(CropDoneOption option) {
        if (isMultiCrop) {
            generateSavePath();
            cropImage(option);
        } else {
            cropImage(option);
        }
    }

    private void cropImage(final CropDoneOption option) {
        // Returns silently while the current image has not loaded, so taps during loading or after
        // a failed load have no effect.
        if (!currentImageLoaded) return;
        showWaitDialog(R.string.crop_image_dialog);
        // The crop is written to mSavePath, and the screen moves on only in the SaveCallback, once
        // the file has been saved.
        mCropView.startCrop(Uri.fromFile(new File(mSavePath)), new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {

            }

            @Override
            public void onError() {
                // On error the dialog closes and nothing else changes, so the user can try again;
                // in multi mode the retry writes to a new save path.
                Application.showToastShort(R.string.tip_crop_failure);
                hideWaitDialog();
            }
        }, new SaveCallback() {
            @Override
            public void onSuccess(Uri outputUri) {
                hideWaitDialog();
                // The saved path is collected and the index advanced, then the next image loads,
                // or after the last one the whole list is returned; only the option used for the
                // last image's crop goes into the result.
                if (isMultiCrop) {
                    mCropImages.add(mSavePath);
                    mCurrentIndex++;
                    if (mCurrentIndex < mImages.size()) {
                        updateUIByIndex();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(PhotoCropActivityV2.INTENT_KEY_IMAGES, mCropImages);
                        if (option != null) {
                            intent.putExtra(INTENT_KEY_SELECT_OPTION, option);
                        }
                        PhotoCropActivityV2.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Single mode returns the path both alone under INTENT_KEY_PATH and as a
                    // one-item list under INTENT_KEY_IMAGES.
                    Intent intent = new Intent();
                    intent.putExtra(PhotoCropActivityV2.INTENT_KEY_PATH, mSavePath);
                    mCropImages.add(mSavePath);
                    intent.putExtra(PhotoCropActivityV2.INTENT_KEY_IMAGES, mCropImages);
                    if (option != null) {
                        intent.putExtra(INTENT_KEY_SELECT_OPTION, option);
                    }
                    PhotoCropActivityV2.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError() {
                Application.showToastShort(R.string.tip_crop_failure);
                hideWaitDialog();
            }
        });
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
