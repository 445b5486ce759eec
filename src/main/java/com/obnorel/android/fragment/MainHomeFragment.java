/*
 * Runs the home tab: it loads the home page sections together with a paged "guess you like"
 * product list, shows an unread-message badge, and drives an image search flow. The first page
 * goes through getRequestObservable, which fetches the home sections, caches them per user and
 * puts them straight into the adapter, and then fetches the guess list, whose response the base
 * list fragment passes through getGenerateUIData. While mHomeData is non-null, the base class is
 * kept from clearing the adapter or showing error and empty states over the home sections. Image
 * search runs from camera (behind a runtime permission) or gallery, then rotation if needed, then
 * crop in onActivityResult, and ends in handleSearch, which stores a search history row and opens
 * a result screen.
 */
package com.obnorel.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.common.util.UriUtil;
import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.ObnoRelApp;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.MessageCenterActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SearchInputActivity;
import com.obnorel.android.activity.SearchMixResultActivity;
import com.obnorel.android.activity.SearchResultActivity;
import com.obnorel.android.activity.view.ChooseImageFromDialog;
import com.obnorel.android.adapter.HomeAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.result.GetHomeResult;
import com.obnorel.android.base.BaseListClientFragment;
import com.obnorel.android.base.Constants;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.IMMessageCountChanged;
import com.obnorel.android.model.CropDoneOption;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.model.SearchHistoryDao;
import com.obnorel.android.model.index.GuessLikeRow;
import com.obnorel.android.model.index.IndexItem;
import com.obnorel.android.model.index.PromotionContainer;
import com.obnorel.android.mvp.home.HomePresenter;
import com.obnorel.android.mvp.home.HomePresenterImpl;
import com.obnorel.android.mvp.home.HomeView;
import com.obnorel.android.utils.ImageUtils;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.uuid.UniversalID;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.cache.CacheManager;
import com.midatia.common.kit.utils.DateUtil;
import com.midatia.common.kit.utils.FileUtils;
import com.midatia.common.kit.utils.TDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import icepick.State;

/**
 * PermissionsDispatcher generates MainHomeFragmentPermissionsDispatcher from the annotations on
 * the camera methods below; pickCameraWithPermission and onRequestPermissionsResult call into that
 * generated class.
 */
