/*
 * Shows a browsable list of products one per page in a ViewPager, with a draggable bottom panel of
 * specs, prices and stock, and a bar of actions for favorite, image save, cart and customer
 * service. The static launchers write intent extras that init reads into the source type, the
 * start page, the product to land on and any filters. requestData hands the page to the presenter,
 * getRequestObservable builds the request that fits the source, and the presenter's callbacks
 * (executeOnLoadData and the others) merge each page into the adapter and pick the page to show.
 * Selecting a page renders the panel through setupUI and asks the presenter for the full detail,
 * which comes back through executeOnLoadFullDetail and is rendered again. The panel height set by
 * the drag and animation methods decides whether displayPriceUI prints a one-line price or the
 * full table of steps.
 */
package com.obnorel.android.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.DetailMoreOptionsDialog;
import com.obnorel.android.activity.view.DragCallbackView;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.activity.view.ProductBuyCartDialog;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.adapter.ProductListViewPagerAdapter;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.api.response.GetBaseListResultClientResponse;
import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.result.AddToCartResult;
import com.obnorel.android.api.result.GetBaseListPageResult;
import com.obnorel.android.api.result.GetBaseListResult;
import com.obnorel.android.api.result.GetPromotionListResult;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.CartChangedEvent;
import com.obnorel.android.model.IDAuthInfo;
import com.obnorel.android.model.Inventory;
import com.obnorel.android.model.LWProduct;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.PriceRange;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.Promotion;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.model.param.FilterParam;
import com.obnorel.android.model.param.FilterValue;
import com.obnorel.android.mvp.product.ProductListViewPagerPresenter;
import com.obnorel.android.mvp.product.ProductListViewPagerPresenterImpl;
import com.obnorel.android.mvp.product.ProductListViewPagerView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.NumberUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.utils.uuid.UniversalID;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Plays four roles: it is the presenter's view, the drag callback of the bottom panel, the pager's
 * page listener and the adapter's tap delegate, so presenter results, drags, swipes and image taps
 * all update the same fields here.
 */
