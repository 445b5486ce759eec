/*
 * Drives the search entry screen. A keyword typed in the toolbar, or an image from the camera or
 * gallery, becomes a SearchHistory row and is then opened in a result screen. Images flow through
 * onActivityResult: camera shots are turned upright when their stored orientation is not zero,
 * both camera and gallery images are cropped, and the crop result re-enters handleSearch with type
 * 1 and the chosen category. handleSearch removes any matching greenDAO history row of the current
 * user before inserting the new one. loadData shows that user's ten newest entries and runs after
 * each change, on resume and on reload events. Camera access goes through
 * SearchInputActivityPermissionsDispatcher, which calls back into pickFromCamera or the denial
 * handlers.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.common.util.UriUtil;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ChooseImageFromDialog;
import com.obnorel.android.adapter.SearchHistoryAdapter;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.ReloadSearchHistoryEvent;
import com.obnorel.android.model.CropDoneOption;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.model.SearchHistoryDao;
import com.obnorel.android.mvp.search.SearchInputPresenter;
import com.obnorel.android.mvp.search.SearchInputPresenterImpl;
import com.obnorel.android.mvp.search.SearchInputView;
import com.obnorel.android.utils.ImageUtils;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.SimpleTextWatcher;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

import icepick.State;

/**
 * Acts as the presenter's SearchInputView, takes the adapter's clear-all callback and reruns a
 * history entry when a list row is tapped.
 */
public class SearchInputActivity extends MBaseActivity<SearchInputView, SearchInputPresenter> implements SearchInputView, SearchHistoryAdapter.OnCallback, AdapterView.OnItemClickListener {
    ListView mListView;
    View cameraBig;
    View cameraSmall;
    private Unregistrar mUnregistrar;
    private SearchHistoryAdapter mAdapter;
    private TextView tvPermissionInfo;
    private View lyPermissionInfo;

    public static void goSearch(Context context) {
        Intent intent = new Intent(context, SearchInputActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_input;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_search_input;
    }

    private View mIvClear;
    private EditText mEtSearch;

    /**
     * Wires the toolbar's search field, clear icon and camera icon, plus the permission banner
     * that lives in the activity layout.
     */
    @Override
    protected void initActionBar(Toolbar toolbar) {
        super.initActionBar(toolbar);
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner only hides it and has no effect on a pending permission
                // request.
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });
        mIvClear = toolbar.findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.getText().clear();
                mEtSearch.requestFocus();