@RuntimePermissions
public class MainHomeFragment
    extends BaseListClientFragment<GetHomeResult, GetHomeResultResponse, HomeView, HomePresenter>
    implements HomeView, HomeAdapter.HomeItemOperationDelegate {

    /**
     * Gson fills this type in parseCacheData; it declares no members, so it carries exactly the
     * fields of GetHomeResultResponse.
     */
    static final class RESP extends GetHomeResultResponse {

    }

    /**
     * The current user ID is appended to this prefix, so each account reads and writes its own
     * copy of the first-page home response.
     */
    private static final String KEY_CACHE_HOME = "key_home_cache_home_";

    /**
     * These codes tell the three results apart in onActivityResult: camera capture, gallery pick,
     * and crop.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_CODE_CROP = 3;
    /**
     * Stays null until initViews runs, which is why both badge updaters check it first.
     */
    TextView tvNewMsgDot;

    /**
     * Banner that explains the camera permission while the system prompt is up; the permission
     * callbacks hide it, and so does a tap on it.
     */
    private View lyPermissionInfo;
    private TextView tvPermissionInfo;
    /**
     * Null until a first page arrives with is_ok true. While set, it stops the adapter from being
     * cleared and hides error and empty states so the home sections stay visible.
     */
    private GetHomeResult mHomeData;
    /** Kept in the saved state: the camera app may outlive this screen (rotation, process death). */
    @State File mCameraFile;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_index;
    }

    /**
     * The badge is first drawn from the local IM count alone; the presenter's server count arrives
     * later through executeOnLoadMessageCount, which adds the two.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNewMsgDot();
        presenter.requestMessageCount();
    }


    /**
     * Delivered on the main thread, so the badge view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void eventReceiveIMMessageChanged(IMMessageCountChanged event) {
        updateNewMsgDot();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        lyPermissionInfo = view.findViewById(R.id.ly_permission_info);
        tvPermissionInfo = view.findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(v -> lyPermissionInfo.setVisibility(View.GONE));

        // The background view's height keeps a 640:1570 ratio to screen width; for example, a 1080
        // px wide screen gives 1080 * 1570 / 640 = 2649.375, which is truncated to 2649 px.
        this.view = view.findViewById(R.id.bg);
        tvNewMsgDot = view.findViewById(R.id.tv_new_message_dot);
        float width = TDevice.getScreenWidth();
        int height = (int) (width * 1570f / 640);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        this.view.setLayoutParams(params);
        view.findViewById(R.id.tv_search).setOnClickListener(view1 -> clickSearch());
        view.findViewById(R.id.iv_camera_search).setOnClickListener(view1 -> handlePickImage());
        view.findViewById(R.id.iv_message).setOnClickListener(view1 -> clickMessage());
        // Categories fetched here are read back through presenter.getCategory() when cropImage
        // opens the crop screen.
        presenter.requestCategory();
    }

    /**
     * A single adapter instance is created lazily and reused, so the Rx chain and
     * getGenerateUIData both act on the adapter the list displays.
     */
    @Override
    protected ListBaseAdapter generateAdapter() {
        if (mHomeAdapter == null) {
            mHomeAdapter = new HomeAdapter(this);
        }
        return mHomeAdapter;
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenterImpl();
    }

    void clickSearch() {
        SearchInputActivity.goSearch(getActivity());
    }

    /**
     * Guests are sent to sign-in instead of the message center.
     */
    void clickMessage() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(getActivity(), -1);
        } else {
            MessageCenterActivity.goMessageCenter(getActivity());
        }
    }

    @Override
    public String getCacheKey() {
        // The list cache key includes the user ID so accounts do not share cached home pages.
        // parseCacheData still prefers the separate KEY_CACHE_HOME entry, kept per user as well.
        return Application.getUID() + "_home_v3_";
    }

    /**
     * Gives every guess-like product a running position that continues from the count already in
     * the adapter. For example, with a guess size of 20, a row with both sides gets 20 and 21, and
     * the next row with only a left item gets 22. The one-element array only serves as a counter.
     */
    @Override
    public IPagerResult getGenerateUIData(GetHomeResultResponse resultData) {
        mHomeAdapter.setServerTime(resultData.get_t());
        final int[] position = {mHomeAdapter.getGuessSize()};
        List<IndexItem> items = resultData.getData().getLoadItems();
        IndexItem promotion = null;
        for (IndexItem item : items) {
            if (item instanceof GuessLikeRow){
                GuessLikeRow row = (GuessLikeRow)item;
                if (row.getLeft() != null) {
                    row.setLeftPosition(position[0]);
                    position[0]++;
                }
                if (row.getRight() != null){
                    row.setRightPosition(position[0]);
                    position[0]++;
                }
            }
            // promotion container
            if (item.getMainIndexType() == IndexItem.TYPE_PROMOTION) {
                PromotionContainer mPromotionContainer = (PromotionContainer) item;
                long startTime = resultData.get_t() > 0 ? resultData.get_t() : System.currentTimeMillis();
                long endTime = DateUtil.stringToDate(mPromotionContainer.getData().getEnd_time()).getTime();
                long diff = endTime - startTime;
                if (diff <= 0) {
                    promotion = item;
                }
            }
        }
        // The removal happens after the loop because removing from items while iterating over them
        // would throw ConcurrentModificationException.
        if (items != null && promotion != null) {
            items.remove(promotion);
        }
        return super.getGenerateUIData(resultData);
    }

    @Override
    public GetHomeResultResponse parseCacheData(String content) {
        // This user's data saved under KEY_CACHE_HOME replaces the content passed in whenever it
        // is non-empty.
        String cacheData = CacheManager.getCacheData(KEY_CACHE_HOME + Application.getUID());
        if (!TextUtils.isEmpty(cacheData)) {
            content = cacheData;
        }
        return new Gson().fromJson(content, RESP.class);
    }

    /**
     * The page argument is the 1-based page that holds this 0-based position, which is
     * ceil((position + 1) / pageSize). With a page size of 10, position 9 gives 19 / 10 = 1 and
     * position 10 gives 20 / 10 = 2.
     */
    @Override
    public void onGuessLikeClick(int position, Product product) {
        ProductListViewPagerActivity.goProductListVP(
                getActivity(),
                ProductListViewPagerActivity.SOURCE_GUESS_LIKES,
                (position + 1 + getPageSize() - 1) / getPageSize(),
                getPageSize(),
                product.getId(),
                product
        );
    }

    /**
     * The badge shows the server count plus the local IM unread count, and is hidden when their
     * sum is not positive.
     */
    @Override
    public void executeOnLoadMessageCount(int count) {
        if (tvNewMsgDot != null) {
            tvNewMsgDot.setVisibility((count + ObnoRelApp.getIMUnreadMessageCount() > 0) ? View.VISIBLE : View.GONE);
            tvNewMsgDot.setText(MathUtils.limitNumberFormat(ObnoRelApp.getIMUnreadMessageCount() + count));
        }
    }

    /**
     * The chain runs in this order: get the home response, or an empty one after page 1; cache it
     * on a worker thread; apply it to the adapter on the main thread; then request the guess-like
     * page. The base class receives that guess response, not the home response.
     */
    @Override
    public Observable<GetHomeResultResponse> getRequestObservable(ApiService api, int pageIndex, int pageSize) {
        return Observable
            .just("")
            .observeOn(Schedulers.newThread())
            .flatMap(new Func1<String, Observable<GetHomeResultResponse>>() {
                @Override
                public Observable<GetHomeResultResponse> call(String s) {
                    // Only the first page loads the home sections; later pages only need more
                    // guess-like items.
                    if (pageIndex <= 1) {
                        return api.getHome();
                    } else {
                        // Placeholder response, so later pages go straight to the guess request.
                        // Both following maps skip it because pageIndex is above 1.
                        return Observable
                            .just("")
                            .observeOn(Schedulers.newThread())
                            .map(new Func1<String, GetHomeResultResponse>() {
                                @Override
                                public GetHomeResultResponse call(String s) {
                                    return new GetHomeResultResponse();
                                }
                            });
                    }
                }
            })
            .observeOn(Schedulers.newThread())
            .map(new Func1<GetHomeResultResponse, GetHomeResultResponse>() {
                @Override
                public GetHomeResultResponse call(GetHomeResultResponse resp) {
                    // The response is stored as JSON under the per-user KEY_CACHE_HOME only when
                    // is_ok, so a failed load never overwrites a good cache that parseCacheData
                    // would read.
                    if (pageIndex <= 1) {
                        if (resp.is_ok()) {
                            String json = new Gson().toJson(resp).toString();
                            CacheManager.setCache(KEY_CACHE_HOME + Application.getUID(), json.getBytes(), getCacheExpire(), getCacheType());
                        }
                    }
                    return resp;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<GetHomeResultResponse, GetHomeResultResponse>() {
                @Override
                public GetHomeResultResponse call(GetHomeResultResponse resp) {
                    // This step is on the main thread because it clears and refills the adapter. A
                    // failed first page resets mHomeData so the base error and empty handling can
                    // run again.
                    if (pageIndex <= 1) {
                        if (resp.is_ok()) {
                            mHomeData = resp.getData();
                            mHomeAdapter.clear();
                            mHomeAdapter.setData(mHomeData.getLoadItems());
                            mHomeAdapter.notifyDataSetChanged();
                            showContent();
                        } else {
                            mHomeData = null;
                        }
                    }
                    return resp;
                }
            })
            .observeOn(Schedulers.newThread())
            .flatMap(new Func1<GetHomeResultResponse, Observable<GetHomeResultResponse>>() {
                @Override
                public Observable<GetHomeResultResponse> call(GetHomeResultResponse getHomeResultResponse) {
                    // This request ignores the home response it receives. It is keyed by the
                    // device ID from UniversalID together with the same page index and size.
                    return api.getGuessYouLikes(UniversalID.getUniversalID(getActivity()), pageIndex, pageSize);
                }
            });
    }

    /**
     * Once home data is loaded, the adapter already holds the home sections placed by the Rx
     * chain, so returning false lets the guess results follow them instead of replacing them.
     */
    @Override
    protected boolean checkNeedClearAdapter(int pageIndex, boolean updateHeader, IPagerResult result, ListBaseAdapter adapter) {
        if (mHomeData == null) {
            return super.checkNeedClearAdapter(pageIndex, updateHeader, result, adapter);
        }
        return false;
    }

    /**
     * Used both for guess-like requests and for the page computed in onGuessLikeClick.
     */
    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    protected boolean needDivider() {
        return false;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    public String getListEmpty() {
        return getResources().getString(R.string.midatia_empty_string);
    }

    @Override
    public void executeOnLoadFinish(int pageIndex) {
        super.executeOnLoadFinish(pageIndex);
    }

    /**
     * A failed guess-like load must not cover home sections that are already shown.
     */
    @Override
    public void showError(String message, int errorType) {
        if (mHomeData == null) {
            super.showError(message, errorType);
        }
    }

    @Override
    public void showEmpty(String message) {
        if (mHomeData == null) {
            super.showEmpty(message);
        }
    }

    /**
     * Reloads after sign-in because both cache keys and the guess request depend on the current
     * user.
     */
    @Override
    protected void onAccountSignIn(AccountSignInEvent event) {
        super.onAccountSignIn(event);
        refresh(false);
    }

    /**
     * Counts only local IM messages; executeOnLoadMessageCount later adds the server count on top.
     */
    private void updateNewMsgDot() {
        if (tvNewMsgDot != null) {
            tvNewMsgDot.setVisibility(ObnoRelApp.getIMUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            tvNewMsgDot
                .setText(MathUtils.limitNumberFormat(ObnoRelApp.getIMUnreadMessageCount()));
        }
    }

    /**
     * Created by generateAdapter; fragment code reads it directly after that.
     */
    private HomeAdapter mHomeAdapter;

    /**
     * Set in initViews to the background view, not the fragment's root view.
     */
    View view;
    /**
     * Choices other than 0 and 1 are ignored.
     */
    private void handlePickImage() {
        new ChooseImageFromDialog(requireContext(), option -> {
            switch (option) {
                case 0: // camera
                    pickCameraWithPermission();
                    break;
                case 1: // gallery
                    pickImage();
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Runs only after the dispatcher confirms the CAMERA permission. The photo goes to a
     * millisecond-named .jpg, in the Constants cache directory below Android Q and in the app's
     * external Pictures directory from Q on.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    public void pickFromCamera() {
        lyPermissionInfo.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mCameraFile = new File(Constants.getCacheDir(requireContext()), System.currentTimeMillis() + ".jpg");
        } else {
            File cameraDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            mCameraFile = new File(cameraDir, System.currentTimeMillis() + ".jpg");
        }
        mCameraFile.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity can handle the capture intent, nothing is started and no result will come
        // back.
        if (camera.resolveActivity(requireContext().getPackageManager()) != null) {
            // The authority must match a FileProvider declared as package name plus
            // ".fileprovider". Write access is granted to every activity that can handle the
            // intent, so whichever camera app runs can write to the content URI.
            Uri cameraUri = FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".fileprovider", mCameraFile);
            List<ResolveInfo> resInfoList = requireContext().getPackageManager().queryIntentActivities(camera, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                requireContext().grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(camera, REQUEST_CODE_CAMERA);
        }
    }

    //************************拍照******************************
    @OnShowRationale({Manifest.permission.CAMERA})
    public void showRationaleForCamera(final PermissionRequest request) {
        // The dispatcher calls this when an explanation is due; the banner is hidden, and the
        // request goes to showRationaleDialog, which decides whether to proceed or cancel it.
        lyPermissionInfo.setVisibility(View.GONE);
        showRationaleDialog(R.string.tip_request_get_camera_permission, request, lyPermissionInfo);
    }

    /**
     * Denial and never-ask-again behave the same: the banner is hidden and a toast is shown.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void onCameraDenied() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void onCameraNeverAskAgain() {
        lyPermissionInfo.setVisibility(View.GONE);
        Application.showToastShort(R.string.tip_unable_get_camera_permission);
    }

    /**
     * The banner is shown only when the permission is missing, so it appears alongside the system
     * prompt; the generated dispatcher then either calls pickFromCamera at once or requests the
     * permission.
     */
    public void pickCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            lyPermissionInfo.setVisibility(View.VISIBLE);
            tvPermissionInfo.setText(R.string.permission_camera_desc);
        } else {
            lyPermissionInfo.setVisibility(View.GONE);
        }
        MainHomeFragmentPermissionsDispatcher.pickFromCameraWithPermissionCheck(this);
    }

    /**
     * Fixes photo orientation off the main thread. It decodes mCameraFile with 1000 by 1000
     * limits, rotates by the measured degree and overwrites the same file at quality 100, with a
     * wait dialog shown for the whole task.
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
            // This inner class reads the fragment's mCameraFile field, so it works on the file
            // from the latest capture.
            Bitmap bitmap = ImageUtils.decodeFile(mCameraFile, 1000, 1000);
            bitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);
            try {
                // If saving fails, the trace is printed and onPostExecute still crops whatever
                // file remains on disk.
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
            if (mCameraFile != null && mCameraFile.exists())
                cropImage(mCameraFile);
        }
    }

    //************************相册******************************
    private void pickImage() {
        // Gallery consent is asked for until the user accepts once; accepting stores the flag and
        // opens the gallery, while Cancel does nothing.
        if (!Application.hasAllowGallery()) {
            new CustomDialog.Builder(requireContext())
                    .setMessage(R.string.pick_gallery_permission_tip)
                    .setNegative(R.string.cancel, null)
                    .setPositive(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        Application.setAllowGallery(true);
                        goGallery();
                    })
                    .show();
        } else {
            goGallery();
        }
    }

    private void goGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CODE_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls pickFromCamera or one of
        // the denial callbacks.
        MainHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(MainHomeFragment.this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends handling here, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (mCameraFile != null && mCameraFile.exists()) {
                // A non-zero degree means the saved photo needs turning, so it is rotated in the
                // background before cropping; otherwise it is cropped directly.
                int degree = ImageUtils.getBitmapDegree(mCameraFile.getAbsolutePath());
                if (degree != 0) {
                    RotateBitmapTask task = new RotateBitmapTask(degree);
                    task.execute();
                } else {
                    cropImage(mCameraFile);
                }
            }
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            // The picked content URI is copied into a UUID-named file in the cache directory, so
            // the crop screen gets a plain file path.
            File cacheFile = new File(Constants.getCacheDir(requireActivity()), UUID.randomUUID().toString());
            cacheFile.getParentFile().mkdirs();
            if (data.getData() != null) {
                try {
                    FileUtils.saveFile(cacheFile, requireActivity().getContentResolver().openInputStream(data.getData()));
                    cropImage(cacheFile);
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
            // The crop screen returns the cropped file path and the chosen category in these
            // extras.
            String path = data.getStringExtra("key_path");
            CropDoneOption option = data.getParcelableExtra("key_select_option");
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    // image search type
                    handleSearch(f.getAbsolutePath(), option != null ? option.getId() : 0, option != null ? option.getName() : null, 1);
                    return;
                }
            }
            // Reached when the path is empty or the file is missing.
            Application.showToastShort(R.string.tip_image_is_not_available);
        }
    }

    /**
     * Returns true only when a result screen was opened; an empty search, a missing file or a
     * too-small image returns false.
     */
    private boolean handleSearch(String search, long cid, String cname , int type) {
        if (!TextUtils.isEmpty(search)) {
            String imagePath = null;
            int width = 0;
            int height = 0;
            // Network URIs skip the file checks, so their width and height stay 0.
            if (type == 1 && !UriUtil.isNetworkUri(Uri.parse(search))) {
                File file = new File(search);
                if (!file.exists()) {
                    Application.showToastShort(R.string.tip_image_not_found);
                    return false;
                }
                imagePath = file.getAbsolutePath();

                // inJustDecodeBounds reads only the image size, without allocating pixels. Each
                // side must be at least 75 px, so 80 x 60 is rejected because its height is below
                // 75.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(search, options);
                if (options.outHeight < 75 || options.outWidth < 75) {
                    Application.showToastShort(R.string.tip_image_too_small);
                    return false;
                }
                width = options.outWidth;
                height = options.outHeight;
            }
            // Looks for earlier rows with the same owner, content, type and cid. Their stored size
            // and image file are carried over, then they are deleted, so only the new row remains.
            List<SearchHistory> histories = Application.instance().getDaoSession()
                    .getSearchHistoryDao()
                    .queryBuilder()
                    .where(SearchHistoryDao.Properties.Owner.eq(Application.getUID()))
                    .where(SearchHistoryDao.Properties.Content.eq(search))
                    .where(SearchHistoryDao.Properties.Type.eq(type))
                    .where(SearchHistoryDao.Properties.Cid.eq(cid))
                    .list();
            if (histories != null && histories.size() > 0) {
                width = histories.get(0).getWidth();
                height = histories.get(0).getHeight();
                imagePath = histories.get(0).getImageFile();
                Application.instance().getDaoSession()
                        .getSearchHistoryDao()
                        .deleteInTx(histories);
            }
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setOwner(Application.getUID());
            searchHistory.setContent(search);
            searchHistory.setImageFile(imagePath);
            searchHistory.setType(type);
            // cid is stored only when positive, and width and height only when both are positive.
            if (cid > 0) {
                searchHistory.setCid(cid);
            }
            if (width > 0 && height > 0) {
                searchHistory.setWidth(width);
                searchHistory.setHeight(height);
            }
            searchHistory.setCname(cname);
            searchHistory.setCreateTime(System.currentTimeMillis());
            Application.instance().getDaoSession()
                    .getSearchHistoryDao()
                    .insert(searchHistory);
            // greenDAO refresh reloads the inserted row so the entity passed on has the fields the
            // database filled in.
            Application.instance().getDaoSession()
                    .getSearchHistoryDao()
                    .refresh(searchHistory);
            // Image searches (type 1) open the mixed result screen; other types open the plain
            // result screen.
            if (searchHistory.getType().intValue() == 1) {
                SearchMixResultActivity.goResult(requireContext(), searchHistory);
            } else {
                SearchResultActivity.goResult(requireContext(), searchHistory);
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the same 75 px minimum per side as handleSearch, checked before the crop screen
     * opens; the crop result comes back under REQUEST_CODE_CROP together with the presenter's
     * categories.
     */
    private void cropImage(File input) {
        ArrayList<CropDoneOption> categories = presenter.getCategory();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input.getAbsolutePath(), options);
        if (options.outHeight >= 75 && options.outWidth >= 75) {
            ActivityHelper.goCropPhoto(requireActivity(), input.getAbsolutePath(), categories, -1f, 1000, REQUEST_CODE_CROP);
        } else {
            Application.showToastShort(R.string.tip_image_too_small);
        }
    }
}
