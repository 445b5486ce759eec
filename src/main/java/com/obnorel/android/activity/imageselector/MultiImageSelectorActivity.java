/*
 * Activity that hosts the image selection grid and hands the picked file paths back to the screen
 * that started it. init reads the mode, the limit, the camera flag and any preselected paths from
 * the intent. In multi mode it shows a done count on the toolbar's right text; in single mode it
 * hides that text. On a first creation it adds MultiImageSelectorFragment. The fragment reports
 * through Callback: a change refreshes mSelected and the count, and a finished pick closes the
 * activity with RESULT_OK.
 */
package com.obnorel.android.activity.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;

import java.util.ArrayList;

/**
 * 选择图片: hosts the image grid. Started by MultiImageSelector, whose extras it reads; the chosen
 * paths go back as "select_result".
 */
public class MultiImageSelectorActivity extends MBaseActivity implements MultiImageSelectorFragment.Callback {

    /**
     * Keys the starter writes into the intent; they are the same strings the fragment uses for its
     * arguments.
     */
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    /**
     * 0 picks one image and returns at once; 1 picks up to mMaxCount.
     */
    private int mMode;
    private int mMaxCount;
    private ArrayList<String> mSelected = new ArrayList<>();

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back_with_right_text;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("选择图片");
        Intent intent = getIntent();
        // Missing extras mean multi mode, a limit of 9 and a camera cell shown.
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, 1);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Preselected paths are kept only in multi mode; in single mode the selection starts empty
        // whatever the caller sent.
        if (mMode == 1 && defaults != null) {
            mSelected.addAll(defaults);
        }
        if (mMode == 1) {
            updateDone();
        } else {
            hideActionBarRight();
        }
        // With saved state the fragment manager restores the fragment, so a new one is added only
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MultiImageSelectorFragment.newInstance(mMaxCount, mMode, showCamera, mSelected))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    /**
     * The done button shows the count, e.g. "完成(2/9)".
     */
    private void updateDone() {
        setActionBarRight("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    @Override
    protected void onActionRightClick(View v) {
        // With nothing picked the done text does nothing and the screen stays open.
        if (mSelected.size() > 0) {
            finishWithResult(mSelected);
        }
    }

    @Override
    public void onSelectChanged(ArrayList<String> selected) {
        // The list is copied, so the activity holds its own list rather than the fragment's list
        // object.
        mSelected = new ArrayList<>(selected);
        // Only multi mode has a visible done text to update.
        if (mMode == 1) {
            updateDone();
        }
    }

    @Override
    public void onSelectDone(ArrayList<String> selected) {
        // Single-mode taps, camera shots and the preview's done button all arrive here and end the
        // screen; this path itself does not check for an empty list.
        finishWithResult(selected);
    }

    private void finishWithResult(ArrayList<String> selected) {
        Intent data = new Intent();
        // The result goes under MultiImageSelector's result key, which the starting screen reads
        // in its own onActivityResult.
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