                TDevice.showSoftKeyboard(mEtSearch);
            }
        });
        mEtSearch = toolbar.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The clear icon is visible only while the field holds text.
                if (TextUtils.isEmpty(s)) {
                    mIvClear.setVisibility(View.GONE);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled; an empty keyword makes handleSearch
                // return false, so the editor's default action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString().trim();
                    // Keyword searches carry cid 0, no category name and type 0, which marks a
                    // text search.
                    return handleSearch(keyword, 0, null, 0);
                }
                return false;
            }
        });

        View cameraView = toolbar.findViewById(R.id.iv_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePickImage();
            }
        });
    }

    void clickCamera() {
        handlePickImage();
    }

    private void handlePickImage() {
        new ChooseImageFromDialog(this, new ChooseImageFromDialog.OptionListener() {
            @Override
            public void onOptionClick(int optionIndex) {
                // Index 0 is the camera and index 1 the gallery; any other index does nothing.
                switch (optionIndex) {
                    case 0: {
                        pickCameraWithPermission();
                        break;
                    }
                    case 1: {
                        pickImage();
                        break;
                    }
                }
            }
        }).show();
    }

    /**
     * The banner explaining the camera permission appears before the dispatcher runs, and
     * pickFromCamera, the rationale, denial and never-ask-again handlers each hide it again.
     */
    public void pickCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_camera_desc);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
        }
        SearchInputActivityPermissionsDispatcher.pickFromCameraWithPermissionCheck(this);
    }

    public void showRationaleForCamera(PermissionRequest request) {
        lyPermissionInfo.setVisibility(View.GONE);
        // Passes the request and the banner view to the base class's rationale dialog, whose
        // choice comes back through the request's proceed or cancel.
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
    protected void onActionRightClick(View view) {
        super.onActionRightClick(view);
        // The toolbar's right action runs the same text search as the IME search key.
        handleSearch(mEtSearch.getText().toString().trim(), 0, null, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mUnregistrar is assigned in init, so init must have run before the activity is
        // destroyed.
        mUnregistrar.unregister();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mListView = findViewById(R.id.list_view);
        cameraBig = findViewById(R.id.ly_camera_big);
        cameraSmall = findViewById(R.id.ly_camera_small);
        cameraBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCamera();
            }
        });
        cameraSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCamera();
            }
        });
        // The Unregistrar returned here is released in onDestroy.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

            }
        });

        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        mAdapter = new SearchHistoryAdapter(this);
        mListView.setAdapter(mAdapter);
        // Categories are requested here because cropImage later reads them through
        // presenter.getCategory().
        loadData();
        presenter.requestCategory();
    }

    /**
     * Delivered on the main thread because loadData updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(ReloadSearchHistoryEvent event) {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so entries changed while this screen was hidden appear.
        loadData();
    }

    /**
     * Saves content as the newest history entry, opens the matching result screen and returns
     * true. It returns false with no side effects when content is empty, or when a local image is
     * missing or smaller than 75 pixels on either side. Type 1 means content is an image file path
     * or network URI; other types are treated as text.
     */
    private boolean handleSearch(String content, long cid, String cname, int type) {
        if (!TextUtils.isEmpty(content)) {

            int width = 0, height = 0;
            String imageFile = null;
            if (type == 1) {//image
                Uri uri = Uri.parse(content);
                // Network image URIs skip the file checks, so their width and height stay 0 unless
                // an older history row supplies them.
                if (!UriUtil.isNetworkUri(uri)) {
                    File file = new File(content);
                    if (!file.exists()) {
                        Application.showToastShort(R.string.tip_image_not_found);
                        return false;
                    }

                    imageFile = file.getAbsolutePath();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; a
                    // file that cannot be decoded reports -1, which also fails the size check
                    // below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(content, options);


                    // Example: a 60x200 image is rejected because 60 < 75, while 75x75 passes.
                    if (options.outHeight < 75 || options.outWidth < 75) {
                        Application.showToastShort(R.string.tip_image_too_small);
                        return false;
                    }


                    width = options.outWidth;
                    height = options.outHeight;
                }
            }

            // Owner, content, type and cid must all match, so the same keyword under another
            // category or type is a separate entry.
            List<SearchHistory> list = Application.instance().getDaoSession().getSearchHistoryDao().queryBuilder()
                    .where(SearchHistoryDao.Properties.Owner.eq(Application.getUID()))
                    .where(SearchHistoryDao.Properties.Content.eq(content))
                    .where(SearchHistoryDao.Properties.Type.eq(type))
                    .where(SearchHistoryDao.Properties.Cid.eq(cid))
                    .list();

            // The old row is deleted so a repeated search moves to the top instead of appearing
            // twice; its stored size and image path replace the values just read.
            if (list != null && list.size() > 0) {
                //delete
                width = list.get(0).getWidth();
                height = list.get(0).getHeight();
                imageFile = list.get(0).getImageFile();
                Application.instance().getDaoSession().getSearchHistoryDao().deleteInTx(list);
            }

            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setOwner(Application.getUID());
            searchHistory.setContent(content);
            searchHistory.setImageFile(imageFile);
            searchHistory.setType(type);
            // cid 0 means no category, so the property keeps its default.
            if (cid > 0) {
                searchHistory.setCid(cid);
            }

            // Size is stored only when both sides are known, so text searches keep the defaults.
            if (width > 0 && height > 0) {
                searchHistory.setWidth(width);
                searchHistory.setHeight(height);
            }
            searchHistory.setCname(cname);
            searchHistory.setCreateTime(System.currentTimeMillis());

            Application.instance().getDaoSession().getSearchHistoryDao().insert(searchHistory);
            // Reloads the row from the database after the insert so the object passed to the
            // result screen matches what was stored.
            Application.instance().getDaoSession().getSearchHistoryDao().refresh(searchHistory);

            loadData();

            // Image searches open the mixed result screen; every other type opens the plain result
            // screen.
            if (searchHistory.getType() == 1) {
                SearchMixResultActivity.goResult(this, searchHistory);
            } else {
                SearchResultActivity.goResult(this, searchHistory);
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Shows at most the 10 newest entries of the current user, newest first.
     */
    private void loadData() {
        List<SearchHistory> list = Application.instance().getDaoSession().getSearchHistoryDao().queryBuilder()
                .where(SearchHistoryDao.Properties.Owner.eq(Application.getUID()))
                .orderDesc(SearchHistoryDao.Properties.CreateTime)
                .limit(10)
                .list();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public SearchInputPresenter createPresenter() {
        return new SearchInputPresenterImpl();
    }

    @Override
    public void onClickClearAll() {
        // Deletes only the current user's rows, all in one transaction.
        Application.instance().getDaoSession().getSearchHistoryDao().deleteInTx(Application.instance().getDaoSession().getSearchHistoryDao().queryBuilder()
                .where(SearchHistoryDao.Properties.Owner.eq(Application.getUID())).list());
        loadData();
    }

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera, gallery and
     * crop results apart by these values.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private static final int REQUEST_PERMISSION_CAMERA = 1;

    /** Kept in the saved state: the camera app may outlive this screen (rotation, process death). */
    @State File mCameraFile;

    /**
     * Called by the dispatcher once the camera permission is held. It names a jpg after the
     * current time, in the cache directory from Constants below Android 10 and in the app's
     * external Pictures directory from Android 10 on, and hands it to the camera app through a
     * FileProvider URI.
     */
    public void pickFromCamera() {
        lyPermissionInfo.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mCameraFile = new File(Constants.getCacheDir(this), System.currentTimeMillis() + ".jpg");
        } else {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        }
        // Creates the parent directory so the camera app has somewhere to write.
        mCameraFile.getParentFile().mkdirs();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From API 34 on, capture is tried even when resolveActivity finds no handler; a missing
        // camera app then throws ActivityNotFoundException, which is caught below.
        if (intent.resolveActivity(getPackageManager()) != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Uri imageUri = null;
            try {
                // The authority is the package name plus .fileprovider and has to match the
                // FileProvider this app declares.
                imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants write access to every activity that can handle the capture intent, so
                // whichever camera app is chosen can save into the URI.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT the image is written to mCameraFile, so onActivityResult reads
                // that file rather than the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Application.showToastShort("不支持拍照");
            }
        } else {
            Application.showToastShort("不支持拍照");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Local image entries whose file has been deleted are rejected here; network URIs pass.
        SearchHistory history = mAdapter.getItem(i);
        if (history != null) {
            if (history.getType() == 1) {
                Uri uri = Uri.parse(history.getContent());
                if (!UriUtil.isNetworkUri(uri) && !(new File(history.getContent()).exists())) {
                    Application.showToastShort(getString(R.string.tip_image_not_found));
                    return;
                }
            }
            // Reruns the entry with its own cid, name and type, so it is deleted, reinserted and
            // moved to the top.
            handleSearch(history.getContent(), history.getCid(), history.getCname(), history.getType());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call pickFromCamera or the denial handlers.
        SearchInputActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            // The file exists only if the camera app wrote to it.
            if (mCameraFile != null && mCameraFile.exists()) {

                //拍照之后需要旋转
                int degree = ImageUtils.getBitmapDegree(mCameraFile.getAbsolutePath());
                // A non-zero orientation is written into the pixels on a background task, which
                // then crops; otherwise cropping starts at once.
                if (degree != 0) {
                    new RotateBitmapTask(degree).execute();
                } else {
                    cropImage(mCameraFile);
                }

            }
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            // Copies the picked content into a cache file with a random UUID name, so cropping
            // works from a plain file path.
            File file = new File(Constants.getCacheDir(this), UUID.randomUUID().toString());
            file.getParentFile().mkdirs();

            if (data.getData() != null) {
                try {
                    FileUtils.saveFile(file, getContentResolver().openInputStream(data.getData()));
                    cropImage(file);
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
            // The crop screen returns the output path and, when one was chosen, a category;
            // without one the search uses cid 0 and no name.
            String path = data.getStringExtra("key_path");
            CropDoneOption option = (CropDoneOption) data.getParcelableExtra("key_select_option");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    handleSearch(file.getAbsolutePath(), option != null ? option.getId() : 0, option != null ? option.getName() : null, 1);
                    return;
                }
            }
            // Reached when the returned path is empty or the file does not exist.
            Application.showToastShort(R.string.tip_image_is_not_available);
        }
    }

    /**
     * Rejects images under 75 pixels on either side, then opens the crop screen with the
     * presenter's categories as choices; its result comes back under REQUEST_CODE_CROP.
     */
    private void cropImage(File file) {
        ArrayList<CropDoneOption> list = presenter.getCategory();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        if (options.outHeight < 75 || options.outWidth < 75) {
            Application.showToastShort(R.string.tip_image_too_small);
            return;
        }
        ActivityHelper.goCropPhoto(SearchInputActivity.this, file.getAbsolutePath(), list, -1, 1000, REQUEST_CODE_CROP);
    }

    private void pickImage() {

        // Consent for the gallery is asked only once; after the user confirms, Application stores
        // the choice and later picks go straight to the gallery.
        if (Application.hasAllowGallery()) {
            goGallery();
        } else {
            new CustomDialog.Builder(SearchInputActivity.this)
                    .setMessage(R.string.pick_gallery_permission_tip)
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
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
            Intent intent = new Intent(
                    Intent.ACTION_PICK);

            intent.setType("image/*");

            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Works on the activity's mCameraFile in the background, with a wait dialog shown from
     * onPreExecute until onPostExecute.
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
            // Decodes a reduced-size bitmap, rotates it by degree and overwrites mCameraFile, so
            // the crop step reads the upright image.
            Bitmap bitmap = ImageUtils.decodeFile(mCameraFile, 1000, 1000);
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
            // Cropping goes ahead even if saving failed, using whatever file is on disk.
            if (mCameraFile != null && mCameraFile.exists()) {
                cropImage(mCameraFile);
            }
        }
    }

    static class PendingSearch {
        String content;
        int type;
        long cid;
        String cname;
    }

}
