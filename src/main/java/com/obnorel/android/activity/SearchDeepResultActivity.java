/*
 * Shows the results of a deep product search as a paged two-column grid, driven by a SearchHistory
 * record passed in the intent. Type 0 sends the record's content as a code query. Type 1 searches
 * by image: a local path is first uploaded through OSS, and the main-thread success event replaces
 * the content with the returned URL, saves it to the history table, refreshes the list and
 * broadcasts ReloadSearchHistoryEvent. Each response page is mapped from LWProduct to Product
 * rows, and a uuid read from the page is written back to history and sent on later requests
 * instead of the URL. For image searches a preview sized from the stored dimensions switches
 * between a small card and a full-screen pan-and-zoom view; clickZoomOut records the card's size
 * and margin so that backToNormalSize can animate back to it.
 */
package com.obnorel.android.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.adapter.SearchProductAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.BaseRecyclerClientActivity;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.ReloadSearchHistoryEvent;
import com.obnorel.android.event.UploadFileErrorEvent;
import com.obnorel.android.event.UploadFileSuccessEvent;
import com.obnorel.android.model.LWProduct;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class SearchDeepResultActivity extends BaseRecyclerClientActivity<GetBaseListPageResult<Product>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, SearchResultView, SearchResultPresenter> implements SearchResultView {
    /**
     * Set once from data's content in init. The upload handler rewrites data's content but not
     * this field, so every preview load after that still uses the value from init.
     */
    private String mSearchImage;
    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_result;
    }

    /**
     * Intent extra key that goResult writes and init reads.
     */
    private static final String KEY_DATA = "key_data";
    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        return new SearchProductAdapter(true);
    }
    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> getRequestObservable(ApiService apiService, int index, int pageSize) {
        Map<String,String> params=new HashMap<>();
        params.put("pi",""+index);
        params.put("ps",""+pageSize);
        // A category is only sent when cid is positive, so 0 or negative means no category filter.
        if(data.getCid() > 0) {
            params.put("category",""+data.getCid());
        }
        // For a code search the same text goes under both code keys. A type other than 0 or 1
        // sends only paging and category.
        if(data.getType() == 0) {
            params.put("pub_code",""+data.getContent());
            params.put("obnorel_code",""+data.getContent());
        } else if(data.getType() == 1) {
            // Once a uuid is known, from history or an earlier page, it replaces the image URL in
            // the query.
            if(!TextUtils.isEmpty(uuid)) {
                params.put("uuid",uuid);
            } else {
                params.put("url",data.getContent());
            }
        }
        // convert the LWProduct page into a Product page
        return apiService.searchDeepProduct(params).map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>>() {
            @Override
            public GetBaseListResultClientResponse<GetBaseListPageResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>> response) {
                // The error code, message and ok flag are copied whatever the outcome, so the base
                // class can still report a failed call.
                GetBaseListResultClientResponse<GetBaseListPageResult<Product>> result = new GetBaseListResultClientResponse<GetBaseListPageResult<Product>>();
                result.setError_code(response.getError_code());
                result.setError(response.getError());
                result.setIs_ok(response.is_ok());
                GetBaseListPageResult<Product> listPageResult = new GetBaseListPageResult<Product>();

                // If the call failed, or the page or its item list is null, the result still
                // carries an empty page with no pg set, never a null data.
                if(response.isOk()) {
                    GetBaseListPageResult<LWProduct> data = response.getData();
                    if(data != null) {
                        List<LWProduct> load = data.getLoadItems();
                        if(load != null) {
                            GetBaseListResult<Product> baseListResult = new GetBaseListResult<Product>();
                            List<Product> products = new ArrayList<>();
                            baseListResult.setRows(products);
                            for(LWProduct product : load) {
                                products.add(product.toProduct());
                            }
                            listPageResult.setPg(baseListResult);
                        }
                    }

                }
                // The list order of the LWProduct items is kept in the Product rows.
                result.setData(listPageResult);
                return result;
            }
        });
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Product product=(Product) getAdapter().getItem(position);
        if(product!=null){
            // Works out the 1-based page holding the tapped item as ceil((position+1)/pageSize).
            // With pageSize 20, position 0 or 19 gives page 1 and position 20 gives page 2.
            ProductListViewPagerActivity.goProductListVPDeepSearch(this,(position+1+getPageSize()-1)/getPageSize(),product.getId(),data,uuid);
        }
    }

    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> response) {
        // getData() is never null here because the mapping above always sets a page. uuid is
        // overwritten on every page, even by null or empty, but history is only updated when it is
        // non-empty.
        uuid = response.getData().getUuid();
        if(!TextUtils.isEmpty(uuid)) {
            // Looks up the history row by data's id. A missing row skips the update silently.
            SearchHistoryDao dao = Application.instance().getDaoSession().getSearchHistoryDao();
            SearchHistory history = dao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
            if(history != null) {
                history.setUuid(uuid);
                dao.update(history);
                // refresh reloads the entity's fields from the database after the update.
                dao.refresh(history);
            }
        }
        return super.getGenerateUIData(response);
    }

    @Override
    public SearchResultPresenter createPresenter() {
        return new SearchResultPresenterImpl();
    }

    /**
     * The three callbacks below are left empty because this screen does not act on them.
     */
    @Override
    public void executeOnLoadDeepSearch() {

    }

    @Override
    public void executeOnLoadInnerSearch(List<MixItem> popularKeywords, List<MixItem> recentKeywords) {

    }

    @Override
    public void executeOnCompare(int index, List<Product> history) {

    }

    /**
     * Bound in init with findViewById. rlSearchImage is the preview container, and zoomOut's
     * visibility marks the mode: VISIBLE while the preview is small, INVISIBLE once clickZoomOut
     * has expanded it.
     */
    GestureImageView mIvSearch;
    ImageView mIvSearchBig;
    View rlSearchImage;
    View zoomIn;
    View zoomOut;
    View root;
    View bottom;


    /**
     * The search record from the intent. Its content starts as a code, a network URL or a local
     * image path, and the upload handler rewrites it to the uploaded URL.
     */
    private SearchHistory data;
    /**
     * Sent instead of the image URL when non-empty, and passed on to the product viewer.
     */
    private String uuid;
    @Override
    protected void init(Bundle savedInstanceState) {
        rlSearchImage=findViewById(R.id.rl_search_image);
        mIvSearch=(GestureImageView)findViewById(R.id.iv_search);
        mIvSearchBig=(ImageView)findViewById(R.id.iv_search_big);
        zoomIn=findViewById(R.id.iv_zoom_in);
        zoomOut=findViewById(R.id.iv_zoom_out);
        root=findViewById(R.id.root);
        bottom=findViewById(R.id.rl_bottom);
        // data is read before super.init and has no null check. refreshWhenInit, requestData and
        // getRequestObservable all dereference it, so a missing extra fails on the next line.
        data=getIntent().getParcelableExtra(KEY_DATA);
       mSearchImage=data.getContent();
        super.init(savedInstanceState);
        setActionBarTitle(R.string.title_search_deep_result);
        // Only image searches show the preview. Code searches hide it and put the quoted code in
        // front of the title. Other types keep the layout's default visibility.
        if(data.getType()==1){
            ImageDisplay.displayCenterInside(mIvSearch,mSearchImage);
            rlSearchImage.setVisibility(View.VISIBLE);
        } else if(data.getType() == 0) {
            rlSearchImage.setVisibility(View.GONE);
            String title = "\"" + data.getContent() + "\"" + getResources().getString(R.string.title_search_deep_result);
            setActionBarTitle(title);
        }
        // Starts from the uuid saved by an earlier run, so the first request can send it instead
        // of the URL.
        uuid = data.getUuid();
        // size the preview to the image's aspect ratio within screen-based bounds
        int width = data.getWidth();
        int height = data.getHeight();
        if(width > 0 && height > 0) {
            // maxWidth (a quarter of the screen width) acts as the least allowed short side, and
            // maxHeight (three fifths of the screen width) is the long side.
            int maxWidth = (int) (TDevice.getScreenWidth() * 1f / 4);
            int maxHeight = (int) (TDevice.getScreenWidth() * 3f / 5);
            // In landscape the width becomes maxHeight and the height is scaled and clamped. On a
            // 1080 screen (limits 270 and 648), 1000x500 gives 648x324, and 3000x500 would give
            // 108, which is raised to 648x270.
            if(width > height) {
                int resultHeight = (int) (maxHeight / (width * 1f / height));
                resultHeight = resultHeight > maxHeight ? maxHeight : resultHeight;
                if(resultHeight < maxWidth) {
                    height = maxWidth;
                    width = maxHeight;
                } else {
                    height = resultHeight;
                    width = maxHeight;
                }
            } else {
                // In portrait or square the height becomes maxHeight and the width is scaled and
                // clamped between the two limits. On a 1080 screen, 500x1000 gives 324x648.
                int resultWidth = (int) (maxHeight * (width * 1f / height));
                resultWidth = resultWidth > maxHeight ? maxHeight : resultWidth;
                if(resultWidth < maxWidth) {
                    resultWidth = maxWidth;
                }

                width = resultWidth;
                height = maxHeight;
            }
        } else {
            // With unknown dimensions the preview is a third of the screen wide and about one and
            // a half times that tall.
            width = (int) (TDevice.getScreenWidth() / 3.0f);
            height = (int) (width / 0.6666667f);
        }
        // This cast needs the preview's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mIvSearch.setLayoutParams(layoutParams);
        // Pinch and double-tap zoom start enabled: up to 10x, with a double tap going to 3x.
        mIvSearch.getController().getSettings()
                .setMaxZoom(10f)
                .enableGestures()
                .setDoubleTapZoom(3f);
        // The bottom bar is always hidden on this screen.
        bottom.setVisibility(View.GONE);
    }

    @Override
    protected boolean refreshWhenInit() {
        // A type 1 record whose content is not an http or https URL is treated as a local file.
        // The first load is skipped and the upload success handler calls refresh once the content
        // is a URL.
        if(data.getType() ==1 && !URLUtil.isNetworkUrl(data.getContent())) {
            uploadFileFirst();
            return false;
        }
        return super.refreshWhenInit();
    }

    @Override
    protected void requestData(int pageIndex, boolean pullToRefresh, boolean doReflesh) {
        // The same check covers pull-to-refresh and paging before the upload finishes, and each
        // such call starts another upload.
        if(data.getType() ==1 && !URLUtil.isNetworkUrl(data.getContent())) {
            uploadFileFirst();
            return;
        }
        super.requestData(pageIndex, pullToRefresh, doReflesh);
    }

    private void uploadFileFirst() {
        // The loading state stays until the success handler refreshes or the error handler shows
        // an error.
        showLoading();
        OSS.uploadFile(this,data.getContent(),false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event) {
        if(event != null) {
            // Events are matched on the file path, so uploads started elsewhere are ignored. After
            // a match data holds the URL, and from then on refreshWhenInit and requestData let
            // requests through if that URL is a network URL.
            if(event.getResult().file.equals(data.getContent())) {
                // The URL is stored both in data, which feeds later requests, and in the history
                // row, so the upload is not repeated for this record.
                data.setContent(event.getResult().url);
                SearchHistoryDao dao = Application.instance().getDaoSession().getSearchHistoryDao();
                SearchHistory history = dao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
                if(history != null) {
                    history.setContent(event.getResult().url);
                    dao.update(history);
                    dao.refresh(history);
                }
                // Reloads from the first page with the new URL. ReloadSearchHistoryEvent then lets
                // any history list update.
                refresh(true);
                EventHelper.postEvent(new ReloadSearchHistoryEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event) {
        if(event != null) {
            // Matched against the still-local path, because content only changes on success.
            if(event.getPath().equals(data.getContent())) {
                showError(event.getError(), -100);
            }
        }
    }

    /**
     * The SearchHistory is passed as a Parcelable extra that init reads back under KEY_DATA.
     */
    public static void goResult(Context context, SearchHistory data) {
        Intent intent = new Intent(context, SearchDeepResultActivity.class);
        intent.putExtra(KEY_DATA, data);
        context.startActivity(intent);
    }


    @Override
    protected int getSpanCount() {
        // Two columns for the product grid.
        return 2;
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_search_result);
    }
    @Override
    public void onBackPressed() {
        // While the preview is full screen, back shrinks it instead of leaving the screen.
        if (rlSearchImage.getVisibility() == View.VISIBLE && zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * In full screen this shrinks the preview. Otherwise it slides the container right and down by
     * the image size less the zoom-out button size, and clickZoomOut reverses the slide while
     * translationX is non-zero.
     */
    public void clickZoomIn(View view) {
        if (zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
        } else {
            int moveX = (mIvSearch.getWidth()) - zoomOut.getWidth();
            int moveY = (mIvSearch.getHeight()) - zoomOut.getHeight();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlSearchImage,"translationX", 0.0f, moveX);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlSearchImage,"translationY", 0.0f, moveY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.setDuration(200L);
            animatorSet.start();
        }
    }

    /**
     * Runs the width, height and margin animations together over 200 ms, from full screen back to
     * the values in mPreview*. Those fields start at 0 and are only filled by clickZoomOut's
     * expanding branch, which must have run first.
     */
    private void backToNormalSize() {
        int screenWidth = (int) TDevice.getScreenWidth();
        // Animates from the full screen width and root's height back to the recorded preview size.
        ValueAnimator widthAnim= ValueAnimator.ofInt(screenWidth,mPreviewWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                layoutParams.width = curValue;
                mIvSearch.setLayoutParams(layoutParams);
            }
        });
        widthAnim.setTarget(mIvSearch);

        ValueAnimator heightAnimator= ValueAnimator.ofInt(root.getHeight(),mPreviewHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                layoutParams.height = curValue;
                mIvSearch.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setTarget(mIvSearch);

        // All four margins get one value, the left margin recorded by clickZoomOut.
        ValueAnimator marginAnimator= ValueAnimator.ofInt(0,mPreviewMargin);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                layoutParams.leftMargin = curValue;
                layoutParams.topMargin = curValue;
                layoutParams.rightMargin = curValue;
                layoutParams.bottomMargin = curValue;
                rlSearchImage.setLayoutParams(layoutParams);
            }
        });
        marginAnimator.setTarget(mIvSearch);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the resize it reloads the image to fit the small bounds, shows the
                // zoom-out button again, turns gestures off and restores the card background.
                ImageDisplay.displayCenterInside(mIvSearch, mSearchImage);
                zoomOut.setVisibility(View.VISIBLE);
                mIvSearch.getController().getSettings()
                        .disableGestures();
                rlSearchImage.setBackgroundResource(R.mipmap.search_image_bg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(widthAnim,heightAnimator,marginAnimator);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * A snapshot of the small preview's measured size and its container's left margin, taken just
     * before it goes full screen.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewMargin;

    public void clickZoomOut(View view) {
        // A translationX of 0 means clickZoomIn has not slid the container away, so it expands to
        // full screen. Otherwise it slides the container back to its original position.
        if (rlSearchImage.getTranslationX() == 0) {
            rlSearchImage.setBackgroundResource(R.color.black);
            mIvSearch.getController().getSettings()
                    .enableGestures();
            ImageDisplay.displayCenterInside(mIvSearch, mSearchImage);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
            // Measured sizes are used, so the preview must already be laid out. A 0 here would
            // make backToNormalSize shrink it to nothing.
            mPreviewHeight = mIvSearch.getHeight();
            mPreviewWidth = mIvSearch.getWidth();
            int[] ms = new int[2];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
             // Only the left margin is recorded, so the preview is assumed to have equal margins
             // on all sides.
             mPreviewMargin = params.leftMargin;

            int screenWidth = (int) TDevice.getScreenWidth();
            ValueAnimator widthAnim= ValueAnimator.ofInt(mPreviewWidth,screenWidth);
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                    layoutParams.width = curValue;
                    mIvSearch.setLayoutParams(layoutParams);
                }
            });
            widthAnim.setTarget(mIvSearch);

            // Grows the image to root's current height and, together with the width animation, to
            // the full screen width.
            ValueAnimator heightAnimator= ValueAnimator.ofInt(mPreviewHeight,root.getHeight());
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mIvSearch.getLayoutParams();
                    layoutParams.height = curValue;
                    mIvSearch.setLayoutParams(layoutParams);
                }
            });
            heightAnimator.setTarget(mIvSearch);

            ms[0] = params.leftMargin;
            ms[1] = 0;
            // Animates the margins from the recorded margin down to 0 so the container fills its
            // parent.
            ValueAnimator marginAnimator= ValueAnimator.ofInt(ms);
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                    layoutParams.leftMargin = curValue;
                    layoutParams.topMargin = curValue;
                    layoutParams.rightMargin = curValue;
                    layoutParams.bottomMargin = curValue;
                    rlSearchImage.setLayoutParams(layoutParams);
                   // Set on every frame, so the button is hidden as soon as the expansion starts.
                   // This visibility is what onBackPressed and clickZoomIn test for full-screen
                   // mode.
                   zoomOut.setVisibility(View.INVISIBLE);
                }
            });
            marginAnimator.setTarget(rlSearchImage);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(widthAnim,heightAnimator,marginAnimator);
            animatorSet1.setDuration(200L);
            animatorSet1.start();
        } else {
            // Uses the same offsets as clickZoomIn, computed from the current sizes, to animate
            // translation back to 0.
            int moveX = (mIvSearch.getWidth()) - zoomOut.getWidth();
            int moveY = (mIvSearch.getHeight()) - zoomOut.getHeight();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlSearchImage,"translationX", moveX, 0.0f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlSearchImage,"translationY", moveY, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.setDuration(200L);
            animatorSet.start();

        }
    }
}