public class ProductListViewPagerActivity extends MBaseActivity<ProductListViewPagerView, ProductListViewPagerPresenter> implements ProductListViewPagerView,
    DragCallbackView.DragCallBack, ViewPager.OnPageChangeListener, ProductListViewPagerAdapter.ProductDelegate {

  private static final String TAG = "ProductVP";

  /**
   * The page to start loading, the id of the product to land on, and the source code that picks
   * which request getRequestObservable builds.
   */
  private static final String KEY_PAGE = "key_page";
  private static final String KEY_POSITION = "key_position";
  private static final String KEY_SOURCE = "key_source";

  /**
   * Filter extras that init reads only for SOURCE_PLIST, except KEY_CATEGORY_ID, which
   * SOURCE_DESIGNER_PLIST also reads. A missing key reads as 0, which means no filter.
   */
  private static final String KEY_STAGE_ID = "key_stage_id";
  private static final String KEY_CATEGORY_ID = "key_category_id";
  private static final String KEY_TECH_ID = "key_tech_id";
  private static final String KEY_SORT_ID = "key_sort_id";
  private static final String KEY_INVENTORY_TYPE_ID = "key_inventory_type_id";
  private static final String KEY_SECRET_ID = "key_secret_id";
  private static final String KEY_COLOR = "key_color";
  private static final String KEY_MORE_PARAM = "key_more_param";
  private static final String KEY_INIT_PRODUCT = "key_init_product";
  private static final String KEY_PRODUCT = "key_product";
  private static final String KEY_SEARCH = "key_search";
  private static final String KEY_SEARCH_UUID = "key_search_uuid";
  private static final String KEY_PSIZE = "key_psize";
  private static final String KEY_TYPE_ID = "key_type_id";

  /**
   * The designer launcher writes these as long extras and init reads them with getLongExtra, so
   * the put and get types must stay the same or the values read back as 0.
   */
  private static final String KEY_MAIN_LABEL_ID = "KEY_MAIN_LABEL_ID";
  private static final String KEY_LABEL_ID = "key_label_id";
  private static final String KEY_PRICE_ID = "KEY_PRICE_ID";

  /**
   * Stored under KEY_SOURCE, and both init and getRequestObservable switch on it.
   * SOURCE_DEEP_SEARCH and SOURCE_SINGLE_DEEP also hide share, cart, save and favorite, show
   * inquiry text in place of prices, and skip the full-detail request.
   */
  public static final int SOURCE_PLIST = 0;
  public static final int SOURCE_PROMOTION = 1;
  public static final int SOURCE_CARD = 2;
  public static final int SOURCE_FAVORITE = 3;
  public static final int SOURCE_VISIT_HISTORY = 4;
  public static final int SOURCE_SINGLE = 5;
  public static final int SOURCE_SEARCH = 6;
  public static final int SOURCE_DEEP_SEARCH = 7;
  public static final int SOURCE_DAILY_PLIST = 8;
  public static final int SOURCE_GUESS_LIKES = 9;
  public static final int SOURCE_SINGLE_DEEP = 10;
  public static final int SOURCE_DESIGNER_PLIST = 11;

  /**
   * Opens a daily product list at the given page, landing on initPosition, with item kept as the
   * fallback product if that id is not among the loaded rows.
   */
  public static void goDailyProductListViewPager(Activity activity, int page, String initPosition, Product item) {
    Intent intent = new Intent(activity, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_INIT_PRODUCT, item);
    intent.putExtra(KEY_SOURCE, SOURCE_DAILY_PLIST);
    activity.startActivity(intent);
  }

  /**
   * Writes each filter only when it is positive or non-empty, so an unset filter is simply absent
   * and init reads its default of 0. getRequestObservable later sends that 0 as an empty string.
   */
  public static void goProductListViewPager(Context context, int page, String initPosition, int categoryId,
      int stageId, int sortId, int techId, int inventoryTypeId, String color, int secretId,
      ArrayList<FilterParam> moreParam, Product item) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_INIT_PRODUCT, item);
    if (categoryId > 0) {
      intent.putExtra(KEY_CATEGORY_ID, categoryId);
    }
    if (stageId > 0) {
      intent.putExtra(KEY_STAGE_ID, stageId);
    }
    if (sortId > 0) {
      intent.putExtra(KEY_SORT_ID, sortId);
    }
    if (techId > 0) {
      intent.putExtra(KEY_TECH_ID, techId);
    }
    if (inventoryTypeId > 0) {
      intent.putExtra(KEY_INVENTORY_TYPE_ID, inventoryTypeId);
    }
    if (secretId > 0) {
      intent.putExtra(KEY_SECRET_ID, secretId);
    }
    if (!TextUtils.isEmpty(color)) {
      intent.putExtra(KEY_COLOR, color);
    }
    intent.putExtra(KEY_SOURCE, SOURCE_PLIST);
    if (moreParam != null) {
      intent.putExtra(KEY_MORE_PARAM, moreParam);
    }
    context.startActivity(intent);
  }

  /**
   * The smallest launcher: page 1 and a landing id, with no fallback product and no filters.
   */
  public static void goProductListVP(Context context, int sourceType, String initPosition) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, 1);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SOURCE, sourceType);
    context.startActivity(intent);
  }

  /**
   * Used for home cards. typeId is read back only for SOURCE_CARD, and "0" sends the request to
   * the daily product list.
   */
  public static void goProductListVP(Context context, int sourceType, String initPosition,
      String typeId, Product initProduct) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, 1);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SOURCE, sourceType);
    intent.putExtra(KEY_TYPE_ID, typeId);
    intent.putExtra(KEY_INIT_PRODUCT, initProduct);
    context.startActivity(intent);
  }

  /**
   * A positive pageSize overrides the device page size in getPageSize. Any other launcher leaves
   * KEY_PSIZE absent, so it reads as 0 and the default is used.
   */
  public static void goProductListVP(Context context, int sourceType, int page, int pageSize,
      String initPosition, Product initProduct) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_PSIZE, pageSize);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SOURCE, sourceType);
    intent.putExtra(KEY_INIT_PRODUCT, initProduct);
    context.startActivity(intent);
  }

  public static void goProductListVP(Context context, int sourceType, int page,
      String initPosition, Product initProduct) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SOURCE, sourceType);
    intent.putExtra(KEY_INIT_PRODUCT, initProduct);
    context.startActivity(intent);
  }

  /**
   * Dereferences product, so a null argument throws here. The product goes in twice: as
   * KEY_PRODUCT, the row used for single sources, and as KEY_INIT_PRODUCT, the fallback for
   * landing.
   */
  public static void goProductListVP(Context context, Product product) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, 1);
    intent.putExtra(KEY_POSITION, product.getId());
    intent.putExtra(KEY_PRODUCT, product);
    intent.putExtra(KEY_INIT_PRODUCT, product);
    intent.putExtra(KEY_SOURCE, SOURCE_SINGLE);
    context.startActivity(intent);
  }

  /**
   * Only the id is passed, so mProduct stays null. Since mInitId is set, the non-deep branch of
   * getRequestObservable builds a one-row list that holds a Product with just this id.
   */
  public static void goProductListVP(Context context, String item_id) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, 1);
    intent.putExtra(KEY_POSITION, item_id);
    intent.putExtra(KEY_SOURCE, SOURCE_SINGLE);
    context.startActivity(intent);
  }

  /**
   * Text or picture search. uuid is used for picture searches in preference to the stored content
   * URL.
   */
  public static void goProductListVP(final Context context, int page,
      String initPosition, SearchHistory history, String uuid) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SEARCH, history);
    intent.putExtra(KEY_SEARCH_UUID, uuid);
    intent.putExtra(KEY_SOURCE, SOURCE_SEARCH);
    context.startActivity(intent);
  }

  /**
   * Same extras as the search launcher, but the deep source switches the request, hides the buy
   * actions and replaces prices with inquiry text.
   */
  public static void goProductListVPDeepSearch(final Context context, int page,
      String initPosition, SearchHistory history, String uuid) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_POSITION, initPosition);
    intent.putExtra(KEY_SEARCH, history);
    intent.putExtra(KEY_SEARCH_UUID, uuid);
    intent.putExtra(KEY_SOURCE, SOURCE_DEEP_SEARCH);
    context.startActivity(intent);
  }

  /**
   * Single deep product. Because the source is deep, getRequestObservable skips the mInitId
   * shortcut and uses the KEY_PRODUCT row directly.
   */
  public static void goProductListVPDeep(Context context, Product item) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, 1);
    intent.putExtra(KEY_POSITION, item.getId());
    intent.putExtra(KEY_PRODUCT, item);
    intent.putExtra(KEY_INIT_PRODUCT, item);
    intent.putExtra(KEY_SOURCE, SOURCE_SINGLE_DEEP);
    context.startActivity(intent);
  }

  /**
   * Passes the three designer ids as longs. KEY_CATEGORY_ID is not written, so init reads category
   * as 0 for this source.
   */
  public static void goProductListVP4Designer(final Context context, int page, long mainLabelId, long labelId, long priceId, Product item) {
    Intent intent = new Intent(context, ProductListViewPagerActivity.class);
    intent.putExtra(KEY_PAGE, page);
    intent.putExtra(KEY_MAIN_LABEL_ID, mainLabelId);
    intent.putExtra(KEY_LABEL_ID, labelId);
    intent.putExtra(KEY_PRICE_ID, priceId);
    intent.putExtra(KEY_POSITION, item.getId());
    intent.putExtra(KEY_INIT_PRODUCT, item);
    intent.putExtra(KEY_SOURCE, SOURCE_DESIGNER_PLIST);
    context.startActivity(intent);
  }

  /**
   * Wraps the pager. Pulling the header loads the previous page and pulling the footer loads the
   * next, both through the listener set in init.
   */
  HorizontalSmoothRefreshLayout mRefreshView;

  /**
   * A ViewPager despite the name. Its current item is the product that every click handler and
   * presenter callback reads back through mAdapter.getItem.
   */
  HackyViewPager mRecyclerView;
  ProductListViewPagerAdapter mAdapter;

  /**
   * Id to select once, after the first load. For non-deep sources a non-empty value also makes
   * getRequestObservable return a single placeholder row in place of a network list.
   */
  private String mInitId;
  private Product mInitProduct;
  /**
   * The page that was showing before the current request. executeOnLoadData compares mCurrentPage
   * with it to choose between prepend, append and replace.
   */
  private int mLastPageIndex = 1;
  /**
   * Gates onLoadingMore. With false, a footer pull ends at once without a request.
   */
  private boolean needLoadMore = true;

  private int source;
  private SearchHistory mSearchHistory;
  private String mSearchUUID;
  private String type_id;
  private Product mProduct;

  RelativeLayout mRoot;

  /**
   * Set in onDestroy and checked by loadTipImage, so a late callback does not add a new view to a
   * destroyed layout.
   */
  private boolean isDestroyed;

  /**
   * Filter values from the intent, where 0 means unset. sort maps to an order string through
   * getOrder and secret is mapped again in getRequestObservable.
   */
  private int stage, category, tech, sort, inventoryType, secret;
  private String color_2;
  private ArrayList<FilterParam> mMoreParam;

  /**
   * Designer filter ids. A value of 0 is sent as null in the designer request.
   */
  private long mainLabelId;
  private long labelId;
  private long priceId;


  @Override protected int getLayoutRes() {
    return R.layout.activity_product_viewpager;
  }

  /**
   * Removes the page listener that init added, so no onPageSelected reaches this activity after it
   * is destroyed.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    isDestroyed = true;
    mRecyclerView.removeOnPageChangeListener(this);
  }

  @Override public ProductListViewPagerPresenter createPresenter() {
    return new ProductListViewPagerPresenterImpl();
  }

  TextView mTvProductPrice, mTvProductPriceFrom, mTvGrayClothPrice, mTvGrayClothPriceFrom;
  TextView mTvInventoryType;
  TextView mTvInventoryCloth, mTvInventoryProduct, mTvStock;
  TextView mTvElastic, mTvEyelashLength, mTvEyelashType, mTvWidth, mTvHeight, mTvWeight, mTvCodeRate, mTvIngredient, mTvRemark, mTvNotPrivate, mTvViewCount, mTvDyeingLevel;
  TextView mTvTitle;
  ImageView mIvFavorite;
  TextView mTvProductPriceRange, mTvGrayClothPriceRange, tvCopyright;
  View removeWaterMark;
  View mIvShow3D;
  View lyActionBar;

  TextView mTvQuality;
  ImageView jingPin;

  /**
   * Collapsed height of the bottom panel. It is also the refresh view's bottom margin set in init,
   * the lower clamp in onDragView, and the value at or below which displayPriceUI treats the panel
   * as collapsed.
   */
  int initHeight = (int) TDevice.dpToPixel(136); //动画初始（合上）高。
  /**
   * Upper cap on the expanded panel: three quarters of the screen height, in pixels.
   */
  int maxHeight = (int) (TDevice.getScreenHeight() * 3f / 4f); //动画最大高

  @Override protected int getActionBarCustomView() {
    return R.layout.toolbar_product_viewpager_detail;
  }

  /**
   * Binds the cart badge views that updateCartNums writes to. The share icon depends on the value
   * of source at the time this runs; for deep sources it is hidden and gets no listener.
   */
  @Override protected void initActionBar(Toolbar toolbar) {
    super.initActionBar(toolbar);
    mIvCart = toolbar.findViewById(R.id.iv_cart_toolbar);
    mTvCartNum = (TextView) toolbar.findViewById(R.id.tv_cart_num);
    toolbar.findViewById(R.id.rl_cart).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Not signed in leads to the sign-in screen; otherwise the cart list opens.
        if (!Application.hasAccessToken()) {
          ActivityHelper.goSignIn(ProductListViewPagerActivity.this, -1);
          return;
        }
        ActivityHelper.goCartList(ProductListViewPagerActivity.this, 1);
      }
    });

    final View view = toolbar.findViewById(R.id.iv_share);
    if (source != SOURCE_DEEP_SEARCH && source != SOURCE_SINGLE_DEEP) {
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          handleShare();
        }
      });
    } else {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Shares the current page's product only if it has at least one media, and uses the first media
   * as the share image. A product without a share title falls back to a fixed title string. The
   * image branch asks the presenter to build an image, and that image returns through
   * executeOnGetImage, while the goods-image branch shares the first media URL directly.
   */
  private void handleShare() {

    final Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (product != null && product.getMedias() != null && product.getMedias().size() > 0) {

      final ShareHelper helper = new ShareHelper(this,
        TextUtils.isEmpty(product.getShareTitle()) ? "买蕾丝尾货现货，就来示例布行|示例布行.产品详情":product.getShareTitle(),
        product.getProduct_wap_url(),
        getDesc(product),
        product.getMedias().get(0).getFile_url(),
        new ShareHelper.OnShareCallBack() {
          @Override public void onShareStart() {
          }

          @Override public void onShareSuccess() {
          }

          @Override public void onShareImage(SHARE_MEDIA share_media) {
            presenter.requestImage(product, share_media);
          }

          @Override public void onShareGoodsImage(SHARE_MEDIA share_media) {
            ShareHelper.shareOnlyImage(ProductListViewPagerActivity.this, share_media, product.getMedias().get(0).getFile_url());
          }
        });
      helper.share();
    }
  }

  /**
   * Builds the share text from the product code and a price. It uses the step-range text when at
   * least one step is flagged to show, and otherwise the single area price, the same choice that
   * displayPriceUI makes for its collapsed line.
   */
  private String getDesc(Product product) {
    String price;
    List<PriceRange> priceRanges = PriceDisplayUtils.hasAreaProductPriceRange(product, product.getCategory());
    if (priceRanges != null && priceRanges.size() > 0 && hasShowStep(priceRanges)) {
      price = PriceDisplayUtils.displayAreaPriceRange(this, product.getLocalProductUnit(), priceRanges);
    } else {
      price = PriceDisplayUtils.displayAreaPrice(this, product.getCategory(), product, false);
    }
    return product.getObnorel_code() + "，成品价只需" + price;
  }

  /**
   * Shows the cached cart count at once, then asks for a fresh one, which arrives through
   * executeOnLoadCartNums. The watermark tip is checked again because auth state or the flag may
   * have changed while away.
   */
  @Override protected void onResume() {
    super.onResume();

    updateCartNums(Application.getCartNums());
    presenter.requestCartNums();

    // For deep sources the service tip pops up on every resume for as long as the Application flag
    // reports that it has not been shown.
    if (source == SOURCE_DEEP_SEARCH || source == SOURCE_SINGLE_DEEP) {
      if (!Application.hasShowServiceTip()) {
        mServiceTip.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.serivce_pop_tip);
        mServiceTip.startAnimation(animation);
      }
    }

    checkShowWaterMarkTip();
  }

  /**
   * Records that the watermark tip was seen, so later calls to checkShowWaterMarkTip keep it
   * hidden.
   */
  public void clickRemove() {
    Application.setShowWaterMarkTip(true);
    mWatermarkTip.clearAnimation();
    mWatermarkTip.setVisibility(View.GONE);
  }

  /**
   * The tip shows only while it has never been dismissed and the remove-watermark button is
   * visible. That button's visibility is set by executeOnLoadAuthInfo, which is why that callback
   * calls this method again.
   */
  private void checkShowWaterMarkTip() {
    if (!Application.hasShowWaterMarkTip() && removeWaterMark.getVisibility() == View.VISIBLE) {
      mWatermarkTip.setVisibility(View.VISIBLE);
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.serivce_pop_tip);
      mWatermarkTip.startAnimation(animation);
    } else {
      mWatermarkTip.clearAnimation();
      mWatermarkTip.setVisibility(View.GONE);
    }
  }

  /**
   * Banner explaining the storage permission. clickSave shows it when it asks for the permission,
   * and a tap or onRequestPermissionsResult hides it.
   */
  private View lyPermissionInfo;
  private TextView tvPermissionInfo;

  /**
   * The order matters: views are bound first, because initAnimators and the drag setup use
   * lyActionBar, bottomContent and optBar. The intent is read next, because the request and the
   * action visibility depend on source. The first page is requested last, then the ID auth state.
   */
  @Override protected void init(Bundle state) {
    lyPermissionInfo = findViewById(R.id.ly_permission_info);
    tvPermissionInfo = (TextView) findViewById(R.id.tv_permission_info);
    lyPermissionInfo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        lyPermissionInfo.setVisibility(View.GONE);
      }
    });

    mRoot = (RelativeLayout) findViewById(R.id.root);
    mRefreshView = (HorizontalSmoothRefreshLayout) findViewById(R.id.refresh_view);
    mRecyclerView = (HackyViewPager) findViewById(R.id.recycler_view_pager);
    mRecyclerView.setNoScroll(true);

    lyActionBar = findViewById(R.id.ly_actionbar);
    bottomContent = findViewById(R.id.bottom_content);
    infoContent = findViewById(R.id.ly_info_content);
    svContent = findViewById(R.id.sv_content);
    mIvUpTip1 = (ImageView) findViewById(R.id.iv_up_tip_1);
    mIvUpTip2 = (ImageView) findViewById(R.id.iv_up_tip_2);
    optBar = findViewById(R.id.ly_opt_bar);

    mTvTitle = (TextView) findViewById(R.id.tv_title);
    mTvGrayClothPrice = (TextView) findViewById(R.id.tv_gray_cloth_price);
    mTvGrayClothPriceFrom = (TextView) findViewById(R.id.tv_gray_cloth_price_from);
    mTvInventoryType = (TextView) findViewById(R.id.tv_inventory_type);
    mTvNotPrivate = (TextView) findViewById(R.id.tv_not_private);
    mTvProductPrice = (TextView) findViewById(R.id.tv_product_price);
    mTvProductPriceFrom = (TextView) findViewById(R.id.tv_product_price_from);
    mTvInventoryProduct = (TextView) findViewById(R.id.tv_inventory_product);
    mTvInventoryCloth = (TextView) findViewById(R.id.tv_inventory_cloth);
    mTvStock = (TextView) findViewById(R.id.tv_stock);
    mTvWidth = (TextView) findViewById(R.id.tv_width);
    mTvHeight = (TextView) findViewById(R.id.tv_height);
    mTvElastic = (TextView) findViewById(R.id.tv_elastic);
    mTvWeight = (TextView) findViewById(R.id.tv_weight);
    mTvIngredient = (TextView) findViewById(R.id.tv_ingredient);
    mTvCodeRate = (TextView) findViewById(R.id.tv_code_rate);
    mTvEyelashLength = (TextView) findViewById(R.id.tv_eyelash_length);
    mTvEyelashType = (TextView) findViewById(R.id.tv_eyelash_type);
    mTvRemark = (TextView) findViewById(R.id.tv_remark);
    mIvFavorite = (ImageView) findViewById(R.id.iv_favorite);
    mIvSave = (ImageView) findViewById(R.id.iv_save);
    mIvOptCart = (ImageView) findViewById(R.id.iv_cart);
    mIvLeiwei = (View) findViewById(R.id.iv_leiwei);
    mServiceTip = (View) findViewById(R.id.tv_tip_service);
    mWatermarkTip = (View) findViewById(R.id.tv_tip_watermaker);

    mIvMore = (View) findViewById(R.id.iv_more);

    // The dialog reports option codes: 1 goes home, 2 opens product search, 0 opens the message
    // center and 3 opens the report page for the current product. Any other code does nothing.
    mIvMore.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        new DetailMoreOptionsDialog(ProductListViewPagerActivity.this, new DetailMoreOptionsDialog.OptionListener() {
          @Override public void onOptionClick(int option) {
            switch (option) {
              case 1:
                ActivityHelper.goMain(ProductListViewPagerActivity.this);
                break;
              case 2:
                ActivityHelper.goSearchProduct(ProductListViewPagerActivity.this);
                break;
              case 0:
                MessageCenterActivity.goMessageCenter(ProductListViewPagerActivity.this);
                break;
              case 3:
                // 举报
                Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
                // The report URL carries the id of the product on the current page. The null check
                // guards against an empty adapter.
                if (product != null) {
                  WebViewActivity.openPage(ProductListViewPagerActivity.this, Constants.webUrl("https://shop.example/app/report/center?productId="+ mAdapter.getItem(mRecyclerView.getCurrentItem()).getId()));
                }
                break;
            }
          }

          @Override public void onCancel(Dialog dialog) {

          }
        }).show();
      }
    });

    mTvProductPriceRange = (TextView) findViewById(R.id.tv_product_price_range);
    mTvGrayClothPriceRange = (TextView) findViewById(R.id.tv_gray_cloth_price_range);
    removeWaterMark = findViewById(R.id.iv_remove_water_mark);
    mIvShow3D = findViewById(R.id.iv_show_3d);
    mIvShow3D.setVisibility(View.GONE);
    mTvViewCount = (TextView) findViewById(R.id.tvViewCount);
    mTvQuality = (TextView) findViewById(R.id.tv_quality);
    mTvDyeingLevel = (TextView) findViewById(R.id.tv_dyeing_level);
    jingPin = (ImageView) findViewById(R.id.iv_jingpin);
    tvCopyright = (TextView) findViewById(R.id.tv_copyright);

    // Opens the 3D page only when the product both allows it and has a non-empty 3D URL, the same
    // test setupUI uses for the button's visibility.
    mIvShow3D.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product != null) {
          if (product.isIs_show_style3d() && !TextUtils.isEmpty(product.getStyle3d_url())) {
            WebViewActivity.open3DPage(v.getContext(), product.getObnorel_code(),
              product.getStyle3d_url());
          }
        }
      }
    });

    findViewById(R.id.iv_remove_water_mark).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickRemoveWaterMark();
      }
    });

    findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickSave();
      }
    });

    findViewById(R.id.tv_tip_watermaker).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickRemove();
      }
    });

    findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickSave();
      }
    });

    findViewById(R.id.iv_favorite).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickFavorite();
      }
    });

    findViewById(R.id.iv_service).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickService();
      }
    });

    findViewById(R.id.iv_cart).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickCart(v);
      }
    });

    // The title is fixed here; the product code goes into mTvTitle in setupUI.
    setActionBarTitle(R.string.action_title_product_detail);

    // A missing source reads as SOURCE_PLIST. A missing page reads as 1, and a missing page size
    // reads as 0, which getPageSize treats as unset.
    source = getIntent().getIntExtra(KEY_SOURCE, SOURCE_PLIST);
    mInitId = getIntent().getStringExtra(KEY_POSITION);
    mInitProduct = getIntent().getParcelableExtra(KEY_INIT_PRODUCT);
    mCurrentPage = getIntent().getIntExtra(KEY_PAGE, 1);
    initPageSize = getIntent().getIntExtra(KEY_PSIZE, 0);

    // Starting with mLastPageIndex equal to mCurrentPage makes the first load fall into the
    // replace branch of executeOnLoadData, since the page is neither one below nor one above.
    mLastPageIndex = mCurrentPage;
    Intent intent = getIntent();
    // Each case loads only the extras its request needs; the other fields keep their defaults.
    switch (source) {
      case SOURCE_PLIST:
        stage = intent.getIntExtra(KEY_STAGE_ID, 0);
        category = intent.getIntExtra(KEY_CATEGORY_ID, 0);
        tech = intent.getIntExtra(KEY_TECH_ID, 0);
        sort = intent.getIntExtra(KEY_SORT_ID, 0);
        inventoryType = intent.getIntExtra(KEY_INVENTORY_TYPE_ID, 0);
        mMoreParam = intent.getParcelableArrayListExtra(KEY_MORE_PARAM);
        color_2 = intent.getStringExtra(KEY_COLOR);
        secret = intent.getIntExtra(KEY_SECRET_ID, 0);

        needLoadMore = true;
        break;
      case SOURCE_PROMOTION:
        needLoadMore = false;
        break;
      case SOURCE_CARD:
        type_id = intent.getStringExtra(KEY_TYPE_ID);
        needLoadMore = false;
        break;
      case SOURCE_FAVORITE:
        needLoadMore = true;
        break;
      case SOURCE_VISIT_HISTORY:
        needLoadMore = true;
        break;
      case SOURCE_SINGLE:
      case SOURCE_SINGLE_DEEP:
        mProduct = intent.getParcelableExtra(KEY_PRODUCT);
        needLoadMore = false;
        break;
      // Both search sources need mSearchHistory, which getRequestObservable dereferences. The
      // launchers always put it, but a launch without KEY_SEARCH would leave it null.
      case SOURCE_DEEP_SEARCH:
      case SOURCE_SEARCH:
        mSearchHistory = (SearchHistory) intent.getParcelableExtra(KEY_SEARCH);
        mSearchUUID = intent.getStringExtra(KEY_SEARCH_UUID);
        break;
      case SOURCE_DAILY_PLIST:
        needLoadMore = true;
        break;
      case SOURCE_GUESS_LIKES:
        needLoadMore = true;
        break;
      case SOURCE_DESIGNER_PLIST:
        category = intent.getIntExtra(KEY_CATEGORY_ID, 0);
        mainLabelId = intent.getLongExtra(KEY_MAIN_LABEL_ID, 0);
        labelId = intent.getLongExtra(KEY_LABEL_ID, 0);
        priceId = intent.getLongExtra(KEY_PRICE_ID, 0);
        break;
    }
    needLoadMore = false;

    initAnimators();

    // Header and footer are the library's classic indicators, typed for the horizontal layout so
    // that paging runs sideways like the pager.
    mRefreshView.setHeaderView(new ClassicHeader<HorizontalSmoothRefreshLayout>(this));
    mRefreshView.setFooterView(new ClassicFooter<HorizontalSmoothRefreshLayout>(this));

    // mState: 0 空闲，1 刷新，2 加载更多
    mRefreshView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
      @Override public void onRefreshing() {
        if (mState == STATE_NONE) {
          mState = STATE_REFRESH;
          // Steps back one page but never below 1. Example: on page 3, mLastPageIndex becomes 3
          // and mCurrentPage 2, so executeOnLoadData sees 2 == 3 - 1 and prepends. On page 1 both
          // stay 1 and the load replaces the list.
          if (mCurrentPage > 1) {
            mLastPageIndex = mCurrentPage;
            mCurrentPage--;
          } else {
            mLastPageIndex = mCurrentPage;
            mCurrentPage = 1;
          }
          requestData(mCurrentPage, false, true);
        } else {
          mRefreshView.refreshComplete();
        }
      }

      // Example: on page 2 a footer pull sets mLastPageIndex to 2 and mCurrentPage to 3, so
      // executeOnLoadData sees 3 == 2 + 1 and appends.
      @Override public void onLoadingMore() {
        if (mState == STATE_NONE && needLoadMore) {
          mState = STATE_LOADMORE;

          mLastPageIndex = mCurrentPage;
          mCurrentPage += 1;
          requestData(mCurrentPage, false, true);
        } else {
          mRefreshView.refreshComplete();
        }
      }
    });

    // The bottom margin equals the collapsed panel height, so the pager stays above the panel when
    // the panel is closed.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRefreshView.getLayoutParams();
    lp.bottomMargin = initHeight;
    mRefreshView.setLayoutParams(lp);

    mAdapter = new ProductListViewPagerAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnPageChangeListener(this);

    mRecyclerView.setPageMargin((int) TDevice.dpToPixel(8));

    // Two arrows bounce forever in reverse mode. The second starts 50 ms later so the pair moves
    // out of step.
    Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.up_down_tip);
    Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.up_down_tip);
    animation1.setRepeatCount(Animation.INFINITE);
    animation1.setRepeatMode(Animation.REVERSE);
    animation2.setRepeatCount(Animation.INFINITE);
    animation2.setRepeatMode(Animation.REVERSE);
    animation2.setStartOffset(50);
    mIvUpTip1.startAnimation(animation1);
    mIvUpTip2.startAnimation(animation2);

    // bottom_content is both bottomContent, whose height is animated, and the DragCallbackView
    // that reports drags to onDragView and onDragDone.
    mDragView = (DragCallbackView) findViewById(R.id.bottom_content);
    mDragView.setCallBack(this);

    // Deep sources swap the cart, save and favorite buttons for mIvLeiwei, matching the
    // inquiry-only prices in setupUI.
    if (source == SOURCE_DEEP_SEARCH || source == SOURCE_SINGLE_DEEP) {
      mIvOptCart.setVisibility(View.GONE);
      mIvSave.setVisibility(View.GONE);
      mIvFavorite.setVisibility(View.GONE);
      mIvLeiwei.setVisibility(View.VISIBLE);
    }

    // The first load passes isCache true and show false. The cache hooks below return 0, null and
    // false, so no cached data is provided from here.
    requestData(mCurrentPage, true, false);

    // The auth result drives the remove-watermark button and the save gate. clickSave reads it
    // through presenter.getAuthData, so a save before it arrives is treated like a null auth.
    presenter.requestIDAuth();
  }

  /**
   * Acts only on a product with media. It first marks the tip as seen. A guest gets a sign-in
   * prompt, an auth still loading gives a wait toast, a white-listed user returns without a
   * dialog, and everyone else is offered the ID auth screen.
   */
  void clickRemoveWaterMark() {
    Product cur = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (cur != null && cur.getMedias() != null && cur.getMedias().size() > 0) {
      Application.setShowWaterMarkTip(true);
      mWatermarkTip.clearAnimation();
      mWatermarkTip.setVisibility(View.GONE);
      if (!Application.hasAccessToken()) {
        new CustomDialog.Builder(ProductListViewPagerActivity.this).setMessage("您当前还未登录，请先登录。").setPositive("去登录", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ActivityHelper.goSignIn(ProductListViewPagerActivity.this, -1);
          }
        }).setNegative(R.string.cancel, null).show();
      } else {
        if (presenter.isLoadingAuthData()) {
          Application.showToastShort(R.string.midatia_please_wait);
        } else {
          IDAuthInfo idAuthInfo = presenter.getAuthData();
          if (idAuthInfo != null && idAuthInfo.isIs_user_white()) {
            if (!idAuthInfo.isIs_user_white() && idAuthInfo.getState() == 0) {
              Application.showToastShort("正在审核中，请耐心等待~");
            }
            return;
          }
          new CustomDialog.Builder(ProductListViewPagerActivity.this).setMessage("去除水印需要个人身份认证成功，是否前往完善认证信息？").setPositive(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              ActivityHelper.goIdAuth(ProductListViewPagerActivity.this, -1);
            }
          }).setNegative(R.string.cancel, null).show();
        }
      }
    }
  }

  /**
   * Save runs through three gates in order: the auth prompt (unless the user chose to skip it),
   * then the storage permission, then the presenter's save, whose path comes back to
   * executeOnSaveImage. A permission request returns early, and onRequestPermissionsResult repeats
   * the save once granted.
   */
  public void clickSave() {
    Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (product != null && product.getMedias() != null && product.getMedias().size() > 0) {

      // Prompts when there is no auth data or its state is -1. Choosing the negative button sets
      // the skip flag, so this prompt never shows again.
      if (!Application.isSkipPromotionWatermark()
        && (presenter.getAuthData() == null || presenter.getAuthData().getState() == -1)) {
        // 首先提示用户先完成身份认证。
        new CustomDialog.Builder(ProductListViewPagerActivity.this).setMessage("身份认证成功后，即可下载无水印照片。").setPositive("去认证", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ActivityHelper.goIdAuth(ProductListViewPagerActivity.this, -1);
          }
        }).setNegative("不再提示", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Application.setSkipPromotionWatermark(true);
          }
        }).show();
        return;
      }
      if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
          REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);

        lyPermissionInfo.setVisibility(View.VISIBLE);
        return;
      }
      presenter.requestSaveImage(product);
    }
  }

  /**
   * Needs sign-in. The presenter toggles the favorite, and the result comes back through
   * executeOnFavoriteChanged, which repaints only if that product is still showing.
   */
  public void clickFavorite() {
    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(this, -1);
      return;
    }
    Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (product == null) return;
    presenter.requestFavoriteOrNot(product);
  }

  public void clickService() {
    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(this, -1);
      return;
    }
    Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (product == null) return;

    // Tries Utils.openWXProgram first and opens the product's customer service page in
    // ChatWebViewActivity only when that call returns false.
    if (!Utils.openWXProgram(this)) {
      ChatWebViewActivity.goWebView(ProductListViewPagerActivity.this, product.getKefuUrl());
    }
  }

  /**
   * Acts only once full detail has loaded, because the buy dialog needs the complete product, and
   * returns early for off-shelf products, which executeOnLoadDetailHasBeenDeleted can also set.
   */
  public void clickCart(View view) {

    if (!Application.hasAccessToken()) {
      ActivityHelper.goSignIn(this, -1);
      return;
    }
    Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (product != null && product.isLoadFullDetail()) {
      if (!product.isIs_on_shelf()) {
        return;
      }
      ProductBuyCartDialog dialog = new ProductBuyCartDialog(this, product);
      dialog.setCallback(new ProductBuyCartDialog.IProductBuyCallback() {
        // Re-reads the current item when Buy is clicked, so the cart request goes to whatever page
        // is showing at that moment.
        @Override public void onClickBuy(int maturity, float count, int unit, int attr) {
          presenter.requestAddToCart(mAdapter.getItem(mRecyclerView.getCurrentItem()), maturity, count, unit, attr);
        }
      });
      dialog.show();
    }
  }

  /**
   * Hands the page to the presenter. The page callbacks that follow drop any page other than
   * mCurrentPage, so a request superseded by another pull is ignored.
   */
  @Override protected void requestData(int currentPage, boolean isCache, boolean show) {
    presenter.requestList(isCache, show, currentPage);
  }

  private View optBar;

  /**
   * Renders the panel for one product. It runs on page selection with possibly partial data and
   * again from executeOnLoadFullDetail, so each field must tolerate missing values. The scroll
   * resets so a new product starts at the top.
   */
  private void setupUI(Product product) {

    mIvShow3D.setVisibility(TextUtils.isEmpty(product.getStyle3d_url()) ? View.GONE : product.isIs_show_style3d() ? View.VISIBLE : View.GONE);

    svContent.scrollTo(0, 0);

    mTvTitle.setText(product.getObnorel_code());
    mTvElastic.setText(getResources().getString(R.string.elastic_format,
      TextUtils.isEmpty(product.getPub_elastic()) ? "" : product.getPub_elastic()));
    mTvEyelashLength.setText(getResources().getString(R.string.eyelash_length_format, product.getPub_eyelash_length()));
    mTvEyelashType.setVisibility(product.isIs_eyelash() ? View.VISIBLE : View.GONE);
    mTvEyelashType.setText(getResources().getString(R.string.eyelash_type_format, product.getEyelash_type()));
    mTvHeight.setText(getResources().getString(R.string.height_format, product.getPub_height()));
    mTvIngredient.setText(getResources().getString(R.string.ingredient_format,
      TextUtils.isEmpty(product.getPub_ingredient()) ? "" : product.getPub_ingredient()));

    // Index 6 is the length of the six-character prefix, so only the registration number gets the
    // green color.
    tvCopyright.setVisibility(TextUtils.isEmpty(product.getCopyright_version()) ? View.GONE : View.VISIBLE);
    if (!TextUtils.isEmpty(product.getCopyright_version())) {
      String str = "版权登记号：" + product.getCopyright_version();
      SpannableStringBuilder ssb = new SpannableStringBuilder(str);
      ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 6, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvCopyright.setText(ssb);
    }

    // The badge shows for secret products or the "精品" quality level, and the image picks the
    // secret icon over the quality icon.
    jingPin.setVisibility(product.isIs_secret() || "精品".equals(product.getQuality_level()) ? View.VISIBLE : View.GONE);
    jingPin.setImageResource(product.isIs_secret() ? R.mipmap.ic_jimi_left : R.mipmap.ic_jingpin_left);

    // Deep products get inquiry text for every price and stock field, and displayPriceUI returns
    // early for them, so these texts stay.
    if (source == SOURCE_DEEP_SEARCH || source == SOURCE_SINGLE_DEEP) {
      // 深网商品的价格与库存只显示询盘
      mTvGrayClothPrice.setText("请询盘");
      mTvGrayClothPriceFrom.setVisibility(View.GONE);
      mTvProductPrice.setText("请询盘");
      mTvProductPriceFrom.setVisibility(View.GONE);
      mTvInventoryCloth.setText("可售坯布：请询盘");
      mTvInventoryProduct.setText("成品库存：请询盘");
      mTvStock.setText("可售成品：请询盘");

    } else {

      displayPriceUI(product);

      // Each inventory block changes its views only when that inventory object exists; otherwise
      // the previous product's text stays on screen.
      Inventory inventory;
      inventory = product.getInventory_cloth();
      if (inventory != null) {
        mTvInventoryCloth.setText(getResources().getString(R.string.inventory_cloth_format_kg,
          MathUtils.formatInventory(inventory.getPre_inventory_kg())));
      }

      inventory = product.getInventory_product();
      if (inventory != null) {
        // Finished-goods inventory hides when its yard count is zero or less.
        mTvInventoryProduct.setVisibility(inventory.getPre_inventory_yard() > 0 ? View.VISIBLE : View.GONE);
        mTvInventoryProduct.setText(getResources().getString(R.string.inventory_product_format_yard,
          MathUtils.formatInventory(inventory.getPre_inventory_yard())));

        // With no sellable yards and a product that can be bought on empty stock, the line shows a
        // bookable label. Otherwise strip products show sellable strips and the rest show sellable
        // yards. The zero test always reads the yard count, even for strip products.
        if (product.getInventory_product().getSellable_inventory_product_yard() <= 0
          && product.isEmptyStockBuyableType()) {
          mTvStock.setText(getString(R.string.available_stock_format, "可预订"));
        } else {
          if (product.isIs_tiao()) {
            mTvStock.setText(getString(R.string.available_inventory_format_strip,
              MathUtils.formatInventory(product.getInventory_product().getSellable_inventory_product_tiao())));
          } else {
            mTvStock.setText(getString(R.string.available_inventory_format_yard,
              MathUtils.formatInventory(product.getInventory_product().getSellable_inventory_product_yard())));
          }
        }
      }

    }

    // Text and visibility come from the same needHideInventoryType test, so a hidden tag also has
    // empty text.
    mTvInventoryType.setText(product.needHideInventoryType() ? "" : product.getPub_inventory_type_string());
    mTvInventoryType.setVisibility(product.needHideInventoryType() ? View.GONE : View.VISIBLE);

    // The tag color is chosen by the exact type string, and any string not listed, including null,
    // gets the red background.
    if ("现货".equals(product.getPub_inventory_type_string())) {
      mTvInventoryType.setBackgroundResource(R.drawable.tag_green_bg);
    } else if ("尾货".equals(product.getPub_inventory_type_string())) {
      mTvInventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
    } else if ("需要开机".equals(product.getPub_inventory_type_string())) {
      mTvInventoryType.setBackgroundResource(R.drawable.tag_purple_bg);
    } else if ("生产中".equals(product.getPub_inventory_type_string())) {
      mTvInventoryType.setBackgroundResource(R.drawable.tag_yellow_bg);
    } else {
      mTvInventoryType.setBackgroundResource(R.drawable.tag_red_bg);
    }

    mTvNotPrivate.setVisibility(!product.isIs_private_copyright() ? View.VISIBLE : View.GONE);
    mTvRemark.setText(getResources().getString(R.string.remark_format,
      !TextUtils.isEmpty(product.getLace_remark()) ? product.getLace_remark() : ""));
    mTvWidth.setText(getResources().getString(R.string.width_format, product.getPub_width()));
    // Strip products show strip rate and strip weight; the others show code rate and weight from
    // the pri_ fields.
    if (product.isIs_tiao()) {
      mTvCodeRate.setText(getResources().getString(R.string.code_rate_stip_format, product.getStrip_rate()));
      mTvWeight.setText(getResources().getString(R.string.weight_strip_format, product.getStrip_weight()));
    } else {
      mTvCodeRate.setText(getResources().getString(R.string.code_rate_format, product.getPri_code_rate()));
      mTvWeight.setText(getResources().getString(R.string.weight_format, product.getPri_weight()));
    }

    mIvFavorite.setImageResource(
      product.is_fav() ? R.mipmap.ic_product_favorited : R.mipmap.ic_product_favorite_normal);

    mTvViewCount.setText(getResources().getString(R.string.view_count_format, product.getClick()));
    mTvQuality.setText(
      getResources().getString(R.string.quality_format_V2, TextUtils.isEmpty(product.getQuality_level()) ? "无" : product.getQuality_level()));
    mTvQuality.setVisibility(product.isIs_secret() ? View.GONE : View.VISIBLE);
    mTvDyeingLevel.setText(!TextUtils.isEmpty(product.getDyeing_level()) ? product.getDyeing_level() : "无");

    // Rebuilds the image that flies to the cart for this product, so an add-to-cart after a swipe
    // shows the right picture.
    loadTipImage(product);
  }

  /**
   * Renders two price blocks, finished product and then gray cloth. When the panel is collapsed
   * (height at or below initHeight) each block shows one range line. When expanded it lists every
   * visible step with its quantity bounds plus a lowest "from" price. It is called again after
   * height changes, because it reads the current layout height.
   */
  private void displayPriceUI(Product item) {
    if (item == null) return;
    if (source == SOURCE_DEEP_SEARCH || source == SOURCE_SINGLE_DEEP) {
      return;
    }

    mTvProductPriceRange.setVisibility(View.GONE);
    mTvProductPriceFrom.setVisibility(View.GONE);
    mTvProductPrice.setVisibility(View.GONE);

    List<PriceRange> priceRanges = PriceDisplayUtils.hasAreaProductPriceRange(item, item.getCategory());
    if (priceRanges != null) {
      // Sorts by ascending price and, for equal prices, puts the larger from first. Example: (12,
      // from 50), (10, from 100), (10, from 200) becomes (10, 200), (10, 100), (12, 50). The sort
      // works in place on the list that hasAreaProductPriceRange returned.
      Collections.sort(priceRanges, new Comparator<PriceRange>() {
        @Override public int compare(PriceRange o1, PriceRange o2) {
          if (o1.getPrice() > o2.getPrice()) {
            return 1;
          } else if (o1.getPrice() < o2.getPrice()) {
            return -1;
          }
          if (o1.getFrom() > o2.getFrom()) {
            return -1;
          } else if (o2.getFrom() > o1.getFrom()) {
            return 1;
          }
          return 0;
        }
      });
    }
    if (priceRanges != null && priceRanges.size() > 0 && hasShowStep(priceRanges)) {

      RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
      // Reads the live height of bottomContent, so the result depends on when this runs. closeAnim
      // calls it at animation end, and setOpen posts it 100 ms later.
      if (lb.height <= initHeight) {
        mTvProductPrice.setVisibility(View.VISIBLE);
        String priceRange =
          PriceDisplayUtils.displayAreaPriceRange(this, item.getLocalProductUnit(), priceRanges);
        mTvProductPrice.setText(priceRange);
        mTvProductPriceFrom.setVisibility(View.GONE);
      } else {

        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int step_size = priceRanges.size();
        int productMinOrder = 0;
        // 按计价单位取最小起订量
        switch (item.getLocalProductUnit()) {
          case Product.UNIT_YARD:
            productMinOrder = item.getInventory_product() == null ? 0 : (int) item.getInventory_product().getMin_order_yard();
            break;
          case Product.UNIT_METER:
            productMinOrder = item.getInventory_product() == null ? 0 : (int) item.getInventory_product().getMin_order_meter();
            break;
          case Product.UNIT_STRIP:
            productMinOrder = item.getInventory_product() == null ? 0 : (int) item.getInventory_product().getMin_order_tiao();
            break;
          case Product.UNIT_KG:
            productMinOrder = item.getInventory_product() == null ? 0 : (int) item.getInventory_product().getMin_order_kg();
            break;
        }
        boolean hasShow = false;
        PriceRange minStep = null;
        for (int i = 0; i < step_size; i++) {
          PriceRange s = priceRanges.get(i);
          if (s.isShow()) {
            sb.append(PriceDisplayUtils.displayAreaPriceRange(this, item.getLocalProductUnit(), s.getPrice()));
            sb.append("，").append("购买量（");
            // A step's lower bound is raised to the minimum order. A to of 0 or less means
            // open-ended. Example: from 1 to 50 with minimum order 10 prints "10~50", while from
            // 100 with to 0 prints ">=100", each followed by the unit.
            if (s.getTo() > 0) {
              sb.append(NumberUtils.formatNumber(s.getFrom() < productMinOrder ? productMinOrder : s.getFrom()) + "").append("~")
                .append(NumberUtils.formatNumber(s.getTo()));
            } else {
              sb.append(">=").append(NumberUtils.formatNumber(s.getFrom() < productMinOrder ? productMinOrder : s.getFrom()) + "");
            }
            sb.append(PriceDisplayUtils.getUnit(this, item.getLocalProductUnit()));
            sb.append("）");
            // The line break goes after every visible step except the one at the last list index.
            if (i < step_size - 1) {
              sb.append("\r\n");
            }
            // Keeps the cheapest visible step. After the ascending sort this is the first visible
            // one, and its price becomes the "from" label.
            if (minStep == null || s.getPrice() < minStep.getPrice()) {
              minStep = s;
            }
            hasShow = true;
          }
        }
        mTvProductPriceRange.setVisibility(hasShow ? View.VISIBLE : View.GONE);
        mTvProductPriceRange.setText(sb);
        if (minStep != null) {
          mTvProductPriceFrom.setVisibility(hasShow ? View.VISIBLE : View.GONE);
          mTvProductPrice.setVisibility(View.GONE);
          // The label ends in a space and "起", and the span shrinks exactly those last two
          // characters to 9 dip, leaving the price at full size.
          String priceStr = PriceUtils.getFormatPriceWithPrefix(minStep.getPrice()) + " 起";
          SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
          ssb.setSpan(new AbsoluteSizeSpan(9, true), priceStr.length() - 2, priceStr.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          mTvProductPriceFrom.setText(ssb);
        }

        if (!hasShow) {
          mTvProductPriceFrom.setVisibility(View.GONE);
          mTvProductPrice.setVisibility(View.VISIBLE);
          String productPrice =
            PriceDisplayUtils.displayAreaPrice(this, item.getCategory(), item, false);
          mTvProductPrice.setText(productPrice);
        }
      }
    } else {
      mTvProductPriceFrom.setVisibility(View.GONE);
      mTvProductPrice.setVisibility(View.VISIBLE);
      String productPrice = PriceDisplayUtils.displayAreaPrice(this, item.getCategory(), item, false);
      mTvProductPrice.setText(productPrice);
    }

    mTvGrayClothPrice.setVisibility(View.GONE);
    mTvGrayClothPriceFrom.setVisibility(View.GONE);
    mTvGrayClothPriceRange.setVisibility(View.GONE);
    // Cloth steps are always priced per kg, and their minimum order comes from the cloth
    // inventory's kg field, not the product unit.
    List<PriceRange> clothPriceSteps = item.getCloth_kg_steps();
    if (clothPriceSteps != null) {
      Collections.sort(clothPriceSteps, new Comparator<PriceRange>() {
        @Override public int compare(PriceRange o1, PriceRange o2) {
          if (o1.getPrice() > o2.getPrice()) {
            return 1;
          } else if (o1.getPrice() < o2.getPrice()) {
            return -1;
          }
          if (o1.getFrom() > o2.getFrom()) {
            return -1;
          } else if (o2.getFrom() > o1.getFrom()) {
            return 1;
          }
          return 0;
        }
      });
    }
    if (clothPriceSteps != null && clothPriceSteps.size() > 0 && hasShowStep(clothPriceSteps)) {

      RelativeLayout.LayoutParams lb = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
      if (lb.height <= initHeight) {
        mTvGrayClothPrice.setVisibility(View.VISIBLE);
        String priceRange =
          PriceDisplayUtils.displayAreaPriceRange(this, Product.UNIT_KG, clothPriceSteps);
        mTvGrayClothPrice.setText(priceRange);
      } else {

        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int step_size = clothPriceSteps.size();
        int productMinOrder = 0;

        productMinOrder = item.getInventory_cloth() != null ? (int) item.getInventory_cloth().getMin_order_kg() : 0;

        boolean hasShow = false;
        PriceRange minStep = null;
        for (int i = 0; i < step_size; i++) {
          PriceRange s = clothPriceSteps.get(i);
          if (s.isShow()) {
            sb.append(
              PriceDisplayUtils.displayAreaPriceRange(this, Product.UNIT_KG,
                s.getPrice()));
            sb.append("，").append("购买量（");
            if (s.getTo() > 0) {
              // Unlike the product block, cloth bounds are printed with plain string conversion,
              // not NumberUtils.formatNumber.
              sb.append(
                (s.getFrom() < productMinOrder ? productMinOrder : s.getFrom()) + "").append(
                "~").append(s.getTo() + "");
            } else {
              sb.append(">=").append(
                (s.getFrom() < productMinOrder ? productMinOrder : s.getFrom()) + "");
            }
            sb.append(
              PriceDisplayUtils.getUnit(this, Product.UNIT_KG));
            sb.append("）");
            if (i < step_size - 1) {
              sb.append("\r\n");
            }
            if (minStep == null || s.getPrice() < minStep.getPrice()) {
              minStep = s;
            }
            hasShow = true;
          }
        }
        mTvGrayClothPriceRange.setVisibility(hasShow ? View.VISIBLE : View.GONE);
        mTvGrayClothPriceRange.setText(sb);
        if (minStep != null) {
          mTvGrayClothPriceFrom.setVisibility(hasShow ? View.VISIBLE : View.GONE);
          mTvGrayClothPrice.setVisibility(View.GONE);
          String priceStr = PriceUtils.getFormatPriceWithPrefix(minStep.getPrice()) + " 起";
          SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
          ssb.setSpan(new AbsoluteSizeSpan(9, true), priceStr.length() - 2, priceStr.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          mTvGrayClothPriceFrom.setText(ssb);
        }

      }
    } else {
      mTvGrayClothPriceFrom.setVisibility(View.GONE);
      mTvGrayClothPrice.setVisibility(View.VISIBLE);
      String clothPrice = getResources().getString(
        R.string.price_format_kg,
        PriceUtils.getFormatPriceWithPrefix(item.getPub_cloth_price()));
      mTvGrayClothPrice.setText(clothPrice);
    }
    mTvGrayClothPrice.setVisibility(View.GONE);
    mTvGrayClothPriceFrom.setVisibility(View.GONE);
    mTvGrayClothPriceRange.setVisibility(View.GONE);
  }

  /**
   * True as soon as one range is flagged to show. An empty list gives false, which sends callers
   * to the single-price fallback.
   */
  private boolean hasShowStep(List<PriceRange> clothPriceSteps) {
    for (PriceRange range : clothPriceSteps) {
      if (range.isShow()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps only one tip image: the old view is removed before a 60 dp square is added at the root's
   * center. It stays invisible until startShowTip. The first media's compressed URL is loaded, or
   * the default image when there is no media.
   */
  private void loadTipImage(Product product) {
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
    int width = (int) TDevice.dpToPixel(60);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    mRoot.addView(mTipImage, lp);
    mTipImage.setVisibility(View.INVISIBLE);
    if (product.getMedias() != null && product.getMedias().size() > 0) {
      TLog.error(TAG, "has image load");
      ImageDisplay.display(mTipImage, product.getMedias().get(0).getCompress_file_url(), false,
          true, R.drawable.ic_default_circle_image);
    } else {
      TLog.error(TAG, "no p image");
      ImageDisplay.display(mTipImage, null, false, true,
          R.drawable.ic_default_circle_image);
    }
  }

  /**
   * Drops results for any page other than mCurrentPage. A page one below the last is prepended and
   * the index is shifted by its size: showing index 0, a prepended page of 20 rows moves the index
   * to 20, so the same product stays on screen. A page one above is appended, and any other page
   * replaces the list and resets to index 0.
   */
  @Override public void executeOnLoadData(int page, IPagerResult items, boolean isCache) {
    TLog.error(TAG, "load data:" + mCurrentPage + " last:" + mLastPageIndex);
    if (page != mCurrentPage) {
      return;
    }
    int currentIndex = mRecyclerView.getCurrentItem();
    if (mCurrentPage == mLastPageIndex - 1) {
      mAdapter.addPre(items.getLoadItems());
      currentIndex += items.getLoadItems().size();
    } else if (mCurrentPage == mLastPageIndex + 1) {
      mAdapter.addAll(items.getLoadItems());
    } else {
      mAdapter.clear();
      mAdapter.addAll(items.getLoadItems());
      currentIndex = 0;
    }
    mAdapter.notifyDataSetChanged();

    // The landing jump happens once. If mInitId is not in the list, the init product is prepended
    // when its id matches, and index 0 is selected either way.
    if (!locateToInit && !TextUtils.isEmpty(mInitId) && mAdapter.getCount() > 0) {
      int index = mAdapter.getPosition(mInitId);
      // 未找到对应的ID号。
      if (index < 0) {
        if (mInitProduct != null && mInitId.equals(mInitProduct.getId())) {
          mAdapter.addPreItem(mInitProduct);
          mAdapter.notifyDataSetChanged();
        }
        index = 0;
      }
      locateToInit = true;
      mRecyclerView.setCurrentItem(index, false);
    } else {
      mRecyclerView.setCurrentItem(currentIndex, false);
    }
    // Called directly because setCurrentItem to the index already showing may not fire the page
    // listener, and the panel still has to render for the first load.
    onPageSelected(mRecyclerView.getCurrentItem());
  }

  /**
   * Set after the first landing jump so that later pages keep the user's position and do not jump
   * back to mInitId.
   */
  private boolean locateToInit;

  /**
   * Stale pages are ignored. The message prefers the no-internet text when offline and the
   * server-error text when the message is empty. An empty adapter shows the full error view;
   * otherwise a toast keeps the loaded products visible.
   */
  @Override public void executeOnLoadError(String msg, int code, int page, boolean cache) {
    if (page != mCurrentPage) {
      return;
    }
    if (!TDevice.hasInternet()) {
      msg = getResources().getString(com.obnorel.android.base.R.string.tip_no_internet);
    } else if (TextUtils.isEmpty(msg)) {
      msg = getResources().getString(com.obnorel.android.base.R.string.tip_server_error);
    }

    if (page == mCurrentPage) {
      if (mAdapter.getCount() <= 0) {
        showError(msg, code);
      } else {
        Application.showToastShort(msg);
      }
    } else {
      Application.showToastShort(msg);
    }
  }

  /**
   * Only the finish of the current page returns mState to idle and stops the spinner, which lets
   * the next pull start.
   */
  @Override public void executeOnLoadFinish(int page) {
    if (page != mCurrentPage) {
      return;
    }
    mState = STATE_NONE;
    mRefreshView.refreshComplete();
  }

  @Override public void executeOnLoadFinish() {
    super.executeOnLoadFinish();
    mRefreshView.refreshComplete();
  }

  /**
   * Retry from the error view reloads the same page with the cache flag set, marking the state as
   * refreshing until the finish callback arrives.
   */
  @Override public void onClickLECRefresh() {
    mState = STATE_REFRESH;
    requestData(mCurrentPage, true, false);
  }

  /**
   * Hides the panel and action bar while loading, so no half-rendered product data is shown, and
   * showContent restores both.
   */
  @Override public void showLoading() {
    super.showLoading();
    bottomContent.setVisibility(View.GONE);
    optBar.setVisibility(View.GONE);
  }

  @Override public void showContent() {
    super.showContent();
    bottomContent.setVisibility(View.VISIBLE);
    optBar.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the request for the current source and reshapes every response into the common list
   * response. For non-deep sources with a landing id it skips the network and returns one row that
   * holds only that id, built on a new thread. onPageSelected then fetches that product's full
   * detail.
   */
  @Override
  public Observable<GetBaseListResultClientResponse<GetBaseListResult<Product>>>
  getRequestObservable(final ApiService apiStores, int currentPage, int pageSize) {

    if (source != SOURCE_DEEP_SEARCH && source != SOURCE_SINGLE_DEEP && !TextUtils.isEmpty(mInitId)) {
      return Observable.just(mInitId).subscribeOn(Schedulers.newThread())
          .map(new Func1<String, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
            @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(String s) {
              GetBaseListResultClientResponse<GetBaseListResult<Product>> response = new GetBaseListResultClientResponse<>();
              response.setIs_ok(true);
              response.setTimestamp(System.currentTimeMillis());
              response.setError("");
              response.setError_code(0);
              GetBaseListResult<Product> result = new GetBaseListResult<>();
              List<Product> list = new ArrayList<>();
              Product item = new Product();
              item.setId(mInitId);
              list.add(item);
              result.setRows(list);
              response.setData(result);
              return response;
            }
          });
    } else {
      switch (source) {
        case SOURCE_PLIST:
          // Turns the extra filters into request parameters. A multi-select param joins its
          // selected entries with commas, using ids unless param_value is "value": selected ids 3
          // and 7 give "3,7". A single-select param sends its selected id or value and is left out
          // when nothing is selected.
          Map<String, String> map = new HashMap<>();
          if (mMoreParam != null && mMoreParam.size() > 0) {

            for (FilterParam param : mMoreParam) {
              if (param.isMulti()) {
                StringBuffer stringBuffer = new StringBuffer();

                Iterator<FilterValue> iterator = param.getList().iterator();
                while (iterator.hasNext()) {
                  FilterValue value = iterator.next();
                  if (value.isSelected()) {
                    if (stringBuffer.length() > 0) {
                      stringBuffer.append(",");
                    }
                    if (!"value".equals(param.getParam_value())) {
                      stringBuffer.append(value.getId());
                    } else {
                      stringBuffer.append(value.getValue());
                    }
                  }
                }
                map.put(param.getParam_name(), stringBuffer.toString());
              } else {
                FilterValue param_value = param.getSingleValue();
                if (param_value != null) {
                  map.put(param.getParam_name(), (!"value".equals(param.getParam_value()) ?
                      param_value.getId() : param_value.getValue()) + "");
                }
              }
            }
          }

          // Unset filters (0 or an empty color) are sent as empty strings, not left out.
          String stage = this.stage > 0 ? this.stage + "" : "";
          String category = this.category > 0 ? this.category + "" : "";
          String inventoryType = this.inventoryType > 0 ? this.inventoryType + "" : "";
          String tech = this.tech > 0 ? this.tech + "" : "";
          String orderK = getOrder();
          String color = TextUtils.isEmpty(this.color_2) ? "" : this.color_2;
          // The launcher's secret code is inverted for the API: 1 sends "0", any other positive
          // value sends "1", and 0 sends "".
          String secret = this.secret > 0 ? (this.secret == 1 ? "0" : "1") : "";
          return apiStores.getProductListPager(map, stage, category, inventoryType, tech, "",
              orderK, color, secret, currentPage, pageSize);
        case SOURCE_DAILY_PLIST:
          return apiStores.getDailyProducts(currentPage, pageSize);
        // Promotions are not paged: the same list returns for any page. Each promotion becomes a
        // Product with only id, code and medias, and the rest comes from requestDetail when
        // selected. A failed or empty response becomes an empty row list with the error fields
        // copied.
        case SOURCE_PROMOTION:
          return apiStores.getPromotionList()
              .map(new Func1<GetBaseListResultClientResponse<GetPromotionListResult>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetPromotionListResult> response) {
                  GetBaseListResultClientResponse<GetBaseListResult<Product>> res = new GetBaseListResultClientResponse<>();
                  res.setIs_ok(response.is_ok());
                  res.setTimestamp(response.get_t());
                  res.setError(response.getError());
                  res.setError_code(response.getError_code());

                  GetBaseListResult<Product> result = new GetBaseListResult<>();
                  List<Product> newItems = new ArrayList<>();

                  if (response.is_ok() && response.getData() != null) {
                    GetPromotionListResult items = response.getData();
                    if (items.getLoadItems() != null) {
                      for (Promotion item : items.getLoadItems()) {
                        Product pItem = new Product();
                        pItem.setId(item.getItem_id());
                        pItem.setObnorel_code(item.getObnorel_code());
                        pItem.setMedias(item.getMedias());
                        newItems.add(pItem);
                      }
                    }
                  }

                  result.setRows(newItems);
                  res.setData(result);

                  return res;
                }
              });
        case SOURCE_CARD:
          // Card type "0" means the daily product list; any other type goes to the home card's
          // item request, passed through unchanged.
          if ("0".equals(type_id)) {
            return apiStores.getDailyProducts(currentPage, pageSize);
          } else {
            return apiStores.getHomeMoreItems(type_id, currentPage, pageSize)
                .map(new Func1<GetBaseListResultClientResponse<GetBaseListResult<Product>>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                  @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetBaseListResult<Product>> response) {

                    return response;
                  }
                });
          }
        case SOURCE_FAVORITE:
          return apiStores.getFavoriteProducts(currentPage, pageSize);
        case SOURCE_VISIT_HISTORY:
          return apiStores.getVisitProducts(currentPage, pageSize);
        case SOURCE_SINGLE:
        case SOURCE_SINGLE_DEEP:
          // Uses the product passed in the intent. Without one, a placeholder is built from
          // mInitId, and with neither the list is empty. For SOURCE_SINGLE this branch runs only
          // when mInitId is empty, because the shortcut above catches it otherwise.
          return Observable.just(mProduct).subscribeOn(Schedulers.newThread())
              .map(new Func1<Product, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(Product product) {
                  GetBaseListResultClientResponse<GetBaseListResult<Product>> response = new GetBaseListResultClientResponse<>();
                  response.setIs_ok(true);
                  response.setTimestamp(System.currentTimeMillis());
                  response.setError("");
                  response.setError_code(0);
                  GetBaseListResult<Product> result = new GetBaseListResult<>();
                  List<Product> list = new ArrayList<>();
                  Product item = product;
                  if (item == null && !TextUtils.isEmpty(mInitId)) {
                    item = new Product();
                    item.setId(mInitId);
                  }
                  if (item != null) {
                    list.add(item);
                  }
                  result.setRows(list);
                  response.setData(result);
                  return response;
                }
              });
        case SOURCE_SEARCH:
        case SOURCE_DEEP_SEARCH:
          // Paging goes in as pi and ps. Category is added only when it is positive. Type 0 sends
          // the text as pub_code; type 1 sends the uuid when present and the picture URL
          // otherwise. Other types send no search key.
          Map<String, String> paramMaps = new HashMap<>();
          paramMaps.put("pi", "" + currentPage);
          paramMaps.put("ps", "" + pageSize);

          if (mSearchHistory.getCid() > 0) {
            paramMaps.put("category", "" + mSearchHistory.getCid());
          }
          // 类型 0 为文字搜索，1 为图片搜索
          if (mSearchHistory.getType() == 0) {
            paramMaps.put("pub_code", "" + mSearchHistory.getContent());
          } else if (mSearchHistory.getType() == 1) {
            if (!TextUtils.isEmpty(mSearchUUID)) {
              paramMaps.put("uuid", mSearchUUID);
            } else {
              paramMaps.put("url", mSearchHistory.getContent());
            }
          }
          if (source == SOURCE_SEARCH) {
            return apiStores.searchProduct(paramMaps)
                .map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<Product>>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                  @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<Product>> response) {
                    GetBaseListResultClientResponse<GetBaseListResult<Product>> res = new GetBaseListResultClientResponse<>();

                    res.setIs_ok(response.is_ok());
                    res.setTimestamp(response.getTimestamp());
                    res.setError(response.getError());
                    res.setError_code(response.getError_code());

                    GetBaseListResult<Product> result = new GetBaseListResult<>();
                    // Copies the page's rows directly and dereferences getData, so a response
                    // without data throws inside the map.
                    result.setRows(response.getData().getLoadItems());

                    res.setData(result);

                    return res;
                  }
                });
          } else {
            return apiStores.searchDeepProduct(paramMaps)
                .map(new Func1<GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>>, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                  @Override
                  public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetBaseListResultClientResponse<GetBaseListPageResult<LWProduct>> response) {
                    GetBaseListResultClientResponse<GetBaseListResult<Product>> res = new GetBaseListResultClientResponse<>();

                    res.setIs_ok(response.is_ok());
                    res.setTimestamp(response.getTimestamp());
                    res.setError(response.getError());
                    res.setError_code(response.getError_code());
                    GetBaseListResult<Product> result = new GetBaseListResult<>();
                    List<Product> list = new ArrayList<>();
                    // Deep results arrive as LWProduct and are converted row by row with
                    // toProduct; a null or empty list gives no rows.
                    List<LWProduct> lwProducts = response.getData().getLoadItems();
                    if (lwProducts != null && lwProducts.size() > 0) {
                      for (LWProduct p : lwProducts) {
                        list.add(p.toProduct());
                      }
                    }
                    result.setRows(list);
                    res.setData(result);
                    return res;
                  }
                });
          }
        case SOURCE_GUESS_LIKES:
          // The device's universal id is sent with the page. Rows are copied only when the
          // response is ok and has data, so a failure yields an empty list with the error fields
          // kept.
          return apiStores.getGuessYouLikes(UniversalID.getUniversalID(this), currentPage, pageSize)
              .map(new Func1<GetHomeResultResponse, GetBaseListResultClientResponse<GetBaseListResult<Product>>>() {
                @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> call(GetHomeResultResponse response) {
                  GetBaseListResultClientResponse<GetBaseListResult<Product>> result = new GetBaseListResultClientResponse<>();
                  result.setIs_ok(response.is_ok());
                  result.setTimestamp(response.getTimestamp());
                  result.setError(response.getError());
                  result.setError_code(response.getError_code());

                  GetBaseListResult<Product> getBaseListResult = new GetBaseListResult<>();
                  List<Product> list = new ArrayList<>();
                  if (response.isOk() && response.getData() != null) {
                    List<Product> products = response.getData().getRows();
                    if (products != null && products.size() > 0) {
                      list.addAll(products);
                    }
                  }
                  getBaseListResult.setRows(list);
                  result.setData(getBaseListResult);
                  return result;
                }
              });
        case SOURCE_DESIGNER_PLIST:
          // Ids of 0 or less are sent as null so the API receives no value for them.
          return apiStores.getProductList4Designer(mainLabelId>0?mainLabelId+"":null, labelId>0?labelId+"":null, priceId>0?priceId+"":null, currentPage, pageSize);
      }
    }
    // Reached only for a source value that none of the cases match.
    return null;
  }

  /**
   * Sort code 1 gives ascending, 2 gives descending, and any other value gives an empty order
   * string.
   */
  private String getOrder() {
    if (sort == 1) {
      return "asc";
    }
    if (sort == 2) {
      return "desc";
    }
    return "";
  }

  @Override public long getCacheExpire() {
    return 0;
  }

  @Override public String getCacheKey() {
    return null;
  }

  @Override public int getCacheType() {
    return 0;
  }

  @Override public GetBaseListResultClientResponse<GetBaseListResult<Product>> parseCacheData(
    String response) {
    return null;
  }

  @Override public IPagerResult<Product> getGenerateUIData(
    GetBaseListResultClientResponse<GetBaseListResult<Product>> result) {
    return null;
  }

  @Override protected boolean hasBackButton() {
    return true;
  }

  @Override public boolean isNeedCacheData() {
    return false;
  }

  @Override public String getListEmpty() {
    return getString(R.string.tip_empty_product_list);
  }

  private int initPageSize;

  /**
   * A page size from the launcher wins when positive; otherwise the device default applies.
   */
  @Override public int getPageSize() {
    if (initPageSize > 0) {
      return initPageSize;
    }
    return TDevice.getPageSize();
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Renders the selected product at once with whatever fields it has, then requests full detail
   * only when it is missing and the source is not deep. The reply arrives through
   * executeOnLoadFullDetail or executeOnLoadDetailHasBeenDeleted.
   */
  @Override public void onPageSelected(int position) {
    Product selectedItem = mAdapter.getItem(position);
    if (selectedItem == null) return;
    setupUI(selectedItem);

    if (!selectedItem.isLoadFullDetail()) {
      if (source != SOURCE_DEEP_SEARCH && source != SOURCE_SINGLE_DEEP) {
        presenter.requestDetail(this, selectedItem);
      }
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * On Android 10 and later the file is first copied into MediaStore. Every version then sends a
   * media scan broadcast for the file path.
   */
  @Override public void executeOnSaveImage(String path) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      saveImgToAndroidQ(path);
    }

    // 最后通知图库更新
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
  }

  /**
   * Inserts a JPEG row under the Pictures folder named after the file and streams the bytes into
   * it in 4096-byte chunks. If the insert returns no URI, no output stream opens and nothing is
   * written. Both streams are closed in finally, and IO errors are only printed.
   */
  private void saveImgToAndroidQ(String path) {
    ContentResolver resolver = getContentResolver();

    //待存入系统图库的文件
    File file = new File(path);

    //创建ContentValues对象，准备插入数据
    ContentValues values = new ContentValues();
    //添加图片描述
    values.put(MediaStore.Images.Media.DESCRIPTION, "This is an qr image");
    //添加文件名称
    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
    //设置图库文件类型
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    //添加标题
    values.put(MediaStore.Images.Media.TITLE, "Image.jpg");
    //添加图库文件存放路径
    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
    //使用ContentProvider通过URI插入文件
    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    BufferedInputStream bis = null;
    OutputStream os = null;
    try {
      //获取输入流 读取源文件路径
      bis = new BufferedInputStream(new FileInputStream(file));

      //获取输出流  写入目标文件路径
      if (uri != null) {
        os = resolver.openOutputStream(uri);
      }

      byte[] bytes = new byte[4096];
      int len;
      if (os != null) {
        while ((len = bis.read(bytes)) != -1) {
          os.write(bytes, 0, len);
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
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The icon changes only if the toggled product is still on screen. The user may have swiped
   * before the reply came.
   */
  @Override public void executeOnFavoriteChanged(Product item, boolean fav) {
    Product selectedItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (selectedItem != null && selectedItem.getId().equals(item.getId())) {
      mIvFavorite.setImageResource(fav ? R.mipmap.ic_product_favorited : R.mipmap.ic_product_favorite_normal);
    }
  }

  /**
   * Checks whether the updated product is on screen before and after the adapter update. The
   * adapter is notified only when it was showing, and setupUI runs only when it still is after the
   * notify.
   */
  @Override public void executeOnLoadFullDetail(Product item) {
    Product selectItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
    boolean needChangeUI = false;
    // 是选中条目，变更UI
    if (selectItem != null && selectItem.getId().equals(item.getId())) {
      needChangeUI = true;
    }
    mAdapter.updateProduct(item);
    if (needChangeUI) {
      mAdapter.notifyDataSetChanged();
    }
    selectItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (selectItem != null && selectItem.getId().equals(item.getId())) {
      setupUI(item);
    }
  }

  /**
   * Only the product on screen is marked off shelf; clickCart then returns early for it.
   */
  @Override public void executeOnLoadDetailHasBeenDeleted(Product item) {
    Product selectItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
    if (selectItem != null && selectItem.getId().equals(item.getId())) {
      selectItem.setIs_on_shelf(false);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * White-listed users lose the remove-watermark button. The tip is checked again because its rule
   * reads that button's visibility.
   */
  @Override public void executeOnLoadAuthInfo(IDAuthInfo item) {
    if (item != null && item.isIs_user_white()) {
      removeWaterMark.setVisibility(View.GONE);
    } else {
      removeWaterMark.setVisibility(View.VISIBLE);
    }
    checkShowWaterMarkTip();
  }

  /**
   * Second half of the share-image flow: the presenter's file is shared by its absolute path to
   * the platform chosen in handleShare.
   */
  @Override public void executeOnGetImage(File file, SHARE_MEDIA share_media) {
    ShareHelper.shareOnlyImage(this, share_media, file.getAbsolutePath());
  }

  /**
   * Plays the fly-to-cart animation, stores the new count in Application, updates the badge and
   * posts CartChangedEvent so other screens can refresh their carts.
   */
  @Override public void executeOnAddCartSuccess(AddToCartResult item) {
    startShowTip();
    Application.setCartNums(item.getCartItemNums());
    updateCartNums(item.getCartItemNums());
    EventBus.getDefault().post(new CartChangedEvent());
  }

  @Override public void executeOnLoadCartNums(int cartNums) {
    Application.setCartNums(cartNums);
    updateCartNums(cartNums);
  }

  /**
   * Counts over 99 show "99+" (120 shows "99+"), and a count of zero or less hides the badge.
   */
  private void updateCartNums(int cartNums) {
    mTvCartNum.setText(cartNums > 99 ? "99+" : "" + cartNums);
    mTvCartNum.setVisibility(cartNums > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * 滑动过程中更新底部内容高度
   * @param dragDis
   */
  @Override public void onDragView(float dragDis) {
    // The open target is the info content height plus 40 dp and 48 dp, capped at maxHeight. The
    // drag distance is added to the current height, and the result is clamped between initHeight
    // and the target. Example: height 400 px with dragDis -30 becomes 370 px.
    TLog.log(TAG, "drag view dis:" + dragDis);
    int target = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
    if (target > maxHeight) {
      target = maxHeight;
    }
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
    lp.height = (int) (lp.height + dragDis);
    if (lp.height <= initHeight) {
      lp.height = initHeight;
    }
    if (lp.height >= target) {
      lp.height = target;
    }
    bottomContent.setLayoutParams(lp);
  }

  /**
   * 拖动结束后根据位移与当前高度展开或收起底部内容
   * @param dragStartY
   * @param dragDoneY
   */
  @Override public void onDragDone(float dragStartY, float dragDoneY) {
    int target = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
    if (target > maxHeight) {
      target = maxHeight;
    }
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
    TLog.log(TAG, "drag done:" + dragStartY + " cur:" + dragDoneY + " lp.height:" + lp.height + " target:" + target + " initHeight:" + initHeight);
    ViewConfiguration configuration = ViewConfiguration.get(this);
    // A movement shorter than the double-tap slop counts as a tap. A tap on a fully open panel
    // closes it, a tap on a collapsed panel opens it, and a tap at an in-between height closes it.
    if (lp.height >= target && Math.abs((dragStartY - dragDoneY)) < configuration.getScaledDoubleTapSlop()) { //关闭。
      closeAnim(lp.height);
    } else if (lp.height <= initHeight && Math.abs((dragStartY - dragDoneY)) < configuration.getScaledDoubleTapSlop()) {
      openAnim(lp.height, target);
    } else if (Math.abs((dragStartY - dragDoneY)) < configuration.getScaledDoubleTapSlop()) {
      Log.e(TAG, "点击");
      if (lp.height >= target) {
        closeAnim(lp.height);
      } else if (lp.height <= initHeight) {
        openAnim(lp.height, target);
      } else {
        closeAnim(lp.height);
      }
    } else {
      // For a real drag, a start Y at or below the end value in screen coordinates means the
      // finger moved up, so the panel opens. Example: start 900, end 700 opens. A downward drag
      // closes it, or only resets the bar when the panel is already collapsed.
      if (dragStartY >= dragDoneY) {
        if (lp.height < target) {
          Log.e(TAG, "有效上拉");
          openAnim(lp.height, target);
        } else {
          setOpen(target);
        }
      } else if (dragStartY < dragDoneY) {
        Log.e(TAG, "有效下拉");
        if (lp.height > initHeight) {
          closeAnim(lp.height);
        } else {
          setClose();
        }
      } else {
        Log.e(TAG, "其他情况");
      }
    }
  }

  /**
   * Animates the panel height from its current value down to initHeight over 200 ms. The prices
   * are re-rendered at the end, once the height reads as collapsed. setClose runs straight away,
   * so the bar slides at the same time.
   */
  private void closeAnim(int source) {
    ValueAnimator animator = ValueAnimator.ofInt(source, initHeight);
    animator.setTarget(bottomContent);
    animator.setDuration(200L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
        rp.height = height;
        bottomContent.setLayoutParams(rp);
      }
    });
    animator.addListener(new SimpleAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        Product selectItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
        displayPriceUI(selectItem);
      }
    });
    animator.start();

    animator.start();

    setClose();
  }

  /**
   * Flips the arrows to point up, slides the action bar's bottom margin from 0 to 80 dp over 200
   * ms, and hides the more button, which setOpen shows again.
   */
  private void setClose() {
    mIvUpTip1.setImageResource(R.mipmap.ic_product_up_1);
    mIvUpTip2.setImageResource(R.mipmap.ic_product_up_2);

    ValueAnimator optAnimator = ValueAnimator.ofInt(0, (int) TDevice.dpToPixel(80));
    optAnimator.setTarget(optBar);
    optAnimator.setDuration(200L);
    optAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
        lp.bottomMargin = value;
        optBar.setLayoutParams(lp);
      }
    });
    optAnimator.start();
    mIvMore.setVisibility(View.GONE);
  }

  /**
   * Animates the panel height from source to to over 200 ms while setOpen slides the bar back down
   * in parallel.
   */
  private void openAnim(int source, int to) {
    ValueAnimator animator = ValueAnimator.ofInt(source, to);
    animator.setTarget(bottomContent);
    animator.setDuration(200L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bottomContent.getLayoutParams();
        rp.height = height;
        bottomContent.setLayoutParams(rp);
      }
    });
    animator.addListener(new SimpleAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
    animator.start();

    setOpen(to);
  }

  /**
   * Flips the arrows down and, if the bar's margin is already 0 or less, stops there, skipping the
   * price re-render and the more button. Otherwise it slides the margin from 80 dp to 0. The price
   * table is re-rendered 100 ms later, once the height reads as expanded.
   */
  private void setOpen(final int to) {
    mIvUpTip1.setImageResource(R.mipmap.ic_product_down_1);
    mIvUpTip2.setImageResource(R.mipmap.ic_product_down_2);

    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
    if (lp.bottomMargin <= 0) {
      return;
    }

    ValueAnimator optAnimator = ValueAnimator.ofInt((int) TDevice.dpToPixel(80), 0);
    optAnimator.setTarget(optBar);
    optAnimator.setDuration(200L);
    optAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optBar.getLayoutParams();
        lp.bottomMargin = value;
        optBar.setLayoutParams(lp);
      }
    });
    optAnimator.addListener(new SimpleAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 重新计算目标高度，需要时继续展开
        int target = (int) (infoContent.getHeight() + TDevice.dpToPixel(40) + TDevice.dpToPixel(48));
        if (target > maxHeight) {
          target = maxHeight;
        }
        if (target > to) {
          openAnim(to, target);
        }
      }
    });
    optAnimator.start();
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        Product selectItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
        displayPriceUI(selectItem);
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
   * 初始化属性动画
   */
  private void initAnimators() {
    // Slide animators for the action bar, panel and bar, each 200 ms except the bar's 300 ms show.
    // Each hide animator sets its view to GONE when it ends, so a show animator must also make its
    // view visible again.
    lyABAnimatorHide = ObjectAnimator.ofFloat(lyActionBar, View.TRANSLATION_Y, 0, -TDevice.dpToPixel(100));
    lyABAnimatorHide.setDuration(200);
    lyABAnimatorHide.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        lyActionBar.setVisibility(View.GONE);
      }
    });
    lyABAnimatorShow = ObjectAnimator.ofFloat(lyActionBar, View.TRANSLATION_Y,
      -TDevice.dpToPixel(100), 0);
    lyABAnimatorShow.setDuration(200);

    bottomContentHide = ObjectAnimator.ofFloat(bottomContent, View.TRANSLATION_Y, 0, TDevice.dpToPixel(200));
    bottomContentHide.setDuration(200);
    bottomContentHide.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        bottomContent.setVisibility(View.GONE);
      }
    });
    bottomContentShow = ObjectAnimator.ofFloat(bottomContent, View.TRANSLATION_Y, TDevice.dpToPixel(200), 0);
    bottomContentShow.setDuration(200);

    lyOptsBarHide = ObjectAnimator.ofFloat(optBar, View.TRANSLATION_Y, 0, TDevice.dpToPixel(200));
    lyOptsBarHide.setDuration(200);
    lyOptsBarHide.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        optBar.setVisibility(View.GONE);
      }
    });
    lyOptsBarShow = ObjectAnimator.ofFloat(optBar, View.TRANSLATION_Y, TDevice.dpToPixel(200), 0);
    lyOptsBarShow.setDuration(300);
  }

  /**
   * Empty subclass used as the base for the anonymous animation listeners, so each overrides only
   * the callbacks it needs.
   */
  class SimpleAnimatorListener extends AnimatorListenerAdapter {

  }

  View svContent;
  ImageView mIvSave;
  private View mIvCart;
  private TextView mTvCartNum;

  View mIvMore, mIvLeiwei;

  View mServiceTip;
  View mWatermarkTip;

  DragCallbackView mDragView;
  View bottomContent;

  View infoContent;
  ImageView mIvUpTip1, mIvUpTip2;

  ImageView mIvOptCart;

  /**
   * Previews only the first media of the tapped product, anchored on the tapped view; a product
   * without media does nothing.
   */
  @Override public void onProductTap(View v, Product item) {
    List<Media> medias = item != null ? item.getMedias() : null;
    if (medias != null && medias.size() > 0) {
      ArrayList<Media> newMedias = new ArrayList<>();
      newMedias.add(medias.get(0));
      ImagePreviewDialog dialog = new ImagePreviewDialog(this, v, newMedias, 0);
      dialog.show();
    }
  }

  ImageView mTipImage;

  /**
   * Needs the image built by loadTipImage. It pulses the image from scale 1 to 1.4 and back over
   * 600 ms, then hands off to startTipGo.
   */
  private void startShowTip() {
    if (mTipImage == null) {
      return;
    }
    mTipImage.clearAnimation();
    mTipImage.setVisibility(View.VISIBLE);
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(mTipImage, "scaleX", 1.0f, 1.4f, 1.0f);
    animatorX.setDuration(600);
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(mTipImage, "scaleY", 1.0f, 1.4f, 1.0f);
    animatorY.setDuration(600);
    animatorSet.play(animatorX).with(animatorY);
    animatorSet.start();
    animatorSet.addListener(new SimpleAnimatorListener() {

      @Override public void onAnimationEnd(Animator animation) {
        startTipGo();
      }
    });
  }

  /**
   * Moves the image by the gap between its window position and the cart icon's, shrinks it to 0.3
   * and fades it to 0.6 over 500 ms. At the end it resets every property and rebuilds the image
   * for the current product, ready for the next add.
   */
  private void startTipGo() {
    int[] cartLocation = new int[2];
    mIvCart.getLocationInWindow(cartLocation);
    int[] tipLocation = new int[2];
    mTipImage.getLocationInWindow(tipLocation);
    mTipImage.clearAnimation();
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(mTipImage, "translationX", 0, cartLocation[0] - tipLocation[0]);
    animatorX.setDuration(500);
    animatorX.setInterpolator(new AccelerateInterpolator());//加速器
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(mTipImage, "translationY", 0, cartLocation[1] - tipLocation[1]);
    animatorY.setDuration(500);
    animatorY.setInterpolator(new LinearInterpolator());
    ObjectAnimator animatorSX = ObjectAnimator.ofFloat(mTipImage, "scaleX", 1.0f, 0.3f);
    animatorSX.setDuration(500);
    ObjectAnimator animatorSY = ObjectAnimator.ofFloat(mTipImage, "scaleY", 1.0f, 0.3f);
    animatorSY.setDuration(500);
    ObjectAnimator animatorA = ObjectAnimator.ofFloat(mTipImage, "alpha", 1.0f, 0.6f);
    animatorA.setDuration(500);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(animatorX)
        .with(animatorY)
        .with(animatorSX)
        .with(animatorSY)
        .with(animatorA);
    animatorSet.start();

    animatorSet.addListener(new SimpleAnimatorListener() {

      @Override public void onAnimationEnd(Animator animation) {
        mTipImage.setTranslationX(0);
        mTipImage.setTranslationY(0);
        mTipImage.setScaleX(1.0f);
        mTipImage.setScaleY(1.0f);
        mTipImage.setAlpha(1);
        mTipImage.setVisibility(View.INVISIBLE);
        Product selectedItem = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (selectedItem != null) {
          loadTipImage(selectedItem);
        }
      }
    });
  }

  /**
   * Forwards activity results to UMShareAPI so the share SDK gets the callbacks from the platforms
   * it launched.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 0x01;

  /**
   * On a granted storage permission the save that clickSave could not finish is repeated for the
   * current product. The banner hides whether or not it was granted.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        //权限申请
        Product product = mAdapter.getItem(mRecyclerView.getCurrentItem());
        if (product != null && product.getMedias() != null && product.getMedias().size() > 0) {
          presenter.requestSaveImage(product);
        }
      }
      lyPermissionInfo.setVisibility(View.GONE);
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private static final int REQUEST_CODE_CART = 1;
}
