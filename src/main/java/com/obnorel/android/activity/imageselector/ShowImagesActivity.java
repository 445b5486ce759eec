/*
 * Shows a full-screen pager preview of images, where the user toggles which paths are selected up
 * to a limit and then returns them. A Fragment launches it through showImage with the photo list,
 * current selection, start index and limit. refresh reads these back, builds the pager and syncs
 * the toolbar counter and checkbox. Each selection change or page swipe calls updateIsSelected to
 * redraw the checkbox and the OK label. Leaving through back or OK sets RESULT_OK with the
 * selected paths and a done flag that tells the caller which way the user left.
 */
package com.obnorel.android.activity.imageselector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.imageselector.bean.Image;
import com.obnorel.android.base.MBaseActivity;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示图片
 */

public class ShowImagesActivity extends MBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public final static String BUNDLE_KEY_PHOTOS = "bundle_key_photos";
    public final static String BUNDLE_KEY_INITPOS = "bundle_key_init_pos";

    private final static String BUNDLE_KEY_MAX_SELECTED = "bundle_key_max_selected";
    private final static String BUNDLE_KEY_SELECTED = "bunlde_key_selected";

    public static final String KEY_RESULT_LIST = "key_result_list";
    public static final String KEY_DONE = "key_done";

    private TextView mTvTitle;

    private ViewPager mViewPager;
    private TextView mTvSaveOrSelected;

    private PhotoPagerAdapter mAdapter;
    private TextView mTvOk;
    private ArrayList<Image> mPhotos = new ArrayList<>();
    private ArrayList<String> mSelectedPhotos = new ArrayList<>();
    private int mMaxSelected;
    // large photo lists are handed over statically instead of through the intent
    public static ArrayList<Image> transData = new ArrayList<>();

    public static void showImage(Fragment fragment, ArrayList<Image> photos, ArrayList<String> selectedPictures, int currentItem, int maxSelected, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ShowImagesActivity.class);

        // Lists of more than 100 images skip the Intent and go through transData. For example, 150
        // photos leave BUNDLE_KEY_PHOTOS unset so refresh falls back to the static list, while 80
        // photos travel as an extra.
        if (photos.size() > 100) {
            transData = photos;
        } else {
            intent.putExtra(BUNDLE_KEY_PHOTOS, photos);
        }
        intent.putExtra(BUNDLE_KEY_INITPOS, currentItem);
        // Selected paths and the limit always travel in the Intent, whatever the photo count.
        intent.putExtra(BUNDLE_KEY_SELECTED, selectedPictures);
        intent.putExtra(BUNDLE_KEY_MAX_SELECTED, maxSelected);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter<>();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_preview;
    }
    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_image_preview;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that closing with back still hands the current
        // selection to the caller, with done set to false.
        handleFinishSelected(false);
        super.onBackPressed();
    }

    @Override
    protected void initActionBar(Toolbar toolbar) {
        super.initActionBar(toolbar);
        // refresh and updateIsSelected write to mTvTitle and mTvOk, so these lookups must have run
        // before init reaches refresh.
        mTvTitle = toolbar.findViewById(R.id.tv_title);
        mTvTitle.setText("0/0");
        mTvOk = toolbar.findViewById(R.id.tv_right);
        mTvOk.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        Intent intent = getIntent();

        mTvSaveOrSelected = findViewById(R.id.tv_save);
        mTvSaveOrSelected.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);

        mViewPager.addOnPageChangeListener(this);

        refresh(intent);
    }

    @Override
    public void onDestroy() {
        mViewPager.removeOnPageChangeListener(this);
        // The static list is kept while the screen can be recreated (rotation), and dropped once
        // it closes.
        if (isFinishing()) {
            transData = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent replaces the photos, selection, limit and page, discarding any toggles made
        // so far.
        refresh(intent);
    }

    private void refresh(Intent intent) {
        mPhotos = intent.getParcelableArrayListExtra(BUNDLE_KEY_PHOTOS);
        // Falls back to the static list only when the Intent carried none.
        if (mPhotos == null && transData != null) {
            mPhotos = transData;
        }
        mTvTitle.setText("1/" + mPhotos.size());

        mSelectedPhotos = intent.getStringArrayListExtra(BUNDLE_KEY_SELECTED);
        // A missing limit reads as 0, which makes every add in onClick fail the limit check.
        mMaxSelected = intent.getIntExtra(BUNDLE_KEY_MAX_SELECTED, 0);

        mAdapter = new PhotoPagerAdapter(mPhotos);
        mViewPager.setAdapter(mAdapter);

        int currentItem = intent.getIntExtra(BUNDLE_KEY_INITPOS, 0);
        // A start index beyond the page count is pulled back to the last page; for example, 7 with
        // 5 photos becomes 4.
        currentItem = currentItem > mAdapter.getCount() ? mAdapter.getCount() - 1 : currentItem;

        mViewPager.setCurrentItem(currentItem);

        mTvSaveOrSelected.setText(R.string.pick);
        mTvSaveOrSelected.setCompoundDrawablePadding((int) TDevice.dpToPixel(8));

        updateIsSelected();
    }

    private void updateIsSelected() {
        Image current = getCurrentPhoto();
        // Selection is tracked by file path, so the checkbox shows whether the current page's path
        // is in the list.
        if (mSelectedPhotos != null && current != null && mSelectedPhotos.contains(current.path)) {
            mTvSaveOrSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checkbox_checked, 0, 0, 0);
        } else {
            mTvSaveOrSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
        }

        // The label shows selected over limit; for example, 2 picked with a limit of 9 appends
        // (2/9), and the button stays disabled until something is picked.
        mTvOk.setText(getString(R.string.photo_ok) + "(" + (mSelectedPhotos == null ? 0 : mSelectedPhotos.size()) + "/" + mMaxSelected + ")");
        mTvOk.setEnabled(mSelectedPhotos != null && mSelectedPhotos.size() > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            Image current = getCurrentPhoto();
            if (current == null) return;
            if (mSelectedPhotos == null)
                mSelectedPhotos = new ArrayList<>();
            if (mSelectedPhotos.contains(current.path)) {
                // Removing a path works even at the limit; only additions are capped.
                mSelectedPhotos.remove(current.path);
            } else {
                // With a limit of 9 and 9 already selected, tapping an unselected photo shows a
                // toast and changes nothing.
                if (mSelectedPhotos.size() >= mMaxSelected) {
                    Application.showToastShort(getString(R.string.tip_out_of_limit));
                    return;
                }
                mSelectedPhotos.add(current.path);
            }

            updateIsSelected();
        } else if (v.getId() == R.id.tv_right) {
            // OK does nothing with an empty selection, matching its disabled state.
            if (mSelectedPhotos != null && mSelectedPhotos.size() > 0) {
                handleFinishSelected(true);
                finish();
            }
        }
    }

    private void handleFinishSelected(boolean done) {

        // A null selection is sent as an empty list, so the caller always receives a list.
        if (mSelectedPhotos == null)
            mSelectedPhotos = new ArrayList<>();
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_LIST, mSelectedPhotos);
        intent.putExtra(KEY_DONE, done);
        setResult(RESULT_OK, intent);
    }

    private Image getCurrentPhoto() {
        // Returns null for an empty list or a pager index past the end, which onClick treats as
        // nothing to toggle.
        if (mPhotos != null && mPhotos.size() > 0 && mViewPager.getCurrentItem() < mPhotos.size())
            return mPhotos.get(mViewPager.getCurrentItem());
        else
            return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page positions are zero-based; for example, position 0 of 12 shows 1/12.
        mTvTitle.setText((position + 1) + "/" + mPhotos.size());
        updateIsSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class PhotoPagerAdapter extends PagerAdapter {
        private static final String TAG = "ImagePreview";

        private ArrayList<Image> images = new ArrayList<>();

        public PhotoPagerAdapter(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's key object is its PhotoView, so the key itself is the view to remove.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TLog.log(TAG, "display :" + images.get(position).path);
            final Context context = container.getContext();
            PhotoView pv = new PhotoView(context);
            // Glide loads the image from its file path and is tied to this activity's lifecycle.
            Glide.with(ShowImagesActivity.this)
                    .load(new File(images.get(position).path))
                    .into(pv);
            // An addView failure is only printed; the view is still returned as the page key.
            try {
                container.addView(pv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity match works because instantiateItem returns the same view it added.
            return view == object;
        }

    }

}
