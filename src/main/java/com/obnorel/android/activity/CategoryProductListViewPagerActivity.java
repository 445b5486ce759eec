/*
 * Shows products one per page in a pager, with a draggable panel below that shows the current
 * page's code, price, stock, tags and attributes. The launch intent picks a source mode.
 * getRequestObservable turns that mode into a list request, which the presenter runs and hands
 * back to executeOnLoadData. That method merges the rows into the adapter, picks a page, and
 * triggers onPageSelected, which fills the panel and asks the presenter for the product's full
 * detail. mCurrentPage, mLastPageIndex and mState decide whether loaded rows are prepended,
 * appended or replace the list. Most user actions work on whatever product sits at the pager's
 * current index when they run.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.DetailMoreOptionsDialog;
import com.obnorel.android.activity.view.DragCallbackView;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.activity.view.ProductBuyCartDialog;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.adapter.CategoryProductAttrAdapter;
import com.obnorel.android.adapter.ProductListViewPagerAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.result.AddToCartResult;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.CartChangedEvent;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.LWProduct;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.model.product.ProductAttParam;
import com.obnorel.android.model.product.ProductAttrFilter;
import com.obnorel.android.model.product.ProductAttrValue;
import com.obnorel.android.mvp.product.category.CategoryProductListViewPagerPresenter;
import com.obnorel.android.mvp.product.category.CategoryProductListViewPagerPresenterImpl;
import com.obnorel.android.mvp.product.category.CategoryProductListViewPagerView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.HackyViewPager;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import comm.leiliang.android.share.ShareHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view and receives its callbacks. It is also the bottom panel's drag
 * callback, the pager's page listener and the adapter's tap delegate. Every presenter callback
 * that targets one product first checks that this product is still the current page.
 */
