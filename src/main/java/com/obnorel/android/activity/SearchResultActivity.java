/*
 * Shows the paged product results of one saved search, either a text query or an image, in a
 * three-column grid, with an expandable preview of the searched image above it. The SearchHistory
 * passed in the launch intent drives everything. It sets the title and preview size, chooses the
 * query parameters, and for an image stored on the device starts an upload before any search.
 * Upload events on the event bus swap the local path for the uploaded URL, save it to the history
 * table and restart loading. Each response's uuid is also stored there, so later pages and later
 * visits send the uuid rather than the image. The preview toggles between its fitted size and full
 * screen through paired animations that share the saved preview size and margin fields.
 */
package com.obnorel.android.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.load.engine.GlideException;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.SearchProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.ReloadSearchHistoryEvent;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.image.progress.OnGlideImageViewListener;
import com.obnorel.android.model.MixItem;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.model.SearchHistoryDao;
import com.obnorel.android.mvp.search.SearchResultPresenter;
import com.obnorel.android.mvp.search.SearchResultPresenterImpl;
import com.obnorel.android.mvp.search.SearchResultView;
import com.obnorel.android.oss.OSS;
import com.obnorel.android.utils.ImageDisplay;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class SearchResultActivity
        extends BaseRecyclerClientActivity<GetBaseListPageResult<Product>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, SearchResultView, SearchResultPresenter>
        implements SearchResultView {
    /**
     * Intent extra key under which goResult stores the SearchHistory and init reads it back.
     */
    private static final String KEY_DATA = "key_data";
    /**
     * The search being shown, taken from the intent in init; onUploadSucess later replaces its
     * content with the uploaded URL.
     */
    private SearchHistory data;
    /**
     * Preview width, height and margin recorded by clickZoomOut just before expanding, so
     * backToNormalSize can animate back to them.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewMargin;
    /**
     * Server id of this search's result set, first loaded from the saved history and then
     * overwritten by each response; type 1 requests send it instead of the image URL when it is
     * set.
     */
    private String uuid;
    View zoomIn;
    View zoomOut;
    View root;
    View bottom;
    View mBtnSearch;
    GestureImageView mIvSearch;
    ProgressBar mProgress;
    View rlSearchImage;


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
        return R.layout.activity_search_result;
    }

    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return new SearchProductAdapter(false);
    }
    /**
     * Converts dp to pixels with the system display metrics and truncates toward zero; on a screen
     * with density 3.0, dp2px(4) gives 12.
     */
    protected int dp2px(float dp) {
        Resources r = Resources.getSystem();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    protected void onInitRecyclerView() {
        super.onInitRecyclerView();

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gaps between grid cells, in pixels; the 16/3 dp spacing is shared between the
                // sides of the cells in a row.
                int space = dp2px(16f / 3f);
                int padding = dp2px(4);
                int pos = parent.getChildAdapterPosition(view);
                if ((pos + 1) % 1 == 0) {
                    outRect.left = padding;
                    outRect.right = space - padding;
                } else if ((pos + 1) % 2 == 0) {
                    outRect.left = outRect.right = space / 2;
                } else if ((pos + 1) % 3 == 0) {
                    outRect.left = space - padding;
                    outRect.right = padding;
                }
            }
        });

    }

    @Override
    protected int getSpanCount() {
        // Three columns, which the item decoration above spaces out.
        return 3;
    }

    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> getRequestObservable(ApiService apiService, int pageIndex, int pageSize) {
        // Query parameters: pi and ps carry the page index and page size, and category is added
        // only when the search has a positive category id.
        Map<String, String> map = new HashMap<>();
        map.put("pi", pageIndex + "");
        map.put("ps", pageSize + "");
        if (data.getCid() > 0) {
            map.put("category", data.getCid() + "");
        }
        // For a text search (type 0) the same content is sent as both pub_code and obnorel_code.
        if (data.getType() == 0) {
            map.put("pub_code", data.getContent() + "");
            map.put("obnorel_code", data.getContent() + "");
        } else if (data.getType() == 1) {
            // For an image search (type 1), a uuid from an earlier response or from the saved
            // history is sent in place of the image URL. Search types other than 0 and 1 send no
            // search term.
            if (!TextUtils.isEmpty(uuid)) {
                map.put("uuid", uuid);
            } else
                map.put("url", data.getContent());
        }
        return apiService.searchProduct(map);
    }

    @Override
    public void showContent() {
        super.showContent();
    }

    @Override
    public void executeOnLoadData(int pageIndex, IPagerResult result, boolean isRefresh) {
        super.executeOnLoadData(pageIndex, result, isRefresh);
        // Hides the deep-search button as soon as a page of results or the empty state is shown.
        mBtnSearch.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(String msg) {
        super.showEmpty(msg);
        mBtnSearch.setVisibility(View.GONE);
    }

    /**
     * These SearchResultView callbacks do nothing on this screen.
     */
    @Override
    public void executeOnLoadInnerSearch(List<MixItem> itemList, List<MixItem> brandList) {
    }

    @Override
    public void executeOnLoadDeepSearch() {
    }

    @Override
    public void executeOnCompare(int position, List<Product> list) {
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Item positions count across all loaded pages, so the page holding the item is the
        // ceiling of (position + 1) / pageSize. With a page size of 20, position 0 gives
        // (0+1+19)/20 = 1 and position 20 gives (21+19)/20 = 2.
        Product item = (Product) getAdapter().getItem(position);
        if (item != null) {
            int page = (position + 1 + getPageSize() - 1) / getPageSize();
            ProductListViewPagerActivity.goProductListVP(this, page, item.getId(), data, uuid);
        }
    }

    void clickSearchDeep() {
        SearchDeepResultActivity.goResult(this, data);
    }

    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> response) {
        // Keeps the returned uuid for later page requests and writes it to the matching history
        // row, looked up by id, so reopening this search from history reuses it. An empty uuid
        // leaves the stored row untouched.
        this.uuid = response.getData().getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            SearchHistoryDao dao = Application.instance().getDaoSession().getSearchHistoryDao();
            SearchHistory vo = dao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
            if (vo != null) {
                vo.setUuid(uuid);
                dao.update(vo);
                dao.refresh(vo);
            }
        }
        return super.getGenerateUIData(response);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        rlSearchImage = findViewById(R.id.rl_search_image);
        mIvSearch = findViewById(R.id.iv_search);
        zoomIn = findViewById(R.id.iv_zoom_in);
        zoomOut = findViewById(R.id.iv_zoom_out);
        root = findViewById(R.id.root);
        bottom = findViewById(R.id.rl_bottom);
        mBtnSearch = findViewById(R.id.tv_search);
        mProgress = findViewById(R.id.progress);

        // The click listeners only forward to the methods below, which read the fields found
        // above. The fields must therefore be bound before any click can arrive.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSearchDeep();
            }
        });
        findViewById(R.id.iv_zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZoomIn();
            }
        });
        findViewById(R.id.iv_zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZoomOut();
            }
        });
        // Read before super.init so data is already set if the base setup calls refreshWhenInit or
        // requestData, both of which read it.
        data = getIntent().getParcelableExtra(KEY_DATA);

        super.init(savedInstanceState);

        setActionBarTitle(getResources().getString(R.string.title_search_result));
        // An image search shows its thumbnail panel; a text search hides the panel and puts the
        // quoted query text in front of the title.
        if (data.getType() == 1) {
            ImageDisplay.displayCenterInside(mIvSearch, data.getSmallImage(300));
            rlSearchImage.setVisibility(View.VISIBLE);
        } else if (data.getType() == 0) {
            rlSearchImage.setVisibility(View.GONE);
            setActionBarTitle("\"" + data.getContent() + "\"" + getResources().getString(R.string.title_search_result));
        }
        uuid = data.getUuid();
        int width = data.getWidth();
        int height = data.getHeight();
        int targetWidth;
        int targetHeight;
        // Fits the preview to the image's aspect ratio. On a 1080 px wide screen, minWidth is 270
        // and maxHeight is 648. An 800x400 image gets height 648/2 = 324 and width 648, while a
        // 2000x200 image's height of 64 is raised to 270. A 400x800 image gets width 324 and
        // height 648, and a 100x1000 image's width of 64 is raised to 270. Square images take the
        // second branch and become 648x648.
        if (width > 0 && height > 0) {
            int minWidth = (int) (TDevice.getScreenWidth() * 1.0f / 4);
            int maxHeight = (int) (TDevice.getScreenWidth() * 3.0f / 5);
            if (width > height) { //图宽
                targetHeight = (int) (maxHeight / (width * 1.0f / height));
                if (targetHeight > maxHeight)
                    targetHeight = maxHeight;
                if (targetHeight < minWidth) {
                    targetHeight = minWidth;
                    targetWidth = maxHeight;
                } else
                    targetWidth = maxHeight;
            } else {//图高
                targetWidth = (int) (maxHeight * (width * 1.0f / height));
                targetHeight = maxHeight;
                if (targetWidth > maxHeight) {
                    targetWidth = targetHeight;
                }
                if (targetWidth < minWidth) {
                    targetWidth = minWidth;
                }
            }
        } else {
            // With no known dimensions, the preview is one third of the screen width and 1.5 times
            // as tall: 360x540 on a 1080 px screen.
            targetWidth = (int) (TDevice.getScreenWidth() / 3.0f);
            targetHeight = (int) (targetWidth / (2.0f / 3.0f));
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        mIvSearch.setLayoutParams(params);
        // Lets the preview be pinch-zoomed up to 10x, and double-tap zooms to 3x.
        mIvSearch.getController()
                .getSettings()
                .setMaxZoom(10f)
                .enableGestures()
                .setDoubleTapZoom(3f);
    }

    @Override
    protected boolean refreshWhenInit() {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so an image search whose content
        // is a local path uploads first and skips the initial load. onUploadSucess starts loading
        // once the content has become a URL.
        if (data.getType() == 1 && !URLUtil.isNetworkUrl(data.getContent())) {
            uploadFileFirst();
            return false;
        } else
            return super.refreshWhenInit();
    }

    @Override
    protected void requestData(int pageIndex, boolean isRefresh, boolean isShowLoadingView) {
        // Same rule for every later load: as long as the content is still a local path, a refresh
        // or next-page request restarts the upload instead of querying.
        if (data.getType() == 1 && !URLUtil.isNetworkUrl(data.getContent())) {
            uploadFileFirst();
        } else
            super.requestData(pageIndex, isRefresh, isShowLoadingView);
    }

    private void uploadFileFirst() {
        // The loading view stays up until onUploadSucess or onUploadError responds to this upload.
        showLoading();
        OSS.uploadFile(this, data.getContent(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        // Acts only when the uploaded file is this search's current content, so uploads started by
        // other screens are ignored. The content is then swapped for the URL both in memory and in
        // the history row. That makes requestData pass through on the refresh that follows, and
        // the history list is then told to reload.
        if (event != null && event.getResult().file.equals(data.getContent())) {
            data.setContent(event.getResult().url);
            SearchHistoryDao dao = Application.instance().getDaoSession().getSearchHistoryDao();
            SearchHistory vo = dao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
            if (vo != null) {
                vo.setContent(event.getResult().url);
                dao.update(vo);
                dao.refresh(vo);
            }
            refresh(true);
            EventHelper.postEvent(new ReloadSearchHistoryEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        // Reports only failures of this search's own upload, with the error code -100.
        if (event != null && event.getPath().equals(data.getContent())) {
            showError(event.getError(), -100);
        }
    }

    @Override
    public void onBackPressed() {
        // While the image panel is shown enlarged (zoomOut hidden), back shrinks it instead of
        // closing the screen.
        if (rlSearchImage.getVisibility() == View.VISIBLE && zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
        } else
            super.onBackPressed();
    }

    void clickZoomIn() {
        // A hidden zoomOut means the preview is expanded, so this button then shrinks it.
        // Otherwise it slides the panel by the image size minus the button size on each axis;
        // clickZoomOut's second branch reverses the slide. For example, a 324x648 image with a
        // 48x48 button moves it by 276 and 600 px.
        if (zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
        } else {
            int dx = mIvSearch.getWidth() - zoomOut.getWidth();
            int dy = mIvSearch.getHeight() - zoomOut.getHeight();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlSearchImage, "translationX", 0, dx);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlSearchImage, "translationY", 0, dy);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    private void backToNormalSize() {
        // Reverses clickZoomOut's expansion. Width runs from the screen width and height from the
        // root height back to the values saved there, and the panel margin grows from 0 back to
        // the saved margin, all together over 200 ms.
        bottom.setVisibility(View.GONE);
        ValueAnimator widthAnim = ValueAnimator.ofInt((int) TDevice.getScreenWidth(), mPreviewWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                layoutParams.width = currentValue;
                mIvSearch.setLayoutParams(layoutParams);
            }
        });
        widthAnim.setTarget(mIvSearch);

        ValueAnimator heightAnim = ValueAnimator.ofInt(root.getHeight(), mPreviewHeight);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                layoutParams.height = currentValue;
                mIvSearch.setLayoutParams(layoutParams);
            }
        });
        heightAnim.setTarget(mIvSearch);

        ValueAnimator marginAnim = ValueAnimator.ofInt(0, mPreviewMargin);
        marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                layoutParams.leftMargin = currentValue;
                layoutParams.topMargin = currentValue;
                layoutParams.rightMargin = currentValue;
                layoutParams.bottomMargin = currentValue;
                rlSearchImage.setLayoutParams(layoutParams);
            }
        });
        marginAnim.setTarget(mIvSearch);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the preview is back at its fitted size, it reloads the small image, shows
                // zoomOut again, disables gestures and restores the framed background. The
                // restored zoomOut is what lets onBackPressed close the screen again.
                mProgress.setVisibility(View.GONE);
                ImageDisplay.displayCenterInside(mIvSearch, data.getSmallImage(300));
                zoomOut.setVisibility(View.VISIBLE);
                mIvSearch.getController().getSettings().disableGestures();
                rlSearchImage.setBackgroundResource(R.mipmap.search_image_bg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(widthAnim, heightAnim, marginAnim);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    void clickZoomOut() {
        // A translationX of 0 means the panel is not slid aside, so it expands to fill the screen.
        // Otherwise the else branch slides it back to its resting place.
        if (rlSearchImage.getTranslationX() == 0) {
            bottom.setVisibility(View.GONE);
            rlSearchImage.setBackgroundResource(R.color.black);
            mIvSearch.getController().getSettings().enableGestures();
            // The thumbnail is shown first while the larger image (getSmallImage(0)) loads. The
            // spinner stays visible until the listener reports that loading is done or has reached
            // 100 percent.
            ImageDisplay.displayCenterInside(mIvSearch, data.getSmallImage(300), data.getSmallImage(0),new OnGlideImageViewListener(){
                @Override
                public void onProgress(int percent, boolean isDone, GlideException exception) {
                    mProgress.setVisibility(isDone || percent == 100 ? View.GONE : View.VISIBLE);
                }
            });

            RelativeLayout.LayoutParams srcParams = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
            // The current size and margin are saved before animating, because backToNormalSize
            // animates back to these exact values.
            mPreviewHeight = mIvSearch.getHeight();
            mPreviewWidth = mIvSearch.getWidth();
            int[] marginValues = new int[2];
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
            mPreviewMargin = layoutParams.leftMargin;

            // Grows the image to the screen width and the root height while the panel margin
            // shrinks to 0. All three run together over 200 ms.
            ValueAnimator widthAnim = ValueAnimator.ofInt(mPreviewWidth, (int) TDevice.getScreenWidth());
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                    layoutParams.width = currentValue;
                    mIvSearch.setLayoutParams(layoutParams);
                }
            });
            widthAnim.setTarget(mIvSearch);

            ValueAnimator heightAnim = ValueAnimator.ofInt(mPreviewHeight, root.getHeight());
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                    layoutParams.height = currentValue;
                    mIvSearch.setLayoutParams(layoutParams);
                }
            });
            heightAnim.setTarget(mIvSearch);

            marginValues[0] = layoutParams.leftMargin;
            marginValues[1] = 0;
            ValueAnimator marginAnim = ValueAnimator.ofInt(marginValues);
            marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                    layoutParams.leftMargin = currentValue;
                    layoutParams.topMargin = currentValue;
                    layoutParams.rightMargin = currentValue;
                    layoutParams.bottomMargin = currentValue;
                    rlSearchImage.setLayoutParams(layoutParams);
                    // zoomOut is hidden on every frame of the expansion, marking the expanded
                    // state that clickZoomIn and onBackPressed test for.
                    zoomOut.setVisibility(View.INVISIBLE);
                }
            });
            marginAnim.setTarget(rlSearchImage);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(widthAnim, heightAnim, marginAnim);
            animatorSet.setDuration(200);
            animatorSet.start();
        } else {
            int dx = mIvSearch.getWidth() - zoomOut.getWidth();
            int dy = mIvSearch.getHeight() - zoomOut.getHeight();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlSearchImage, "translationX", dx, 0);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlSearchImage, "translationY", dy, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_search_result);
    }

    /**
     * Starts this screen for one saved search. The SearchHistory is read back in init with
     * getParcelableExtra, so it travels as a Parcelable.
     */
    public static void goResult(Context context, SearchHistory item) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_DATA, item);
        context.startActivity(intent);
    }

    @Override
    public SearchResultPresenter createPresenter() {
        return new SearchResultPresenterImpl();
    }
}
