/*
 * Lets the user compose a feed post from text, up to nine images, a tag and an optional location,
 * then hands a PublishEntity to the presenter when the toolbar's right action is tapped. Images
 * come back from the multi-image selector, tags from TagListActivity and locations from
 * SelectLocationActivity, each through onActivityResult keyed by its request code. The location
 * screen opens only once every listed permission is granted, either straight away or later through
 * onRequestPermissionsResult. The image grid supports long-press drag reordering through an inner
 * ItemTouchHelper callback bound to the image adapter. After a successful submit the presenter
 * calls executeOnSubmitSuccess, which shows a toast and closes the screen.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.imageselector.MultiImageSelector;
import com.obnorel.android.adapter.ItemTouchHelperAdapter;
import com.obnorel.android.adapter.PublishImageAdapter;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.LocInfo;
import com.obnorel.android.model.PublishEntity;
import com.obnorel.android.model.Tag;
import com.obnorel.android.mvp.feed.FeedPublishPresenter;
import com.obnorel.android.mvp.feed.FeedPublishPresenterImpl;
import com.obnorel.android.mvp.feed.FeedPublishView;
import com.midatia.common.kit.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedPublishActivity
        extends MBaseActivity<FeedPublishView, FeedPublishPresenter>
        implements FeedPublishView, PublishImageAdapter.OnImageClickDelegate {

    /**
     * Upper bound on images per post; clickAddImage asks the selector only for the slots that are
     * still free.
     */
    private static final int MAX_IMAGE_SIZE = 9;
    private static final int REQUEST_CODE_PIC = 1;
    /**
     * Request code for the tag picker. It has the same value, 2, as REQUEST_PERMISSION_4_LOCATION,
     * but the two arrive through different callbacks.
     */
    private static final int REQUEST_CODE_TAG = 2;

    RecyclerView mRvImages;
    EditText mEtContent;
    TextView mTvGeo;
    TextView mTvTag;

    /**
     * Currently chosen tag. init sets a default, and after that it is only ever replaced by a
     * non-null picked tag, so the null fallbacks below apply only before init.
     */
    private Tag mTag;
    private PublishImageAdapter mImageAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_publish_feed);
        setActionBarRight(getString(R.string.action_send));
        mRvImages = findViewById(R.id.rv_images);
        mEtContent = findViewById(R.id.et_content);
        mTvGeo = findViewById(R.id.tv_geo);
        mTvTag = findViewById(R.id.tv_tag);

        // Preselects a default tag with a fixed id, so a post carries a tag even if the user never
        // opens the picker.
        mTag = new Tag(1002L, getString(R.string.tag_buy));

        // init views and actions
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // Lets the grid measure itself to the height of its content.
        manager.setAutoMeasureEnabled(true);
        mRvImages.setLayoutManager(manager);
        // The activity is passed as the image click delegate, so taps on the add-image cell reach
        // onAddNormalImage.
        mImageAdapter = new PublishImageAdapter(this, this);
        // The helper drives drag reordering through the adapter's ItemTouchHelperAdapter methods,
        // and nothing can be dragged until it is attached to the RecyclerView.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImageAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRvImages);

        mRvImages.setAdapter(mImageAdapter);

        if (mTag != null) {
            mTvTag.setText(mTag.getName());
        }
    }

    @Override
    public FeedPublishPresenter createPresenter() {
        return new FeedPublishPresenterImpl();
    }

    @Override
    protected void onActionRightClick(View view) {
        super.onActionRightClick(view);
        String content = mEtContent.getText().toString().trim();
        int imageSize = mImageAdapter.getDataSize();
        if (TextUtils.isEmpty(content) && imageSize <= 0) {
            Application.showToastShort(mEtContent.getHint().toString());
            mEtContent.requestFocus();
            return;
        }
        PublishEntity entity = new PublishEntity();
        entity.setContent(content);
        entity.setImages(mImageAdapter.getImages());
        entity.setTagId(mTag != null ? mTag.getId() : -1L);
        entity.setTagName(mTag != null ? mTag.getName() : "");
        entity.setGeo(mLocInfo != null ? mLocInfo.getGeo() : "");
        entity.setLat(mLocInfo != null ? mLocInfo.getLat() : 0d);
        entity.setLng(mLocInfo != null ? mLocInfo.getLng() : 0d);
        presenter.requestPublishFeed(this, entity);
    }

    @Override
    public void onImageClick(int position, String path) {
    }

    @Override
    public void onAddNormalImage() {
        clickAddImage();
    }

    /**
     * Opens the selector with the camera allowed and a limit equal to the remaining slots: with 3
     * images already in the grid, the count is 9 - 3 = 6. The chosen paths arrive in
     * onActivityResult under REQUEST_CODE_PIC.
     */
    private void clickAddImage() {
        MultiImageSelector.create(this)
                .showCamera(true)
                .count(MAX_IMAGE_SIZE - mImageAdapter.getDataSize())
                .multi()
                .start(this, REQUEST_CODE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PIC) {
                // Paths are appended to the images already in the grid; an absent or empty list
                // adds nothing.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                if (imagePaths != null && imagePaths.size() > 0) {
                    mImageAdapter.addImages(imagePaths);
                }
            } else if (requestCode == REQUEST_CODE_TAG && data != null) {
                Tag tag = data.getParcelableExtra("key_tag");
                if (tag != null) {
                    mTag = tag;
                    // A picked tag with an id of 0 or below is kept as mTag but shown as blank
                    // text.
                    mTvTag.setText(tag.getId() > 0 ? tag.getName() : "");
                }
            } else if (requestCode == FeedPublishActivity.REQUEST_LOCATION) {
                // A result without a KEY_LOC extra, such as the picker's no-location row, sets
                // mLocInfo to null and clears the shown place, so the post is sent without a
                // location.
                LocInfo locInfo = data.getParcelableExtra(SelectLocationActivity.KEY_LOC);
                mLocInfo = locInfo;
                if (locInfo != null) {
                    mTvGeo.setText(locInfo.getGeo());
                } else {
                    mTvGeo.setText("");
                }
            }
        }
    }

    public void clickTAG(View view) {
        // Passes the current tag id, or -1 when there is none; the chosen tag comes back under
        // REQUEST_CODE_TAG.
        TagListActivity.goChooseTAG(this, mTag != null ? mTag.getId() : -1L, REQUEST_CODE_TAG);
    }

    @Override
    public void executeOnSubmitSuccess() {
        // 弹出成功提示，并退出当前Activity
        Application.showToast(getString(R.string.tip_background_publish));
        finish();
    }

    public void clickLocation(View view) {
        // The location picker opens either here, when nothing is missing, or after the permission
        // dialog in onRequestPermissionsResult.
        checkPermissions(needPermissions);
    }

    /**
     * Place returned by the picker; null means no location, which onActionRightClick sends as an
     * empty geo and zero coordinates.
     */
    private LocInfo mLocInfo;
    private static final int REQUEST_LOCATION = 6;
    private static final int REQUEST_PERMISSION_4_LOCATION = 2;
    /**
     * Each of these must pass findDeniedPermissions before the location picker opens; only the
     * ones still needed are requested.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};


    private void checkPermissions(String... permissions) {
        // When the list is empty the picker starts at once. Otherwise the system dialog opens, and
        // its answer comes back in onRequestPermissionsResult.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    REQUEST_PERMISSION_4_LOCATION
            );
        } else
            startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_LOCATION);
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, and also when it is granted but the
            // system still reports that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_4_LOCATION:
                // The picker opens only if every requested permission was granted. A denial leaves
                // the screen as it is, and tapping the location entry runs the check again.
                if (REQUEST_PERMISSION_4_LOCATION == requestCode
                        && PermissionUtil.verifyPermissions(grantResults)) {
                    startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_LOCATION);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Enables long-press dragging in four directions for items the adapter marks as draggable and
     * forwards each move to the adapter; the swipe flags are zero.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final ItemTouchHelperAdapter mAdapter;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Positions that are not draggable get zero drag flags, so the helper never picks them
            // up.
            final int dragFlags = mAdapter.isDraggable(viewHolder.getAdapterPosition()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // The adapter's return value tells the helper whether the move was accepted.
            return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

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
        return R.layout.activity_feed_publish;
    }
}