public class CategoryProductListViewPagerActivity extends MBaseActivity<CategoryProductListViewPagerView, CategoryProductListViewPagerPresenter>
        implements CategoryProductListViewPagerView, DragCallbackView.DragCallBack, ViewPager.OnPageChangeListener, ProductListViewPagerAdapter.ProductDelegate {

    /**
     * Log tag for the TLog and Log calls that trace loading and dragging.
     */
    private static final String TAG = "ProductVP";

    /**
     * Intent extra keys read in init. The two launchers below set only some of them, and init
     * falls back to its defaults for the rest.
     */
    private static final String KEY_INIT_PRODUCT = "key_init_product";
    private static final String KEY_CID = "key_category_id";
    private static final String KEY_PCID = "key_pcid";
    private static final String KEY_TYPE_ID = "key_type_id";
    private static final String KEY_PAGE = "key_page";
    private static final String KEY_SORT = "key_sort";
    private static final String KEY_MORE = "key_more";
    private static final String KEY_SOURCE = "key_source";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_PRODUCT = "key_product";
    private static final String KEY_PSIZE = "key_psize";

    private static final String KEY_SEARCH = "key_search";
    private static final String KEY_SEARCH_UUID = "key_search_uuid";

    /**
     * Opens in SOURCE_PLIST mode. position is the id of the product to show first, and page is the
     * list page it came from. product goes in as the initial product so it can be prepended if
     * that id is missing from the loaded rows. category, pcid, sortType and moreAttr are the list
     * filters that getRequestObservable turns into request parameters.
     */
    public static void goProductListViewPager(Context context, int page, String position, String category, String pcid, int sortType,
                                              ArrayList<ProductAttrFilter> moreAttr, Product product) {
        Intent intent = new Intent(context, CategoryProductListViewPagerActivity.class);
        intent.putExtra(KEY_PAGE, page);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_INIT_PRODUCT, product);
        intent.putExtra(KEY_CID, category);
        intent.putExtra(KEY_PCID, pcid);
        intent.putExtra(KEY_SORT, sortType);
        intent.putExtra(KEY_MORE, moreAttr);
        intent.putExtra(KEY_SOURCE, SOURCE_PLIST);
        context.startActivity(intent);
    }

    /**
     * Opens in SOURCE_SINGLE mode on page 1. The same product goes in as both KEY_PRODUCT and
     * KEY_INIT_PRODUCT, and its id as the position. product must not be null, because getId is
     * called on it.
     */
    public static void goProductListVP(Context context, Product product) {
        Intent intent = new Intent(context, CategoryProductListViewPagerActivity.class);
        intent.putExtra(KEY_PAGE, 1);
        intent.putExtra(KEY_POSITION, product.getId());
        intent.putExtra(KEY_PRODUCT, product);
        intent.putExtra(KEY_INIT_PRODUCT, product);
        intent.putExtra(KEY_SOURCE, SOURCE_SINGLE);
        context.startActivity(intent);
    }

    HorizontalSmoothRefreshLayout mRefreshView;
    /**
     * Despite its name this is a pager, not a RecyclerView. Its current index is the key most
     * methods use to find the product they act on.
     */
    HackyViewPager mRecyclerView;
    private ProductListViewPagerAdapter mAdapter;
    /**
     * Id of the product to open at. While it is non-empty, getRequestObservable returns a
     * single-row list holding only this id instead of calling any source API. executeOnLoadData
     * jumps to it once, guarded by locateToInit.
     */
    private String mInitId;
    /**
     * Search session id. When set, the search request sends it as "uuid" in place of the raw "url"
     * content.
     */
    private String mSearchUUID;

    /**
     * Page size from KEY_PSIZE. The default of 0 makes getPageSize fall back to the device-based
     * size.
     */
    private int initPageSize;

    RelativeLayout mRoot;
    // 是否已经销毁
    private boolean isDestroyed;
    View lyActionBar;
    View bottomContent;
    View infoContent;
    View svContent;
    ImageView mIvUpTip1;
    ImageView mIvUpTip2;

    View optBar;
    TextView mTvTitle;
    TextView mTvInventoryType;
    TextView mTvNotPrivate;
    TextView mTvProductPrice;
    TextView mTvStock;
    TextView mTvQuality;
    ImageView mIvFavorite;

    ImageView mIvSave;
    ImageView mIvOptCart;
    View mIvLeiwei;
    View mServiceTip;
    View mWatermarkTip;
    View removeWaterMark;
    TextView mTvViewCount;
    TextView mBtnContact;
    RecyclerView mRvAttrs;
    private CategoryProductAttrAdapter mAttrAdapter;
    DragCallbackView mDragView;

    View jingPin;
    View mIvMore;

    /**
     * Product passed to a SOURCE_SINGLE launch. getRequestObservable emits it as the only row when
     * no init id is set.
     */
    private Product mProduct;

    /**
     * Prepended to the adapter when mInitId is not found among loaded rows and this product
     * carries that same id.
     */
    private Product mInitProduct;
    /**
     * Search query for SOURCE_SEARCH. getRequestObservable reads its cid, type and content, so it
     * must be present in that mode whenever mInitId is empty.
     */
    private SearchHistory mSearchHistory;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_category_product_viewpager;
    }

    /**
     * Detaches this activity as page listener so pager events after destruction do not reach
     * onPageSelected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        mRecyclerView.removeOnPageChangeListener(this);
    }

    @Override
    public CategoryProductListViewPagerPresenter createPresenter() {
        return new CategoryProductListViewPagerPresenterImpl();
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_product_viewpager_detail;
    }

    /**
     * The cart icon's window position is the target of the fly-to-cart animation in startTipGo.
     * mTvCartNum is the count badge filled by updateCartNums.
     */
    private View mIvCart;
    private TextView mTvCartNum;

    /**
     * Wires the toolbar. The cart button goes to sign-in when there is no access token, otherwise
     * to the cart list. The share button is made visible and calls handleShare.
     */
    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        mIvCart = actionBar.findViewById(R.id.iv_cart_toolbar);
        mTvCartNum = actionBar.findViewById(R.id.tv_cart_num);
        actionBar.findViewById(R.id.rl_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Application.hasAccessToken()) {
                    ActivityHelper.goSignIn(CategoryProductListViewPagerActivity.this, -1);
                    return;
                }
                ActivityHelper.goCartList(CategoryProductListViewPagerActivity.this, REQUEST_CODE_CART);
            }
        });

        View viewById = actionBar.findViewById(R.id.iv_share);
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShare();
            }
        });

    }

    /**
     * Shares the current page's product, and only when it has at least one media item, whose first
     * file URL becomes the share image. If the share title is empty, a fixed title is used.
     * Image-only shares go two ways: onShareImage asks the presenter for a generated image, which
     * comes back through executeOnGetImage, while onShareGoodsImage shares the first media URL
     * directly.
     */
    private void handleShare() {

        // getItem may give null when the adapter is empty, which the check below handles.
        Product item = mAdapter.getItem(mRecyclerView.getCurrentItem());

        if (item != null && item.getMedias() != null && item.getMedias().size() > 0) {
            ShareHelper mShareHelper = new ShareHelper(this, TextUtils.isEmpty(item.getShareTitle()) ? "买蕾丝尾货现货，就来织品汇|织品汇.产品详情" : item.getShareTitle(),
                    item.getProduct_wap_url(),
                    getDesc(item),
                    item.getMedias().get(0).getFile_url(),
                    new ShareHelper.OnShareCallBack() {
                        @Override
                        public void onShareStart() {

                        }

                        @Override
                        public void onShareSuccess() {

                        }

                        @Override
                        public void onShareImage(SHARE_MEDIA share_media) {
                            presenter.requestImage(item, share_media);
                        }

                        @Override
                        public void onShareGoodsImage(SHARE_MEDIA share_media) {
                            ShareHelper.shareOnlyImage(CategoryProductListViewPagerActivity.this, share_media, item.getMedias().get(0).getFile_url());
                        }
                    });
            mShareHelper.share();
        }

    }

    /**
     * Builds the share description by joining the product's code with its area price as formatted
     * by PriceDisplayUtils for the product's category.
     */
    private String getDesc(Product item) {

        PriceDisplayUtils.hasAreaProductPriceRange(item, item.getCategory());

        String priceShow = PriceDisplayUtils.displayAreaPrice(this, item.getCategory(), item, false);

        return item.getObnorel_code() + "，成品价只需" + priceShow;
    }

    /**
     * Shows the cached cart count at once, then asks the server for a fresh one, which arrives in
     * executeOnLoadCartNums. The watermark tip is rechecked because the dismiss flag or auth state
     * may have changed while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCartNums(Application.getCartNums());
        presenter.requestCartNums();
        checkShowWaterMarkTip();
    }

    /**
     * Dismisses the watermark tip and stores the dismissed flag, so checkShowWaterMarkTip keeps it
     * hidden from then on.
     */
    public void clickRemove(View view) {
        Application.setShowWaterMarkTip(true);
        mWatermarkTip.clearAnimation();
        mWatermarkTip.setVisibility(View.GONE);
    }

    /**
     * The tip appears only while it has never been dismissed and the remove-watermark button is
     * visible. That button is shown by executeOnLoadAuthInfo when the user is not whitelisted.
     * Otherwise any running pop animation is cleared before hiding, so the animation cannot keep
     * drawing the view.
     */
    private void checkShowWaterMarkTip() {
        if (Application.hasShowWaterMarkTip() || removeWaterMark.getVisibility() != View.VISIBLE) {
            mWatermarkTip.clearAnimation();
            mWatermarkTip.setVisibility(View.GONE);
        } else {
            mWatermarkTip.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.serivce_pop_tip);
            mWatermarkTip.startAnimation(animation);
        }
    }

    /**
     * Source modes stored in source. Each one selects a branch in init and in
     * getRequestObservable, and any other value makes getRequestObservable return null.
     */
    public static final int SOURCE_PLIST = 0;
    public static final int SOURCE_FAVORITE = 3;
    public static final int SOURCE_VISIT_HISTORY = 4;
    public static final int SOURCE_SINGLE = 5;
    public static final int SOURCE_SEARCH = 6;
    private int source;

    /**
     * Request code passed to the cart list screen. Its result passes through onActivityResult like
     * any other.
     */
    private static final int REQUEST_CODE_CART = 1;

    /**
     * Reads the extras first, then finds the views, then builds animators, the refresh layout and
     * the adapters, and requests data last. The presenter callbacks touch the adapter and panel
     * views, so these must exist before the first load returns.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle(R.string.action_title_product_detail);
        source = getIntent().getIntExtra(KEY_SOURCE, SOURCE_PLIST);
        mInitId = getIntent().getStringExtra(KEY_POSITION);
        mInitProduct = getIntent().getParcelableExtra(KEY_INIT_PRODUCT);
        mCurrentPage = getIntent().getIntExtra(KEY_PAGE, 1);
        initPageSize = getIntent().getIntExtra(KEY_PSIZE, 0);
        moreAttr = getIntent().getParcelableArrayListExtra(KEY_MORE);
        sortType = getIntent().getIntExtra(KEY_SORT, 0);
        // mLastPageIndex starts equal to mCurrentPage. The first executeOnLoadData therefore takes
        // its replace branch: it clears, adds the rows and selects index 0 before locating the
        // init product.
        mLastPageIndex = mCurrentPage;
        Intent intent = getIntent();
        // Reads the mode-specific extras. Only SOURCE_PLIST reads category ids, only SOURCE_SINGLE
        // reads the product, and only SOURCE_SEARCH reads the search query and uuid.
        if (source == SOURCE_PLIST) {
            category = intent.getStringExtra(KEY_CID);
            parentCategory = intent.getStringExtra(KEY_PCID);
            needLoadMore = true;
        } else if (source == SOURCE_FAVORITE) {
            needLoadMore = true;
        } else if (source == SOURCE_VISIT_HISTORY) {
            needLoadMore = true;
        } else if (source == SOURCE_SINGLE) {
            mProduct = intent.getParcelableExtra(KEY_PRODUCT);
            needLoadMore = false;
        } else if (source == SOURCE_SEARCH) {
            mSearchHistory = intent.getParcelableExtra(KEY_SEARCH);
            mSearchUUID = intent.getStringExtra(KEY_SEARCH_UUID);
        }
        // Whatever the branch above set, needLoadMore is false from here on. onLoadingMore
        // therefore completes the footer without requesting a next page.
        needLoadMore = false;
        // Explanation banner shown while the storage permission is being requested. Tapping it
        // hides it, and onRequestPermissionsResult also hides it.
        lyPermissionInfo = findViewById(R.id.ly_permission_info);
        tvPermissionInfo = findViewById(R.id.tv_permission_info);
        lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyPermissionInfo.setVisibility(View.GONE);
            }
        });

        mRoot = findViewById(R.id.root);
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerView = findViewById(R.id.recycler_view_pager);
        // The pager is put in its no-scroll mode.
        mRecyclerView.setNoScroll(true);
        lyActionBar = findViewById(R.id.ly_actionbar);

        bottomContent = findViewById(R.id.bottom_content);
        infoContent = findViewById(R.id.ly_info_content);
        svContent = findViewById(R.id.sv_content);
        mIvUpTip1 = findViewById(R.id.iv_up_tip_1);
        mIvUpTip2 = findViewById(R.id.iv_up_tip_2);

        optBar = findViewById(R.id.ly_opt_bar);
        mTvTitle = findViewById(R.id.tv_title);
        mTvInventoryType = findViewById(R.id.tv_inventory_type);
        mTvNotPrivate = findViewById(R.id.tv_not_private);
        mTvProductPrice = findViewById(R.id.tv_product_price);
        mTvStock = findViewById(R.id.tv_stock);
        mTvQuality = findViewById(R.id.tv_quality);
        mIvFavorite = findViewById(R.id.iv_favorite);
        mIvSave = findViewById(R.id.iv_save);
        mIvOptCart = findViewById(R.id.iv_cart);
        mIvLeiwei = findViewById(R.id.iv_leiwei);
        mServiceTip = findViewById(R.id.tv_tip_service);
        mWatermarkTip = findViewById(R.id.tv_tip_watermaker);
        removeWaterMark = findViewById(R.id.iv_remove_water_mark);
        mTvViewCount = findViewById(R.id.tvViewCount);
        mBtnContact = findViewById(R.id.btn_contact);
        mRvAttrs = findViewById(R.id.rv_attrs);

        jingPin = findViewById(R.id.iv_jingpin);
        mIvMore = findViewById(R.id.iv_more);
        // Opens the more-options dialog. Option 0 goes to the message center, 1 to the main
        // screen, 2 to product search, and 3 to a report page built with the current product's id.
        // Other values do nothing.
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DetailMoreOptionsDialog(CategoryProductListViewPagerActivity.this, new DetailMoreOptionsDialog.OptionListener() {
                    @Override
                    public void onOptionClick(int type) {
                        switch (type) {
                            case 0:
                                MessageCenterActivity.goMessageCenter(CategoryProductListViewPagerActivity.this);
                                break;
                            case 1:
                                ActivityHelper.goMain(CategoryProductListViewPagerActivity.this);
                                break;
                            case 2:
                                ActivityHelper.goSearchProduct(CategoryProductListViewPagerActivity.this);
                                break;
                            case 3:
                                Product item = mAdapter.getItem(mRecyclerView.getCurrentItem());
                                if (item != null) {
                                    // The null check on the current item comes first, because the
                                    // page URL needs its id.
                                    WebViewActivity.openPage(CategoryProductListViewPagerActivity.this, Constants.webUrl("https://shop.example/app/report/center?productId=" + mAdapter.getItem(mRecyclerView.getCurrentItem()).getId()));
                                }
                                break;
                        }

                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
            }
        });

        // Must follow the view lookups, because the ObjectAnimators capture lyActionBar,
        // bottomContent and optBar as their targets.
        initAnimators();

        mRefreshView.setHeaderView(new ClassicHeader<>(this));
        mRefreshView.setFooterView(new ClassicFooter<>(this));
        // Pulling the pager edge loads the previous page. For example, on page 3 a pull sets
        // mLastPageIndex to 3 and mCurrentPage to 2, so executeOnLoadData sees 2 == 3 - 1 and
        // prepends. On page 1 both become 1, and the load replaces the list.
        mRefreshView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                if (mState == STATE_NONE) {
                    mState = STATE_REFRESH;
                    if (mCurrentPage > 1) {
                        mLastPageIndex = mCurrentPage;
                        mCurrentPage--;
                    } else {
                        mLastPageIndex = mCurrentPage;
                        mCurrentPage = 1;
                    }
                    requestData(mCurrentPage, false, true);
                } else {
                    // A load is already running (mState is not STATE_NONE), so the indicator is
                    // closed at once instead of starting a second request.
                    mRefreshView.refreshComplete();
                }
            }

            @Override
            public void onLoadingMore() {
                // Loads the next page only when idle and needLoadMore allows it. mCurrentPage + 1
                // then matches executeOnLoadData's append branch.
                if (mState == STATE_NONE && needLoadMore) {
                    mState = STATE_LOADMORE;
                    mLastPageIndex = mCurrentPage;
                    mCurrentPage++;
                    requestData(mCurrentPage, false, true);
                } else {
                    mRefreshView.refreshComplete();
                }
            }
        });

        // Gives the pager a bottom margin equal to the collapsed panel height (initHeight), so the
        // product page ends above the panel.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRefreshView.getLayoutParams();
        layoutParams.bottomMargin = initHeight;
        mRefreshView.setLayoutParams(layoutParams);
        mAdapter = new ProductListViewPagerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnPageChangeListener(this);
        mRecyclerView.setPageMargin((int) TDevice.dpToPixel(8));

        // Both arrow hints bounce forever in reverse mode. The second starts 50 ms later, so the
        // two arrows move out of step.
        Animation upAnim = AnimationUtils.loadAnimation(this, R.anim.up_down_tip);
        Animation downAnim = AnimationUtils.loadAnimation(this, R.anim.up_down_tip);
        upAnim.setRepeatCount(-1);
        upAnim.setRepeatMode(Animation.REVERSE);
        downAnim.setRepeatCount(-1);
        downAnim.setRepeatMode(Animation.REVERSE);
        downAnim.setStartOffset(50);
        mIvUpTip1.startAnimation(upAnim);
        mIvUpTip2.startAnimation(downAnim);

        // The bottom panel itself is the DragCallbackView. Its drags report to onDragView while
        // moving and to onDragDone on release.
        mDragView = findViewById(R.id.bottom_content);
        mDragView.setCallBack(this);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAttrs.setLayoutManager(linearLayoutManager1);
        mAttrAdapter = new CategoryProductAttrAdapter();
        mRvAttrs.setAdapter(mAttrAdapter);

        // 加载数据
        requestData(mCurrentPage, true, false);

        // Fetches identity-auth info. The result arrives in executeOnLoadAuthInfo and is later
        // read through presenter.getAuthData by clickSave and clickRemoveWaterMark.
        presenter.requestIDAuth();
    }

    /**
     * Handles the remove-watermark button. It needs a current product with media, marks the tip
     * dismissed, then checks in order: sign-in, whether auth data is still loading, and whether
     * the user is whitelisted. A user without auth data or not whitelisted is offered the
     * identity-auth screen.
     */
    public void clickRemoveWaterMark(View view) {
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product == null || product.getMedias() == null || product.getMedias().size() <= 0) {
            return;
        }
        Application.setShowWaterMarkTip(true);
        mWatermarkTip.clearAnimation();
        mWatermarkTip.setVisibility(View.GONE);
        if (!Application.hasAccessToken()) {
            new CustomDialog.Builder(this)
                    .setMessage("您当前还未登录，请先登录。")
                    .setPositive("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityHelper.goSignIn(CategoryProductListViewPagerActivity.this, -1);
                        }
                    }).setNegative(R.string.cancel, null)
                    .show();
            return;
        }
        // Auth data is still loading, so a toast asks the user to wait rather than treating the
        // missing data as unauthenticated.
        if (presenter.isLoadingAuthData()) {
            Application.showToastShort(R.string.midatia_please_wait);
            return;
        }

        IDAuthInfo idAuthInfo = presenter.getAuthData();

        if (idAuthInfo == null || !idAuthInfo.isIs_user_white()) {
            new CustomDialog.Builder(this)
                    .setMessage("去除水印需要个人身份认证成功，是否前往完善认证信息？")
                    .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityHelper.goIdAuth(CategoryProductListViewPagerActivity.this, -1);
                        }
                    }).setNegative(R.string.cancel, null)
                    .show();
        } else {
            if (idAuthInfo.isIs_user_white()) {
            } else {
                if (idAuthInfo.getState() == 0) {
                    Application.showToastShort("正在审核中，请耐心等待~");
                }
            }
        }
    }

    /**
     * Saves the current product's image. It needs media, passes an auth prompt unless the user
     * chose to skip it, then needs storage write permission. It ends in
     * presenter.requestSaveImage, whose file comes back to executeOnSaveImage.
     */
    public void clickSave(View view) {
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product == null || product.getMedias() == null || product.getMedias().size() <= 0) {
            return;
        }
        // 然后是否通过，通过过则下载，没有通过的先去通过，然后再通过

        if (!Application.isSkipPromotionWatermark()) {
            // 如果没有通过认证，则提示
            if (presenter.getAuthData() == null || presenter.getAuthData().getState() == -1) {
                // Shown when auth data is absent or has state -1. Either button ends the tap
                // without saving. "Don't show again" sets the skip flag, so later taps go straight
                // to the permission check.
                new CustomDialog.Builder(this)
                        .setMessage("身份认证成功后，即可下载无水印照片。")
                        .setPositive("去认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityHelper.goIdAuth(CategoryProductListViewPagerActivity.this, -1);
                            }
                        })
                        .setNegative("不再提示", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Application.setSkipPromotionWatermark(true);
                            }
                        })
                        .show();
                return;
            }

        }

        // Without write permission the request is made and the explanation banner shown.
        // onRequestPermissionsResult repeats the save after a grant, so the user does not tap
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
            lyPermissionInfo.setVisibility(View.VISIBLE);
            return;
        }

        presenter.requestSaveImage(product);
    }


    /**
     * Toggles favorite for the current product after a sign-in check. The new state is shown by
     * executeOnFavoriteChanged.
     */
    public void clickFavorite(View view) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product == null) {
            return;
        }

        presenter.requestFavoriteOrNot(product);
    }

    /**
     * Contact support for the current product. It first tries Utils.openWXProgram. Only if that
     * returns false does it open the chat web view with the product's support URL.
     */
    public void clickService(View view) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product == null) {
            return;
        }

        if (!Utils.openWXProgram(this)) {
            String chatUrl = product.getKefuUrl();
            ChatWebViewActivity.goWebView(this, chatUrl);
        }
    }

    // presenter 回调
    @Override
    public void executeOnGetImageToChat(File file) {
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product == null) {
            return;
        }
        // 打开微信
        if (!Utils.openWXProgram(this)) {
            String chatUrl = product.getKefuUrl();
            ChatWebViewActivity.goWebView(this, chatUrl);
        }
    }

    /**
     * Opens the buy dialog for the current product, but only when signed in and the product is on
     * shelf. The buy callback reads the current page again, so the product is taken when the user
     * confirms. The result comes back through executeOnAddCartSuccess.
     */
    public void clickCart(View view) {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());

        if (product == null) {
            return;
        }

        if (!product.isIs_on_shelf()) {
            return;
        }

        ProductBuyCartDialog dialog = new ProductBuyCartDialog(this, product);
        dialog.setCallback(new ProductBuyCartDialog.IProductBuyCallback() {
            @Override
            public void onClickBuy(int maturity, float count, int unit, int attr) {
                presenter.requestAddToCart(mAdapter.getItem(mRecyclerView.getCurrentItem()), maturity, count, unit, attr);
            }
        });

        dialog.show();
    }

    /**
     * Forwards to the presenter with the page number. The presenter is expected to call back into
     * getRequestObservable and then executeOnLoadData or executeOnLoadError with that page.
     */
    @Override
    protected void requestData(int page, boolean forceRefresh, boolean isLoadMore) {
        presenter.requestList(forceRefresh, isLoadMore, page);
    }

    /**
     * List filters taken from the launch intent. Only the SOURCE_PLIST branch of
     * getRequestObservable reads them.
     */
    private String category;
    private String parentCategory;
    private String type_id;
    private int sortType = 0;
    private ArrayList<ProductAttrFilter> moreAttr;

    private boolean needLoadMore = true;

    /**
     * Its value equals REQUEST_CODE_CART, but the two never meet: this one goes to
     * onRequestPermissionsResult, the other to onActivityResult.
     */
    private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 1;
    private View lyPermissionInfo;
    private TextView tvPermissionInfo;

    /**
     * Fills the panel for one product and scrolls it back to the top, so a new page does not open
     * mid-scroll. A missing quality level shows a placeholder. A for-sale count of zero or less
     * shows a preorder label; otherwise the count and unit are shown.
     */
    private void setupUI(Product data) {
        svContent.scrollTo(0,0);
        mTvTitle.setText(data.getObnorel_code());
        mTvQuality.setText("等级：" + (TextUtils.isEmpty(data.getQuality_level()) ? "无" : data.getQuality_level()));

        displayPriceUI(data);

        if (data.getForSaleCount() <= 0) {
            mTvStock.setText(getString(R.string.available_stock_format, "可预订"));
        } else {
            mTvStock.setText(getString(R.string.available_stock_format, data.getForSaleCount() + data.getUnit()));
        }
        // The inventory tag hides when its text is empty. It turns green, blue, purple or yellow
        // for four known texts. Any other text, including an empty one, gets the red background.
        mTvInventoryType.setText(TextUtils.isEmpty(data.getPub_inventory_type_string()) ? "" : data.getPub_inventory_type_string());
        mTvInventoryType.setVisibility(TextUtils.isEmpty(data.getPub_inventory_type_string()) ? View.GONE : View.VISIBLE);
        if ("现货".equals(data.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_green_bg);
        } else if ("尾货".equals(data.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
        } else if ("需要开机".equals(data.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_purple_bg);
        } else if ("生产中".equals(data.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_yellow_bg);
        } else {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_red_bg);
        }
        //未公开渲染
        mTvNotPrivate.setVisibility(View.GONE);
        // 收藏
        mIvFavorite.setImageResource(data.is_fav() ? R.mipmap.ic_product_favorited : R.mipmap.ic_product_favorite_normal);

        mTvViewCount.setText(getResources().getString(R.string.view_count_format, data.getClick()));

        // The premium badge shows only when the quality level equals that exact string.
        jingPin.setVisibility("精品".equals(data.getQuality_level()) ? View.VISIBLE : View.GONE);

        loadTipImage(data);
    }

    /**
     * A price of zero or less shows an inquiry label, otherwise a prefixed price per unit.
     * closeAnim and setOpen call this again after panel animations, each time with the current
     * page.
     */
    private void displayPriceUI(Product data) {
        if (data == null) {
            return;
        }

        mTvProductPrice.setVisibility(View.VISIBLE);
        if (data.getPrice() <= 0) {
            mTvProductPrice.setText("请询盘");
        } else {
            mTvProductPrice.setText(PriceUtils.getFormatPriceWithPrefix(data.getPrice()) + "/" + data.getUnit());
        }
    }

    private ImageView mTipImage;

    /**
     * Rebuilds the floating cart-tip image. It removes the old one, adds a fresh 60 dp centered,
     * invisible image to the root, and loads the product's first compressed image or a
     * placeholder. Recreating it clears any translation or scale left over from an earlier
     * fly-to-cart run.
     */
    private void loadTipImage(Product data) {
        if (isDestroyed) {
            return;
        }
        if (mTipImage != null) {
            mRoot.removeView(mTipImage);
            mTipImage = null;
        }
        mTipImage = new ImageView(this);
        int padding = (int) TDevice.dpToPixel(3);
        mTipImage.setPadding(padding, padding, padding, padding);
        mTipImage.setBackgroundResource(R.drawable.goods_detail_add_cart_tip_bg);

        int wd = (int) TDevice.dpToPixel(60);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wd, wd);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.addView(mTipImage, layoutParams);
        mTipImage.setVisibility(View.INVISIBLE);
        if (data.getMedias() != null && data.getMedias().size() > 0) {
            TLog.error(TAG, "has image load");
            ImageDisplay.display(mTipImage,
                    data.getMedias().get(0).getCompress_file_url(),
                    false,
                    true,
                    R.drawable.ic_default_circle_image);
        } else {
            TLog.error(TAG, "no p image");
            ImageDisplay.display(mTipImage,
                    null,
                    false,
                    true,
                    R.drawable.ic_default_circle_image);
        }
    }

    /**
     * Page number before the latest paging change. executeOnLoadData compares it with mCurrentPage
     * to tell prepend (one lower), append (one higher) and replace (any other).
     */
    private int mLastPageIndex = 1;
    /**
     * Becomes true after the first jump to mInitId, so later loads keep their own positioning
     * instead of jumping back.
     */
    private boolean locateToInit;

    /**
     * Results for a page other than mCurrentPage are dropped as stale. When 10 rows are prepended
     * while index 0 is showing, the new index is 0 + 10 = 10, which keeps the same product on
     * screen. Appending keeps the index unchanged. onPageSelected is called directly at the end,
     * so the panel is filled even when the selected index did not change.
     */
    @Override
    public void executeOnLoadData(int currentPage, IPagerResult data2, boolean forceRefresh) {
        TLog.error(TAG, "load data:" + mCurrentPage + " last:" + mLastPageIndex);
        if (currentPage != mCurrentPage) {
            return;
        }
        int index = 0;
        if (mCurrentPage == mLastPageIndex - 1) {
            // 往前
            mAdapter.addPre(data2.getLoadItems());
            index = mRecyclerView.getCurrentItem() + data2.getLoadItems().size();
        } else if (mCurrentPage == mLastPageIndex + 1) {
            // 往后
            mAdapter.addAll(data2.getLoadItems());
            index = mRecyclerView.getCurrentItem();
        } else {
            // 其他情况
            mAdapter.clear();
            mAdapter.addAll(data2.getLoadItems());
            index = 0;
        }
        mAdapter.notifyDataSetChanged();
        if (!locateToInit && !TextUtils.isEmpty(mInitId) && mAdapter.getCount() > 0) {
            int position = mAdapter.getPosition(mInitId);
            // When the init id is missing, the target falls back to index 0. If mInitProduct
            // carries that id, it is prepended, so index 0 becomes that product.
            if (position < 0) {
                position = 0;
                if (mInitProduct != null && mInitId.equals(mInitProduct.getId())) {
                    mAdapter.addPreItem(mInitProduct);
                    mAdapter.notifyDataSetChanged();
                }
            }
            locateToInit = true;
            mRecyclerView.setCurrentItem(position, false);
        } else {
            mRecyclerView.setCurrentItem(index, false);
        }
        onPageSelected(mRecyclerView.getCurrentItem());
    }

    /**
     * Drops errors for stale pages. With no internet a fixed message replaces the server one, and
     * an empty server message becomes a generic error. The full error view shows only when nothing
     * is loaded; otherwise a toast keeps the loaded pages visible.
     */
    @Override
    public void executeOnLoadError(String message, int errorCode, int currentPage, boolean forceRefresh) {
        if (currentPage != mCurrentPage) {
            return;
        }
        if (TDevice.hasInternet()) {
            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(com.obnorel.android.base.R.string.tip_server_error);
            }
        } else {
            message = getResources().getString(com.obnorel.android.base.R.string.tip_no_internet);
        }
        if (currentPage == mCurrentPage) {
            if (mAdapter.getCount() <= 0) {
                showError(message, errorCode);
            } else {
                Application.showToastShort(message);
            }
        } else {
            Application.showToastShort(message);
        }
    }

    /**
     * Ends a load for the current page by resetting mState to STATE_NONE, which lets the refresh
     * listener accept new gestures, and closing the indicator.
     */
    @Override
    public void executeOnLoadFinish(int currentPage) {
        if (currentPage != mCurrentPage) {
            return;
        }
        mState = STATE_NONE;
        mRefreshView.refreshComplete();
    }

    /**
     * Also closes the refresh indicator when the no-argument finish callback fires.
     */
    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        mRefreshView.refreshComplete();
    }

    /**
     * Retry from the error view: reloads the current page with forceRefresh set and marks the
     * state as refreshing.
     */
    @Override
    public void onClickLECRefresh() {
        mState = STATE_REFRESH;
        requestData(mCurrentPage, true, false);
    }

    /**
     * Hides the bottom panel and action bar while loading. showContent below brings them back.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        bottomContent.setVisibility(View.GONE);
        optBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        bottomContent.setVisibility(View.VISIBLE);
        optBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the list request for the current source. Every branch returns a response shaped as a
     * list of Product rows, so the presenter handles all modes the same way.
     */
    @Override
    public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>> getRequestObservable(
            ApiService apiService, int currentPage, int pageSize) {
        // Both launchers put KEY_POSITION, so when that id is non-empty the source branches below
        // are not reached. A one-row response holding only the id is made on a new thread, and the
        // product's remaining fields come from requestDetail in onPageSelected when
        // isLoadFullDetail is false.
        if (!TextUtils.isEmpty(mInitId)) {
            return Observable.just(mInitId)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Func1<String, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                        @Override
                        public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(String access_token) {
                            GetBaseListResultClientResponse<GetBaseListResult<Product>> response = new GetBaseListResultClientResponse<>();
                            response.setIs_ok(true);
                            response.setTimestamp(System.currentTimeMillis());
                            response.setError("");
                            response.setError_code(0);
                            GetBaseListResult<Product> result = new GetBaseListResult<>();
                            List<Product> tmpList = new ArrayList<>();
                            Product product = new Product();
                            product.setId(mInitId);
                            tmpList.add(product);
                            result.setRows(tmpList);
                            response.setData(result);

                            return response;
                        }
                    });
        }

        // In category mode, a category of "-1" means all products under the parent, sent as
        // allClassificationId; otherwise classificationId is sent. Sort 2 sends views descending,
        // 3 price ascending and 4 price descending. Any other sort value sends no sort parameters.
        if (source == SOURCE_PLIST) {
            Map<String, String> params = new HashMap<>();
            if ("-1".equals(category)) {
                params.put("allClassificationId", parentCategory);
            } else {
                params.put("classificationId", category);
            }

            switch (sortType) {
                case 2: // 浏览量
                    params.put("sort", "click_dp");
                    params.put("order", "desc");
                    break;
                case 3: // 价格从低到高
                    params.put("sort", "price");
                    params.put("order", "asc");
                    break;
                case 4: // 价格从高到低
                    params.put("sort", "price");
                    params.put("order", "desc");
                    break;
            }

            // Turns filters into attribute parameters. A multi-select filter adds its selected
            // values, and is skipped when none are selected or its pick list is null. A
            // single-select filter adds its one value when set. For example, filter 7 with values
            // A selected and B not becomes one entry with attr id 7 and values [A]. The list is
            // sent as a JSON body, "[]" when empty.
            List<ProductAttParam> attParams = new ArrayList<>();

            if (moreAttr != null) {
                if (moreAttr.size() > 0) {
                    for (ProductAttrFilter productAttrFilter : moreAttr) {
                        if (productAttrFilter.getValueType() == ProductAttrFilter.VALUE_TYPE_MULTI) {
                            // 多选
                            List<ProductAttrValue> pickData = productAttrFilter.getValueItemsForPick();
                            if (pickData != null) {
                                List<String> attItems = new ArrayList<>();
                                boolean contain = false;
                                for (ProductAttrValue productAttrValue : pickData) {
                                    if (productAttrValue.isSelected()) {
                                        attItems.add(productAttrValue.getValue());
                                        contain = true;
                                    }
                                }
                                if (contain && attItems.size() > 0) {
                                    ProductAttParam productAttParam = new ProductAttParam();
                                    productAttParam.setAttrId(productAttrFilter.getId());
                                    productAttParam.setValueItems(attItems);
                                    attParams.add(productAttParam);
                                }
                            } else {
                                // 如果之前没有请求过数据，不必要发起请求
                            }
                        } else if (productAttrFilter.getValueType() == ProductAttrFilter.VALUE_TYPE_SINGLE) {
                            // 单选
                            if (productAttrFilter.getSingleValue() != null) {
                                List<String> attItems = new ArrayList<>();
                                attItems.add(productAttrFilter.getSingleValue().getValue());

                                ProductAttParam productAttParam = new ProductAttParam();
                                productAttParam.setAttrId(productAttrFilter.getId());
                                productAttParam.setValueItems(attItems);
                                attParams.add(productAttParam);
                            }
                        }
                    }
                }
            }

            String data = new Gson().toJson(attParams);


            return apiService.getCategoryProductList(
                    RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                            data), params, currentPage, pageSize);
        } else if (source == SOURCE_FAVORITE) {
            // Favorites and visit history are paged directly by page number and size, with no
            // filters.
            return apiService.getFavoriteProducts(currentPage, pageSize);
        } else if (source == SOURCE_VISIT_HISTORY) {
            return apiService.getVisitProducts(currentPage, pageSize);
        } else if (source == SOURCE_SINGLE) {
            // Emits mProduct as the only row. If it is null but mInitId is set, an id-only product
            // is used. If both are missing, the row list is empty, and executeOnLoadData clears
            // the adapter.
            return Observable.just(mProduct)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Func1<Product, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                        @Override
                        public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(Product access_token) {
                            GetBaseListResultClientResponse<GetBaseListResult<Product>> response = new GetBaseListResultClientResponse<>();
                            response.setIs_ok(true);
                            response.setTimestamp(System.currentTimeMillis());
                            response.setError("");
                            response.setError_code(0);
                            GetBaseListResult<Product> result = new GetBaseListResult<>();
                            List<Product> tmpList = new ArrayList<>();
                            Product product = access_token;
                            if (product == null && !TextUtils.isEmpty(mInitId)) {
                                product = new Product();
                                product.setId(mInitId);
                            }
                            if (product != null) {
                                tmpList.add(product);
                            }
                            result.setRows(tmpList);
                            response.setData(result);

                            return response;
                        }
                    });
        } else if (source == SOURCE_SEARCH) {

            // Search sends page number and size as "pi" and "ps". The category is added only when
            // cid is positive. Type 0 sends the content as a code, and type 1 sends the uuid when
            // known, otherwise the content as "url". Other types send no query field.
            Map<String, String> params = new HashMap<>();
            params.put("pi", "" + currentPage);
            params.put("ps", "" + pageSize);
            if (mSearchHistory.getCid() > 0) {
                params.put("category", "" + mSearchHistory.getCid());
            }

            if (mSearchHistory.getType() == 0) {
                params.put("pub_code", "" + mSearchHistory.getContent());
            } else if (mSearchHistory.getType() == 1) {
                if (!TextUtils.isEmpty(mSearchUUID)) {
                    params.put("uuid", mSearchUUID);
                } else {
                    params.put("url", mSearchHistory.getContent());
                }
            }

            if (source == SOURCE_SEARCH) {
                // Copies the status fields and rows from the paged search response into the list
                // shape the presenter expects. response.getData() must not be null here.
                return apiService.searchProduct(params)
                        .map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                            @Override
                            public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> response) {
                                GetBaseListResultClientResponse<GetBaseListResult<Product>> res = new GetBaseListResultClientResponse<>();
                                res.setIs_ok(response.is_ok());
                                res.setTimestamp(response.getTimestamp());
                                res.setError(response.getError());
                                res.setError_code(response.getError_code());

                                GetBaseListResult<Product> listRes = new GetBaseListResult<>();
                                listRes.setRows(response.getData().getLoadItems());
                                res.setData(listRes);

                                return res;
                            }
                        });
            } else {
                return apiService.searchDeepProduct(params)
                        .map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                            @Override
                            public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>> response) {
                                GetBaseListResultClientResponse<GetBaseListResult<Product>> res = new GetBaseListResultClientResponse<>();
                                res.setIs_ok(response.is_ok());
                                res.setTimestamp(response.getTimestamp());
                                res.setError(response.getError());
                                res.setError_code(response.getError_code());

                                GetBaseListResult<Product> listRes = new GetBaseListResult<>();

                                List<Product> list = new ArrayList<>();
                                List<LWProduct> rows = response.getData().getLoadItems();
                                if (rows != null && rows.size() > 0) {
                                    for (LWProduct lwProduct : rows) {
                                        list.add(lwProduct.toProduct());
                                    }
                                }
                                listRes.setRows(list);
                                res.setData(listRes);
                                return res;
                            }
                        });
            }
        } else {
            // Unknown source values give no request.
            return null;
        }
    }

    @Override
    public IPagerResult getGenerateUIData(GetBaseListResultClientResponse<GetBaseListResult<Product>> response) {
        return null;
    }

    private String getOrder() {
        return "";
    }

    @Override
    public String getListEmpty() {
        return getString(R.string.tip_empty_product_list);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * For example, a launch without KEY_PSIZE leaves initPageSize at 0, so the device-based size
     * is used.
     */
    @Override
    public int getPageSize() {
        if (initPageSize > 0) {
            return initPageSize;
        }
        return TDevice.getPageSize();
    }

    /**
     * Caching is off for this screen, and the other cache hooks return empty values.
     */
    @Override
    public boolean isNeedCacheData() {
        return false;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public int getCacheType() {
        return 0;
    }

    @Override
    public long getCacheExpire() {
        return 0;
    }

    @Override
    public GetBaseListResultClientResponse<GetBaseListResult<Product>> parseCacheData(String data) {
        return null;
    }

    // page view pager
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires on swipes and on the direct call from executeOnLoadData. A null item (index out of
     * range) is ignored. A product without full detail triggers requestDetail, whose result comes
     * back to executeOnLoadFullDetail.
     */
    @Override
    public void onPageSelected(int position) {
        Product product = mAdapter.getItem(position);
        if (product == null) {
            return;
        }

        setupUI(product);

        if (!product.isLoadFullDetail()) {
            presenter.requestDetail(this, product);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void executeOnSaveImage(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android 10 or newer.
            // On Android 10 and newer, the saved file is copied into the shared Pictures/ folder
            // through MediaStore, in 4096-byte (1024 << 2) chunks. If the insert returns no Uri,
            // no output stream is opened and nothing is copied, but the input stream is still
            // closed.
            File source = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DESCRIPTION, "This is an qr image");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, source.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, "Image.jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getContentResolver();
            Uri insertUri = resolver.insert(external, values);
            OutputStream os = null;
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(source));
                if (insertUri != null) {
                    os = resolver.openOutputStream(insertUri);
                }
                if (os != null) {
                    byte[] buffer = new byte[1024 << 2];
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs on every version and asks the media scanner to index the file at its original path.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * The favorite icon is updated only when the changed product is still the current page, since
     * the user may have swiped away while the request ran.
     */
    @Override
    public void executeOnFavoriteChanged(Product product, boolean fav) {
        Product item = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (item != null && item.getId().equals(product.getId())) {
            mIvFavorite.setImageResource(fav ? R.mipmap.ic_product_favorited : R.mipmap.ic_product_favorite_normal);
        }
    }

    /**
     * Replaces the product in the adapter with its full detail. All pages are redrawn only when
     * the current page had no media or its shelf status changed, because those change how the page
     * draws. The current item is read again after the redraw before the panel is refreshed.
     * Attributes are applied for every detail result.
     */
    @Override
    public void executeOnLoadFullDetail(Product product, Map<String, List<String>> data) {
        Product item = mAdapter.getItem(mRecyclerView.getCurrentItem());
        boolean needRefresh = false;
        if (item != null && item.getId().equals(product.getId())) {
            if (item.getMedias() == null || item.getMedias().size() <= 0) {
                needRefresh = true;
            }
            if (item.isIs_on_shelf() != product.isIs_on_shelf()) {
                needRefresh = true;
            }
        }

        mAdapter.updateProduct(product);

        if (needRefresh) {
            mAdapter.notifyDataSetChanged();
        }

        item = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (item != null && item.getId().equals(product.getId())) {
            setupUI(product);
        }

        mAttrAdapter.updateAttr(data);
    }

    /**
     * Marks the current product off shelf and redraws the pages. clickCart then returns early for
     * it.
     */
    @Override
    public void executeOnLoadDetailHasBeenDeleted(Product product) {
        Product item = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (item != null && item.getId().equals(product.getId())) {
            item.setIs_on_shelf(false);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Whitelisted users see no remove-watermark button. Everyone else sees it, and that visibility
     * decides whether checkShowWaterMarkTip may show the tip.
     */
    @Override
    public void executeOnLoadAuthInfo(IDAuthInfo idAuthInfo) {
        if (idAuthInfo != null && idAuthInfo.isIs_user_white()) {
            removeWaterMark.setVisibility(View.GONE);
        } else {
            removeWaterMark.setVisibility(View.VISIBLE);
        }
        checkShowWaterMarkTip();
    }

    @Override
    public void executeOnGetImage(File file, SHARE_MEDIA shareType) {
        // Shares the image file the presenter produced for onShareImage, by its absolute path.
        ShareHelper.shareOnlyImage(CategoryProductListViewPagerActivity.this, shareType, file.getAbsolutePath());
    }

    /**
     * Plays the fly-to-cart animation, stores and shows the new count, and posts CartChangedEvent
     * so other EventBus subscribers can refresh their cart data.
     */
    @Override
    public void executeOnAddCartSuccess(AddToCartResult result) {
        // 购物车数量
        startShowTip();
        Application.setCartNums(result.getCartItemNums());
        updateCartNums(result.getCartItemNums());
        EventBus.getDefault().post(new CartChangedEvent());
    }

    @Override
    public void executeOnLoadCartNums(int cartItems) {
        Application.setCartNums(cartItems);
        updateCartNums(cartItems);
    }

    /**
     * For example, 150 items shows "99+", 5 shows "5", and 0 hides the badge.
     */
    private void updateCartNums(int cartItems) {
        mTvCartNum.setText(cartItems > 99 ? "99+" : "" + cartItems);
        mTvCartNum.setVisibility(cartItems > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Collapsed panel height (124 dp), used as the lower bound for drags and as the target of
     * closeAnim. maxHeight caps the open height at three quarters of the screen, for example 1500
     * px on a 2000 px screen.
     */
    int initHeight = (int) TDevice.dpToPixel(124);
    int maxHeight = (int) (3 * TDevice.getScreenHeight() / 4.f);

    /**
     * The open limit is the info content's height plus 40 dp and 48 dp, capped at maxHeight. The
     * panel height grows by distance and is clamped between initHeight and that limit. For
     * example, at 372 px collapsed, a distance of -50 gives 322, which is clamped back to 372.
     */
    @Override
    public void onDragView(float distance) {
        TLog.log(TAG, "drag view dis:" + distance);
        int curET = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
        curET = curET > maxHeight ? maxHeight : curET;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
        int height = (int) (layoutParams.height + distance);
        height = height <= initHeight ? initHeight : height;
        height = height >= curET ? curET : height;
        layoutParams.height = height;
        bottomContent.setLayoutParams(layoutParams);
    }

    /**
     * Chooses a final state on release, using the double-tap slop as the tap threshold. A small
     * movement (a tap) closes a fully open panel and opens a collapsed one. A tap on a half-open
     * panel closes it.
     */
    @Override
    public void onDragDone(float startY, float currentY) {
        int curET = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
        curET = curET > maxHeight ? maxHeight : curET;

        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();

        TLog.log(TAG, "drag done:" + startY + " cur:" + currentY
                + " lp.height:" + bottomLp.height + " target:" + curET + " initHeight:" + initHeight);

        int mPagingTouchSlop = ViewConfiguration.get(this).getScaledDoubleTapSlop();

        // A tap on a fully open panel closes it, and a tap on a collapsed panel opens it to the
        // content limit.
        if (bottomLp.height >= curET && Math.abs(startY - currentY) < mPagingTouchSlop) {
            closeAnim(bottomLp.height);
        } else if (bottomLp.height <= initHeight && Math.abs(startY - currentY) < mPagingTouchSlop) {
            openAnim(bottomLp.height, curET);
        } else if (Math.abs(startY - currentY) < mPagingTouchSlop) {// 点击状态

            Log.e(TAG, "点击");

            if (bottomLp.height >= curET) {
                closeAnim(bottomLp.height);
            } else if (bottomLp.height <= initHeight) {
                openAnim(bottomLp.height, curET);
            } else {
                closeAnim(bottomLp.height);
            }
        } else if (startY >= currentY) {
            // 拉起状态
            if (bottomLp.height < curET) {

                Log.e(TAG, "有效上拉");

                openAnim(bottomLp.height, curET);
            } else {
                setOpen(curET);
            }
        } else if (startY < currentY) {
            // 收起状态

            Log.e(TAG, "有效下拉");

            // Downward release: a panel above the collapsed height animates closed. One already
            // collapsed only runs setClose.
            if (bottomLp.height > initHeight) {
                closeAnim(bottomLp.height);
            } else {
                setClose();
            }
        } else {
            // 其他
            Log.e(TAG, "其他情况");
        }
    }

    /**
     * Animates the panel height from its current value down to initHeight over 200 ms, then
     * refreshes the price for the current page. setClose starts its own animations at once, not
     * after this one ends.
     */
    private void closeAnim(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, initHeight);
        animator.setTarget(bottomContent);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
                lp.height = currentValue;
                bottomContent.setLayoutParams(lp);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                displayPriceUI(mAdapter.getItem(mRecyclerView.getCurrentItem()));
            }
        });
        animator.start();

        animator.start();
        setClose();
    }

    /**
     * Closed state: the arrows point up, and the action bar's bottom margin animates from 0 to 80
     * dp over 200 ms, after which the contact button hides. The more button hides at once.
     */
    private void setClose() {
        mIvUpTip1.setImageResource(R.mipmap.ic_product_up_1);
        mIvUpTip2.setImageResource(R.mipmap.ic_product_up_2);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) TDevice.dpToPixel(80));
        valueAnimator.setTarget(optBar);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
                lp.bottomMargin = currentValue;
                optBar.setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBtnContact.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();

        mIvMore.setVisibility(View.GONE);
    }

    /**
     * Animates the panel height from start to end over 200 ms and calls setOpen(end) right away,
     * in parallel with the height change.
     */
    private void openAnim(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setTarget(bottomContent);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
                lp.height = currentValue;
                bottomContent.setLayoutParams(lp);
            }
        });

        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        setOpen(end);
    }

    /**
     * An AnimatorListenerAdapter with no overrides of its own, so each listener overrides only
     * onAnimationEnd.
     */
    class SimpleAnimatorListener extends AnimatorListenerAdapter {

    }

    /**
     * Open state: the arrows point down. The margin animation, price refresh and more button run
     * only when the action bar is still pushed down (margin above 0). When it is already at 0, the
     * method returns right after the arrow change.
     */
    private void setOpen(int endHeight) {
        mIvUpTip1.setImageResource(R.mipmap.ic_product_down_1);
        mIvUpTip2.setImageResource(R.mipmap.ic_product_down_2);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
        if (lp.bottomMargin > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt((int) TDevice.dpToPixel(80), 0);
            valueAnimator.setTarget(optBar);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
                    lp.bottomMargin = currentValue;
                    optBar.setLayoutParams(lp);
                }
            });
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the action bar returns, the content limit is measured again. If the
                    // info content grew past endHeight, for example because detail arrived, the
                    // panel opens further. That nested openAnim calls setOpen with a margin of 0,
                    // which returns early, so it does not repeat.
                    int curET = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
                    curET = curET > maxHeight ? maxHeight : curET;

                    if (curET > endHeight) {
                        openAnim(endHeight, curET);
                    }

                    mBtnContact.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.start();
        } else {
            return;
        }

        // Refreshes the price 100 ms later, once for the current page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayPriceUI(mAdapter.getItem(mRecyclerView.getCurrentItem()));
            }
        }, 100);


        mIvMore.setVisibility(View.VISIBLE);
    }

    private ObjectAnimator lyABAnimatorHide;
    private ObjectAnimator lyABAnimatorShow;
    private ObjectAnimator bottomContentHide;
    private ObjectAnimator bottomContentShow;
    private ObjectAnimator lyOptsBarHide;
    private ObjectAnimator lyOptsBarShow;

    /**
     * Builds slide animators for the action bar, bottom panel and action-bar row. The hide
     * variants move each view away and set it GONE when they end. The show variants move it back
     * to translation 0.
     */
    private void initAnimators() {
        lyABAnimatorHide = ObjectAnimator.ofFloat(lyActionBar, View.TRANSLATION_Y, 0, -TDevice.dpToPixel(100));
        lyABAnimatorHide.setDuration(200);
        lyABAnimatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lyActionBar.setVisibility(View.GONE);
            }
        });

        lyABAnimatorShow = ObjectAnimator.ofFloat(lyActionBar, View.TRANSLATION_Y, -TDevice.dpToPixel(100), 0);
        lyABAnimatorShow.setDuration(200);

        bottomContentHide = ObjectAnimator.ofFloat(bottomContent, View.TRANSLATION_Y, 0, TDevice.dpToPixel(200));
        bottomContentHide.setDuration(200);
        bottomContentHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomContent.setVisibility(View.GONE);
            }
        });
        bottomContentShow = ObjectAnimator.ofFloat(bottomContent, View.TRANSLATION_Y, TDevice.dpToPixel(200), 0);
        bottomContentShow.setDuration(200);

        lyOptsBarHide = ObjectAnimator.ofFloat(optBar, View.TRANSLATION_Y, 0, TDevice.dpToPixel(200));
        lyOptsBarHide.setDuration(200);
        lyOptsBarHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                optBar.setVisibility(View.GONE);
            }
        });

        lyOptsBarShow = ObjectAnimator.ofFloat(optBar, View.TRANSLATION_Y, TDevice.dpToPixel(200), 0);
        lyOptsBarShow.setDuration(300);
    }

    /**
     * Tapping a product page previews only its first media item, anchored on the tapped view.
     */
    @Override
    public void onProductTap(View view, Product product) {
        List<Media> medias = product != null ? product.getMedias() : null;
        if (medias != null && medias.size() > 0) {
            ArrayList<Media> pics = new ArrayList<>();
            pics.add(medias.get(0));

            new ImagePreviewDialog(this, view, pics, 0).show();
        }
    }

    /**
     * Pulses the tip image from scale 1 to 1.4 and back over 600 ms, then starts the flight to the
     * cart. It returns when loadTipImage has not yet created the image.
     */
    private void startShowTip() {
        if (mTipImage == null) {
            return;
        }
        mTipImage.clearAnimation();
        mTipImage.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator showScaleXAnim = ObjectAnimator.ofFloat(mTipImage, "scaleX", 1, 1.4f, 1);
        showScaleXAnim.setDuration(600);
        ObjectAnimator showScaleYAnim = ObjectAnimator.ofFloat(mTipImage, "scaleY", 1, 1.4f, 1);
        showScaleYAnim.setDuration(600);
        animatorSet.play(showScaleXAnim).with(showScaleYAnim);
        animatorSet.start();
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startTipGo();
            }
        });
    }

    /**
     * The flight offset is the cart icon's window position minus the tip's. For example, a cart at
     * (1000, 80) and a tip at (500, 900) gives translations of 500 and -820. X accelerates while Y
     * moves linearly, so the path curves, as the image shrinks to 0.3 and fades to 0.6 over 500
     * ms.
     */
    private void startTipGo() {
        int[] cartLocation = new int[2];
        mIvCart.getLocationInWindow(cartLocation);
        int[] tipLocation = new int[2];
        mTipImage.getLocationInWindow(tipLocation);
        mTipImage.clearAnimation();

        ObjectAnimator translationX = ObjectAnimator.ofFloat(mTipImage, "translationX", 0, cartLocation[0] - tipLocation[0]);
        long time = 500;
        translationX.setDuration(time);
        translationX.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator translationY = ObjectAnimator.ofFloat(mTipImage, "translationY", 0, cartLocation[1] - tipLocation[1]);
        translationY.setDuration(time);
        translationY.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTipImage, "scaleX", 1, 0.3f);
        scaleX.setDuration(time);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTipImage, "scaleY", 1, 0.3f);
        scaleY.setDuration(time);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTipImage, "alpha", 1f, 0.6f);
        alpha.setDuration(time);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha);
        animatorSet.start();
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets every transform and hides the image, then rebuilds it for the product now
                // on screen, so the next add-to-cart shows the right image.
                mTipImage.setTranslationX(0);
                mTipImage.setTranslationY(0);
                mTipImage.setScaleX(1.0f);
                mTipImage.setScaleY(1.0f);
                mTipImage.setAlpha(1);
                mTipImage.setVisibility(View.INVISIBLE);
                Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
                if (product != null) {
                    loadTipImage(product);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK, which needs it to finish share flows started from
        // this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted write permission repeats the save for the current product, if it still has
        // media. The explanation banner hides whether or not the permission was granted.
        if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 重新调用原方法
                Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
                if (product != null && product.getMedias() != null && product.getMedias().size() > 0) {
                    presenter.requestSaveImage(product);
                }
            }
            lyPermissionInfo.setVisibility(View.GONE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
