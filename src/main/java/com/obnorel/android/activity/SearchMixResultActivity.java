/*
 * Shows the results of a search, either by code (type 0) or by image (type 1), as one list with
 * rows from an inner search above paged rows from a deep search, each deep row holding up to two
 * products. A local image file is uploaded first, and the upload-success event replaces the search
 * content with the returned URL and triggers a refresh. requestData sends page 1 to the
 * presenter's inner search while it has not loaded; otherwise it goes through the base class to
 * getRequestObservable, and getGenerateUIData reshapes that response into MixItem pairs. A
 * floating image preview can be enlarged to full screen or moved by animations that share the
 * saved size, margin and isNormalState fields. A reward tip slides in once the list scrolls past
 * the third deep row.
 */
package com.obnorel.android.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.GlideException;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.reward.PublishRewardActivity;
import com.obnorel.android.activity.view.CompareSearchResultDialog;
import com.obnorel.android.adapter.SearchMixResultAdapter;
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
import com.obnorel.android.image.progress.OnGlideImageViewListener;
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
import com.obnorel.android.widget.DragInBoundLayout;
import com.obnorel.android.widget.InterruptGestureImageView;
import com.obnorel.android.widget.SimpleAnimatorListener;
import com.obnorel.android.widget.sticky.OnStickyChangeListener;
import com.obnorel.android.widget.sticky.StickyHeadContainer;
import com.obnorel.android.widget.sticky.StickyItemDecoration;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

/**
 * The generic arguments tie the base paging to pages of Product. The activity is both the
 * presenter's view and the adapter's click callback.
 */
public class SearchMixResultActivity extends BaseRecyclerClientActivity<GetBaseListPageResult<Product>,GetBaseListResultClientResponse<GetBaseListPageResult<Product>>,SearchResultView,SearchResultPresenter> implements SearchResultView,SearchMixResultAdapter.ISearchAdapterCallback {


    /**
     * Intent extra key for the SearchHistory that goResult passes in and init reads back.
     */
    private static final String KEY_DATA = "key_data";

    ProgressBar mProgress;
    View rlSearchImage;
    InterruptGestureImageView mIvSearch;
    DragInBoundLayout mDragContainer;
    View mBtnSearch;
    StickyHeadContainer headContainer;
    /**
     * The search being shown. For an uploaded image, its content is replaced by the uploaded URL.
     */
    private SearchHistory data;
    /**
     * Image of a product the user chose to search by. When set, it takes the place of the history
     * image in queries, in the preview and in the reward link.
     */
    private String findImageUrl;
    private SearchMixResultAdapter mAdapter;

    View zoomOut;
    View zoomIn;
    View root;
    View bottom;
    /**
     * Server id returned with deep-search results. For type 1 it is sent instead of the URL
     * whenever findImageUrl is empty, and it is stored on the SearchHistory row.
     */
    private String  uuid;

    /**
     * Shows the reward tip on a downward scroll once the last visible item passes
     * getLitmitShowTipPosition. It hides the tip on any scroll with dy of zero or less.
     */
    private RecyclerView.OnScrollListener mTipScrollListener=new RecyclerView.OnScrollListener() {
        private int lastVisibleItemPosition;
        private int[] lastPositions;
        // Largest of the per-span last visible positions. For example, {7, 9} gives 9. The array
        // needs at least one element.
        private int findMax(int[] lastPositions) {
            int max=lastPositions[0];
            for(int value : lastPositions){
                if(value > max){
                    max = value;
                }
            }
            return max;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount=layoutManager.getChildCount();
            int itemCount=layoutManager.getItemCount();


        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof StaggeredGridLayoutManager){
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

                // Allocated once with the span count and then refilled on every scroll.
                if(lastPositions == null){
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }

                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // With any other layout manager, lastVisibleItemPosition keeps its previous value.
                lastVisibleItemPosition = findMax(lastPositions);
            }


            if(dy>0){
                //下滑
                int tipPosition = getLitmitShowTipPosition();
                // A threshold of 0 means no deep rows yet (empty adapter), so the tip is never
                // shown.
                if(tipPosition>0){
                    if(lastVisibleItemPosition>tipPosition){

                        // Avoids restarting the slide-in on every scroll event while the tip is
                        // already up.
                        if(rewardTipView.getVisibility()!=View.VISIBLE){
                            showRewardTip();
                        }

                    }
                }


            }else {

                //上滑
                if(rewardTipView.getVisibility()==View.VISIBLE){

                    // Visibility becomes GONE only when the slide-out animation ends.
                    hideRewardTip();
                }
            }
        }
    };

    /**
     * Latest vertical scroll offset of the list, where 0 means the list is at the very top.
     * onScrollable reads it to hide the sticky header.
     */
    private int verticalOffset=0;
    /**
     * -1 makes getLitmitShowTipPosition recompute the threshold from the adapter data. It is set
     * back to -1 whenever the rows change.
     */
    private int limitShowTipPosition=-1;

    /**
     * Original bounds of the preview container. The -1 sentinels are filled once by
     * ensureInitPositionParam after layout, and clickZoomIn measures drags against them.
     */
    private float mInitX=-1;
    private float mInitY=-1;
    private int mInitRight=-1;
    private int mInitBottom=-1;
    View rewardTipView;

    private void hideRewardTip(){

        Animation animation= AnimationUtils.loadAnimation(this,R.anim.slide_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewardTipView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any running slide-in, so the slide-out starts from its first frame.
        rewardTipView.clearAnimation();
        rewardTipView.startAnimation(animation);

    }

    private void showRewardTip(){
        // Made visible before the animation starts, because a GONE view would not draw the
        // slide-in.
        rewardTipView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rewardTipView.clearAnimation();
        rewardTipView.startAnimation(animation);

    }

    /**
     * data must be non-null: init and every request method dereference it without a check.
     */
    public static void goResult(Context context, SearchHistory data){

        Intent intent = new Intent(context,SearchMixResultActivity.class);
        intent.putExtra(KEY_DATA,data);
        context.startActivity(intent);

    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    public SearchResultPresenter createPresenter() {
        return new SearchResultPresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_mix_result;
    }


    @Override
    protected RecyclerBaseAdapter generateAdapter() {
        mAdapter =new SearchMixResultAdapter(this);
        return mAdapter;
    }

    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> result) {

        // The uuid is stored on this search's history row, so a later run of the same search can
        // send it in place of the image URL.
        uuid=result.getData().getUuid();
        if(!TextUtils.isEmpty(uuid)){

            SearchHistoryDao searchHistoryDao = Application.instance().getDaoSession().getSearchHistoryDao();

            // unique() yields null when no row has this id, and then nothing is updated.
            SearchHistory searchHistory = searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
            if(searchHistory!=null){

                searchHistory.setUuid(uuid);
                searchHistoryDao.update(searchHistory);
                searchHistoryDao.refresh(searchHistory);
            }

        }

        if(result!=null&&result.isOk()){

            // Wraps the new rows in a fresh page result, so the base class receives MixItems
            // rather than Products.
            GetBaseListPageResult dataList = new GetBaseListPageResult<Product>();
            GetBaseListResult getBaseListResult = new GetBaseListResult<Product>();
            dataList.setPg(getBaseListResult);

            List<MixItem> loadItems = new ArrayList<>();


            List<Product> list = result.getData().getLoadItems();


            // Fills the odd slot left by the previous page. If the last row holds one product and
            // 5 arrive, the first product joins that row and the other 4 make two new rows.
            MixItem lastMixItem = mAdapter.getLastMixItem();
            if(list!=null&&list.size()>0){
                //填补深度搜索的奇数空缺位

                if(lastMixItem!=null){

                    List data = lastMixItem.getData();

                    if(data!=null){
                        if(data.size()<=1){
                            //一个产品，需要插入一个

                            Product product = list.remove(0);

                            data.add(product);

                        }

                    }

                }

            }

            MixItem mixItem=null;
            int count=0;
            // Products are paired into rows, with count resetting after 2. For example, 5 products
            // give rows of sizes 2, 2 and 1.
            for (int i =0;i<list.size();i++){


                if(count==0){
                    mixItem = new MixItem();
                    mixItem.setItemType(SearchMixResultAdapter.TYPE_STICKY_DATA_DEEP);
                    mixItem.setData(new ArrayList());
                    // Each row carries the page total, which the sticky header and
                    // handleClearLoadFirstPage read.
                    mixItem.setTotal(result.getData().getPg().getTotal());

                    mixItem.setDeep(true);

                    loadItems.add(mixItem);

                }

                Product product = list.get(i);
                mixItem.getData().add(product);

                count++;


                if(count>=2){

                    count=0;
                }

            }

            // Only new rows are returned. A row filled from this page was changed in place inside
            // the adapter.
            dataList.getPg().setRows(loadItems);


            return dataList;
        }else{

            // On failure the base class handles the response unchanged.
            return super.getGenerateUIData(result);
        }
    }

    /**
     * Builds the deep-search query. It sends the category only when positive, pub_code for type 0,
     * and for type 1 the first available of findImageUrl, uuid and the history content.
     */
    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>> getRequestObservable(ApiService apiService, int pi, int ps) {

        Map map = new HashMap();
        map.put("pi", pi+"");
        map.put("ps", ps+"");

        if (data.getCid() > 0) {

            map.put("category", ""+data.getCid());
        }

        if (data.getType() == 0) {

            map.put("pub_code", ""+data.getContent());
        } else if(data.getType() == 1) {

            if(!TextUtils.isEmpty(findImageUrl)){
                map.put("url", findImageUrl);
            }else{
                if(!TextUtils.isEmpty(uuid)){

                    map.put("uuid", uuid);
                }else{

                    map.put("url", data.getContent());
                }

            }

        }

        // Converts the LWProduct response into a Product response, copying error code, error and
        // ok flag. data is never null: when the call failed or returned no items, it is an empty
        // page result.
        return apiService.searchDeepProduct(map).map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>>, GetBaseListResultClientResponse<GetBaseListPageResult<Product>>>() {

            @Override
            public GetBaseListResultClientResponse<GetBaseListPageResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>> getBaseListResultClientResponse) {

                GetBaseListResultClientResponse<GetBaseListPageResult<Product>> clientResponse=new GetBaseListResultClientResponse<>();
                clientResponse.setError_code(getBaseListResultClientResponse.getError_code());
                clientResponse.setError(getBaseListResultClientResponse.getError());
                clientResponse.setIs_ok(getBaseListResultClientResponse.is_ok());

                // Unlike the outer data field, this local only holds the converted page.
                GetBaseListPageResult<Product> data = new GetBaseListPageResult<>();
                if(getBaseListResultClientResponse.isOk()) {
                    GetBaseListPageResult<LWProduct> lWProductGetBaseListResult = getBaseListResultClientResponse.getData();
                    if (lWProductGetBaseListResult != null) {

                        List<LWProduct> pg = lWProductGetBaseListResult.getLoadItems();
                        if (pg != null) {


                            GetBaseListResult<Product> rows = new GetBaseListResult<Product>();

                            List<Product> products = new ArrayList<>();
                            rows.setRows(products);

                            for (LWProduct lwProduct : pg) {

                                products.add(lwProduct.toProduct());

                            }


                            data.setPg(rows);
                        }
                    }


                }
                clientResponse.setData(data);
                return clientResponse;
            }
        });
    }

    @Override
    public void showEmpty(String msg) {
        // The similar rows stay; deep rows of an earlier search go.
        mAdapter.clearDeepMixItems();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContent() {


        super.showContent();

    }

    @Override
    public void executeOnLoadData(int pageCount, IPagerResult data, boolean isRefresh) {


        super.executeOnLoadData(pageCount,data,isRefresh);

    }



    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);


    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_search_result);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The view lookups below must come before anything that touches these fields.
        data = (SearchHistory) getIntent().getParcelableExtra(KEY_DATA);
        rlSearchImage =findViewById(R.id.rl_search_image);
        mIvSearch = (InterruptGestureImageView) findViewById(R.id.iv_search);
        zoomIn =findViewById(R.id.iv_zoom_in);
        zoomOut =findViewById(R.id.iv_zoom_out);
        root =findViewById(R.id.root);
        bottom =findViewById(R.id.rl_bottom);
        mBtnSearch =findViewById(R.id.tv_search);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mDragContainer=(DragInBoundLayout) findViewById(R.id.drag_container);
        headContainer =findViewById(R.id.head_container);
        rewardTipView =findViewById(R.id.rl_tip);

        super.init(savedInstanceState);

        setActionBarTitle(R.string.title_search_result);
        findViewById(R.id.iv_zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZoomOut();
            }
        });

        findViewById(R.id.iv_zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZoomIn();
            }
        });

        findViewById(R.id.btn_publish_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickReward();

            }
        });

        // Type 1 shows the thumbnail preview and type 0 hides it. Any other type leaves the
        // layout's own visibility.
        if (data.getType() == 1) {
            displaySearchImage(true);
            rlSearchImage.setVisibility(View.VISIBLE);
        } else if (data.getType() == 0) {
            rlSearchImage.setVisibility(View.GONE);
        }

        // Seeded from history so a repeated image search can reuse the server id from the start.
        uuid=data.getUuid();

        // Captures the preview's first laid-out bounds. ensureInitPositionParam only fills values
        // that are still -1, so later layouts do not move the reference.
        rlSearchImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                ensureInitPositionParam();
            }

        });
        initPreview();


        mRecyclerView.addOnScrollListener(mTipScrollListener);

    }

    /**
     * Sizes the preview from the image dimensions in the history and enables pinch and double-tap
     * zoom (maximum 10, double tap 3).
     */
    private void initPreview() {
        resizePreview(data.getWidth(),data.getHeight());
        mIvSearch.getController().getSettings().setMaxZoom(10).enableGestures().setDoubleTapZoom(3);
    }

    /**
     * Fits the preview between a quarter and three fifths of the screen width. With a 1080 px
     * screen (270 to 648): 800x400 gives 648x324, 400x800 gives 324x648, and 500x500 takes the
     * second branch and gives 648x648. When width or height is unknown, the result is 360x540.
     */
    private void resizePreview(int width,int height) {
        float widthSreenScrolled = 1.f / 4;
        float heightSreenScrolled = 3.f / 5;
        int newHieight;
        int newWidth;
        if (width > 0 && height > 0) {
            newWidth = (int) (widthSreenScrolled * TDevice.getScreenWidth());
            newHieight = (int) (heightSreenScrolled * TDevice.getScreenWidth());
            if(width>height){
                float ratio = width*1.f/height;
                newWidth = (int) (heightSreenScrolled * TDevice.getScreenWidth());
                newHieight = (int) (newWidth/ratio);
                if (newHieight > (int) (heightSreenScrolled * TDevice.getScreenWidth())) {
                    newHieight = (int) (heightSreenScrolled * TDevice.getScreenWidth());
                }
                if (newHieight < (int) (widthSreenScrolled * TDevice.getScreenWidth())) {
                    newHieight = (int) (widthSreenScrolled * TDevice.getScreenWidth());
                }
            }else{

                float ratio = width*1.f/height;

                newHieight = (int) (heightSreenScrolled * TDevice.getScreenWidth());
                newWidth = (int) (newHieight*ratio);

                if (newWidth > newHieight) {
                    newWidth = newHieight;
                }

                if (newWidth < (int) (widthSreenScrolled * TDevice.getScreenWidth())) {
                    newWidth = (int) (widthSreenScrolled * TDevice.getScreenWidth());
                }

            }
        } else {
            newWidth = (int) (TDevice.getScreenWidth()/3);
            newHieight = (int) (newWidth/(2.f/3));
        }

        // The cast requires mIvSearch to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHieight;
        mIvSearch.setLayoutParams(layoutParams);
    }

    @Override
    protected void onInitRecyclerView() {
        super.onInitRecyclerView();

        TextView title = headContainer.findViewById(R.id.tv_title);
        TextView info = headContainer.findViewById(R.id.tv_info);

        headContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {


                MixItem item = mAdapter.getItem(position);

                // Deep rows get a fixed title and empty info. Other rows get a title and a count
                // line.
                if(item.isDeep()){
                    title.setText("其他推荐");
                    info.setText("");
                }else{
                    title.setText("超值推荐");

                    SpannableStringBuilder content = new SpannableStringBuilder("找到"+item.getTotal()+"款相似花型");
                    // The red span covers only the digits after the two-character prefix. For
                    // example, a total of 128 colours characters 2 to 5.
                    content.setSpan(new ForegroundColorSpan(info.getResources().getColor(R.color.main_red)),2,String.valueOf(item.getTotal()).length()+2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    info.setText(content);
                }

            }
        });

        StickyItemDecoration decoration = new StickyItemDecoration(headContainer,1);
        decoration.setOnStickyChangeListener(new OnStickyChangeListener() {
            @Override
            public void onScrollable(int firstVisibleItem) {
                headContainer.scrollChild(firstVisibleItem);
                // The sticky header stays hidden while the list is at its very top.
                headContainer.setVisibility(verticalOffset==0 ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onInVisible() {
                headContainer.reset();
                //hide header
                headContainer.setVisibility(View.INVISIBLE);
            }
        });

        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Recorded on every scroll for onScrollable to read.
                verticalOffset = mRecyclerView.computeVerticalScrollOffset();
                mRecyclerView.computeHorizontalScrollOffset();

                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * One column: each list entry is a whole MixItem row.
     */
    @Override
    protected int getSpanCount() {
        return 1;
    }

    /**
     * A local image file must be uploaded before any search. In that case the first refresh is
     * skipped, and onUploadSucess starts it.
     */
    @Override
    protected boolean refreshWhenInit() {

        if(data.getType() == 1&&!URLUtil.isNetworkUrl(data.getContent())){


            uploadFileFirst();

            return false;
        }else {
            return super.refreshWhenInit();
        }
    }

    @Override
    public void refresh(boolean withScale) {

        // Resets the presenter's inner-search state, so that page 1 can go to the inner search
        // again when hasLoadSearchInner reports false.
        presenter.resetLoadingInner();
        super.refresh(withScale);

    }

    @Override
    public void refresh(boolean withLoading,boolean bringToFront) {

        presenter.resetLoadingInner();
        super.refresh(withLoading,bringToFront);

    }

    @Override
    protected void requestData(int ps, boolean savedCleared, boolean withLoading) {

        // Same guard as refreshWhenInit: any request made before the upload finishes restarts the
        // upload instead.
        if(data.getType() == 1&&!URLUtil.isNetworkUrl(data.getContent())){


            uploadFileFirst();

            return;
        }


        // Query for the inner search. It always asks for page 1 with 30 items and also sends the
        // code as obnorel_code for type 0.
        Map map = new HashMap();
        map.put("pi", "1");
        map.put("ps", "30");

        if (data.getCid() > 0) {

            map.put("category", ""+data.getCid());
        }

        if (data.getType() == 0) {

            map.put("pub_code", ""+data.getContent());

            map.put("obnorel_code", ""+data.getContent());
        } else if(data.getType() == 1) {

            if(!TextUtils.isEmpty(findImageUrl)){
                map.put("url", findImageUrl);
            }else {

                if(!TextUtils.isEmpty(uuid)){

                    map.put("uuid", uuid);
                }else{

                    map.put("url", data.getContent());
                }

            }
        }

        // Page 1 goes to the inner search only once per refresh. After that, and for every later
        // page, the base paging calls getRequestObservable.
        if(mCurrentPage<=1&&!presenter.hasLoadSearchInner()){

            TLog.error("BaseRecyclerActivity","load inner search" );

            presenter.requestSearchInner(map);

        }else {

            TLog.error("BaseRecyclerActivity","load deep search :"+mCurrentPage );

            super.requestData(ps,savedCleared,withLoading);

        }
    }

    /**
     * The result comes back later through the upload events, which are matched against data's
     * content path.
     */
    private void uploadFileFirst(){

        showLoading();

        OSS.uploadFile(this,data.getContent(),false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSucess(UploadFileSuccessEvent event){
        if(event!=null){

            // Events for other uploads are ignored because the file path must equal the current
            // content.
            if(event.getResult().file.equals(data.getContent())){

                // Once content is a network URL, refreshWhenInit and requestData stop uploading.
                data.setContent(event.getResult().url);

                SearchHistoryDao searchHistoryDao = Application.instance().getDaoSession().getSearchHistoryDao();

                SearchHistory searchHistory = searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.Id.eq(data.getId())).unique();
                if(searchHistory!=null){

                    searchHistory.setContent(event.getResult().url);
                    searchHistoryDao.update(searchHistory);
                    searchHistoryDao.refresh(searchHistory);
                }


                // Goes through this class's override, so the inner search runs again for the new
                // URL.
                refresh(true);

                // Tells other screens that the stored history changed.
                EventHelper.postEvent(new ReloadSearchHistoryEvent());



            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadError(UploadFileErrorEvent event){
        if(event!=null){

            if(event.getPath().equals(data.getContent())){

                showError(event.getError(),-100);

            }

        }
    }

    /**
     * On the first page, clears earlier deep rows and adds a sticky head row. The head row takes
     * its total from the first new row, and is added only when the page has rows.
     */
    @Override
    protected void handleClearLoadFirstPage(IPagerResult data) {

        mAdapter.clearDeepMixItems();
        if(data.getLoadItems().size()>0) {

            MixItem mixItem = new MixItem();
            mixItem.setDeep(true);
            mixItem.setTotal(((MixItem) data.getLoadItems().get(0)).getTotal());

            mixItem.setItemType(SearchMixResultAdapter.TYPE_STICKY_HEAD);

            mAdapter.addItem(mixItem);
        }
    }

    /**
     * Counts products inside the rows, not rows. With testLimit 20, ten full rows (20 products)
     * mean more pages may follow, while 19 products mean this is the last page.
     */
    @Override
    protected boolean handleIsLastPage(IPagerResult result, int testLimit) {

        int size = 0;
        List list = result.getLoadItems();
        for(Object item : list){

            if(item instanceof MixItem){

                size += ((MixItem)item).getData().size();
            }
        }

        if (size < testLimit) {
            //如果不够limit值，说明木有下一页数据了
            return true;
        }else{

            return false;
        }

    }

    @Override
    public void executeOnLoadInnerSearch(List<MixItem> innerSearchItems, List<MixItem> deepMixItems) {

        // Replaces the non-deep rows at the top and leaves deep rows in place.
        mAdapter.clearNoDeepMixItems();
        mAdapter.addData(0,innerSearchItems);

    }

    @Override
    public void executeOnCompare(int itemPosition, List<Product> products) {

        // The dialog gets the search, the chosen image URL, the row position and the products to
        // compare.
        CompareSearchResultDialog dialog = new CompareSearchResultDialog(this,data,findImageUrl,itemPosition,products);
        dialog.show();


    }

    @Override
    public void executeOnLoadDeepSearch() {


        // Calls the base refresh, not this class's override, so resetLoadingInner is skipped and
        // the presenter's inner-search state is left as is.
        super.refresh(false,true);

    }

    @Override
    public void executeOnLoadFinish() {

        super.executeOnLoadFinish();


        // The rows changed, so the tip threshold is recomputed on the next scroll.
        limitShowTipPosition = -1;


    }

    @Override
    public void onClickFind(MixItem item, Product product) {

        // Products without media are ignored, and the current search stays as it is.
        if (product.getMedias() != null && product.getMedias().size() > 0) {

            mRecyclerView.smoothScrollToPosition(0);




            findImageUrl = product.getMedias().get(0).getFile_url();

            int width = product.getMedias().get(0).getWidth();
            double ratio = product.getMedias().get(0).getRatio();
            if(width>0&&ratio>0){

                // Height comes from width and ratio. For example, 600 px wide at ratio 1.5 gives a
                // 600x400 source, which resizePreview turns into a three-fifths-wide landscape
                // preview.
                resizePreview(width,(int) (width/ratio));

            }

            displaySearchImage(true);

            //放大状态自动重置
            if(rlSearchImage.getTranslationX()!=0){

                backStandardSize();
            }

            // Through the override, which resets the inner state, so the new image gets its own
            // inner search.
            refresh(true,true);

        }
    }

    @Override
    public void onClickCompare(MixItem item, Product product) {

        // The presenter gets every adapter row, along with the clicked row and product.
        presenter.requestCompare(item,product,mAdapter.getData());

    }

    @Override
    public void onClickProduct(MixItem item, Product product) {

        // Deep and non-deep products open different pager screens.
        if(item.isDeep()){

            ProductListViewPagerActivity.goProductListVPDeep(this,product);

        }else{

            ProductListViewPagerActivity.goProductListVP(this,product);
        }



    }

    @Override
    public void onClickExpand() {

        // The rows change below, so the tip threshold is reset.
        limitShowTipPosition=-1;

        mAdapter.clearNoDeepMixItems();
        // Puts back the presenter's full non-deep list in place of the shown inner rows.
        mAdapter.addData(0,presenter.getAllNoDeep());


    }

    /**
     * Returns the index at which the third deep data row is met. If types run head, inner, inner,
     * head, deep, deep, deep, it returns 6. With fewer than three deep rows it returns the list
     * size, which no visible position can exceed, so the tip stays hidden.
     */
    private int  getLitmitShowTipPosition(){
        if(limitShowTipPosition>0){
            return limitShowTipPosition;
        }



        List<MixItem> data = mAdapter.getData();
        int index =0;
        int count=0;


        for(MixItem mixItem : data){

            if(mixItem.getItemType()==SearchMixResultAdapter.TYPE_STICKY_DATA_DEEP){

                count++;
            }

            if(count>=3){

                return index;
            }

            index++;
        }

        return index;
    }

    @Override
    public void onBackPressed() {
        // A visible preview with a hidden zoom-out button is the full-screen state, so back
        // shrinks the preview instead of leaving the screen.
        if (rlSearchImage.getVisibility() == View.VISIBLE && zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Records each bound only while it is still -1, so the first layout's values stay fixed.
     */
    private void ensureInitPositionParam(){


        if(mInitX==-1){

            mInitX=rlSearchImage.getX();
        }
        if(mInitY==-1){

            mInitY = rlSearchImage.getY();

        }
        if(mInitRight==-1){

            mInitRight=rlSearchImage.getRight();

        }
        if(mInitBottom==-1){

            mInitBottom = rlSearchImage.getBottom();
        }


    }


    /**
     * Preview size and container margins saved by clickZoomOut before going full screen, and read
     * by backToNormalSize to restore them.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;

    private int mPreviewMarginRight;
    private int mPreviewMarginBottom;
    /**
     * Starts true. It becomes false when clickZoomIn's move ends and true when backStandardSize's
     * move ends, and clickZoomOut reads it to choose between enlarging and moving back.
     */
    private boolean isNormalState = true;

    void clickZoomIn() {
        // A hidden zoom-out button means full screen, so this shrinks back and returns to drag
        // mode.
        if (zoomOut.getVisibility() != View.VISIBLE) {
            backToNormalSize();
            mIvSearch.setEnableGesture(false);
            mDragContainer.setEnableDrag(true);
        } else {
            int maxLeft = 0;
            // The move spans the image size minus the button size.
            int maxRight =  mIvSearch.getWidth()-zoomOut.getWidth();

            int maxTop=0;
            int maxBottom =  mIvSearch.getHeight()-zoomOut.getHeight();

            int currentBottom = rlSearchImage.getBottom();
            int currentRight = rlSearchImage.getRight();

            // Offsets are measured from the first laid-out bounds to undo earlier drags. For
            // example, initial right 1000, current 900, image 324 and button 48 give a rightward
            // move of 100 + 276 = 376 px.
            int offsetRight = mInitRight-currentRight;
            int offsetBottom = mInitBottom-currentBottom;



            ValueAnimator animatorX = ValueAnimator.ofInt(new int[]{maxLeft,offsetRight+maxRight});
            animatorX.setInterpolator(new LinearInterpolator());
            animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // The animator starts at 0, so each update moves the view by the difference from
                // the previous value rather than by the absolute value.
                private int lastValue=0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer)animation.getAnimatedValue();
                    rlSearchImage.offsetLeftAndRight(value-lastValue);

                    lastValue = value;

                }
            });



            ValueAnimator animatorY = ValueAnimator.ofInt(new int[]{maxTop,offsetBottom+maxBottom});
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private int lastValue=0;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {


                    int value = (Integer)animation.getAnimatedValue();

                    rlSearchImage.offsetTopAndBottom(value-lastValue);
                    lastValue=value;

                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.addListener(new SimpleAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {

                    isNormalState=false;

                }
            });
            animatorSet.setDuration(200);
            animatorSet.start();

            // After the move the image takes pinch gestures and the container stops dragging.
            mIvSearch.setEnableGesture(true);
            mDragContainer.setEnableDrag(false);
        }
    }

    /**
     * Reverses clickZoomOut. Width runs from screen width and height from root height back to the
     * saved size, and the right and bottom margins run from 0 back to the saved values. Left and
     * top margins stay at 0.
     */
    private void backToNormalSize() {
        bottom.setVisibility(View.VISIBLE);

        ValueAnimator width = ValueAnimator.ofInt((int) TDevice.getScreenWidth(),mPreviewWidth);
        width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();

                ViewGroup.LayoutParams params = mIvSearch.getLayoutParams();
                params.width = value;
                mIvSearch.setLayoutParams(params);
            }
        });
        width.setTarget(mIvSearch);
        ValueAnimator height = ValueAnimator.ofInt(root.getHeight(), mPreviewHeight);
        height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();

                ViewGroup.LayoutParams params = mIvSearch.getLayoutParams();
                params.height = value;
                mIvSearch.setLayoutParams(params);
            }
        });
        height.setTarget(mIvSearch);

        ValueAnimator rightAnimator = ValueAnimator.ofInt(0,mPreviewMarginRight);
        rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int rightMargin = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                layoutParams.rightMargin = rightMargin;
                rlSearchImage.setLayoutParams(layoutParams);

            }

        });
        rightAnimator.setTarget(mIvSearch);

        ValueAnimator bottomAnimator= ValueAnimator.ofInt(0,mPreviewMarginBottom);
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int bottomMargin = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                layoutParams.bottomMargin = bottomMargin;
                rlSearchImage.setLayoutParams(layoutParams);

            }

        });

        bottomAnimator.setTarget(mIvSearch);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Restores the thumbnail, zoom-out button and background only after the shrink
            // finishes.
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress.setVisibility(View.GONE);
                displaySearchImage(true);
                zoomOut.setVisibility(View.VISIBLE);
                rlSearchImage.setBackgroundResource(R.mipmap.search_image_bg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(width,height,rightAnimator,bottomAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    void clickZoomOut() {

        if (isNormalState) {

            // Goes full screen: hides the bottom bar, blacks the background and loads the full
            // image with progress.
            bottom.setVisibility(View.GONE);
            rlSearchImage.setBackgroundResource(R.color.black);

            displaySearchImage(false);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvSearch.getLayoutParams();
            // Saved before animating, because backToNormalSize needs the pre-zoom size.
            mPreviewHeight = mIvSearch.getHeight();

            mPreviewWidth = mIvSearch.getWidth();

            ValueAnimator width = ValueAnimator.ofInt(mPreviewWidth, (int) TDevice.getScreenWidth());

            width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();

                    ViewGroup.LayoutParams params = mIvSearch.getLayoutParams();
                    params.width = value;
                    mIvSearch.setLayoutParams(params);
                }
            });
            width.setTarget(mIvSearch);
            ValueAnimator height = ValueAnimator.ofInt(mPreviewHeight, root.getHeight());
            height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();

                    ViewGroup.LayoutParams params = mIvSearch.getLayoutParams();
                    params.height = value;
                    mIvSearch.setLayoutParams(params);
                }
            });
            height.setTarget(mIvSearch);
            RelativeLayout.LayoutParams searchImageParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
            // Right and bottom margins are saved for restoring, while all four margins animate
            // from the left margin down to 0.
            mPreviewMarginRight = searchImageParams.rightMargin;
            mPreviewMarginBottom = searchImageParams.bottomMargin;


            ValueAnimator margin = ValueAnimator.ofInt(searchImageParams.leftMargin, 0);
            margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearchImage.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    layoutParams.topMargin = margin;
                    layoutParams.rightMargin = margin;
                    layoutParams.bottomMargin = margin;
                    rlSearchImage.setLayoutParams(layoutParams);
                    // The zoom-out button is hidden on each frame, and that hidden state is what
                    // marks full screen elsewhere.
                    zoomOut.setVisibility(View.INVISIBLE);

                }

            });
            margin.setTarget(rlSearchImage);


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(width, height,margin);
            animatorSet.setDuration(200);
            animatorSet.start();

            // Full screen allows pinch gestures and turns off dragging.
            mIvSearch.setEnableGesture(true);
            mDragContainer.setEnableDrag(false);
        } else {

            // Not in the normal state, so undo clickZoomIn's move instead.
            backStandardSize();

        }
    }

    /**
     * Moves the container back by the image size minus the button size, using negative deltas. It
     * returns to drag mode, and isNormalState becomes true when the move ends.
     */
    private  void backStandardSize(){

        mIvSearch.setEnableGesture(false);
        mDragContainer.setEnableDrag(true);
        int currentBottom = rlSearchImage.getBottom();
        int currentRight = rlSearchImage.getRight();

        int draggableWidth = mDragContainer.getWidth();
        int draggableHeight = mDragContainer.getHeight();

        int maxLeft = 0;
        int maxRight =  mIvSearch.getWidth()-zoomOut.getWidth();

        int maxTop=0;
        int maxBottom =  mIvSearch.getHeight()-zoomOut.getHeight();


        ValueAnimator animatorX = ValueAnimator.ofInt(new int[]{maxLeft,maxRight});
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue=0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                Log.e("BaseRecyclerActivity","value:"+value);
                rlSearchImage.offsetLeftAndRight(-(value-lastValue));

                lastValue = value;

            }
        });



        ValueAnimator animatorY = ValueAnimator.ofInt(maxTop, maxBottom);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue=0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                int value = (Integer)animation.getAnimatedValue();

                rlSearchImage.offsetTopAndBottom(-(value-lastValue));

                lastValue=value;

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {

                isNormalState=true;

            }
        });
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * thumbnailOnly false loads the full image (size 0) with a progress bar. thumbnailOnly true
     * shows the 300-size image. A picked product image replaces both.
     */
    private void displaySearchImage(boolean thumbnailOnly) {
        String image = data.getSmallImage(300);
        String gifImage = data.getSmallImage(0);

        // A picked product image replaces both the thumbnail and the full image.
        if (!TextUtils.isEmpty(findImageUrl)) {
            image = findImageUrl;
            gifImage = image;
        }
        if (thumbnailOnly) {
            ImageDisplay.displayCenterInside(mIvSearch, image);
        } else {
            ImageDisplay.displayCenterInside(mIvSearch, image, gifImage, new OnGlideImageViewListener() {
                @Override
                public void onProgress(int percentage, boolean isDone, GlideException exception) {
                    // The progress bar shows only while loading is not done and below 100 percent.
                    mProgress.setVisibility(!isDone && percentage != 100 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    void clickReward() {

        // Sign-in is required before publishing a reward.
        if (!Application.hasAccessToken()) {

            ActivityHelper.goSignIn(this, -1);

            return;
        }

        String small = data.getSmallImage(0);

        // The picked product image wins. Otherwise the full-size history image is used.
        String url= TextUtils.isEmpty(findImageUrl) ? small : findImageUrl;

        PublishRewardActivity.goPublish(this,url);
    }

}
