/*
 * Shows one product's detail screen, seeded either by a Parcelable Product passed in the launch
 * intent or by an id string that the presenter uses to fetch the product. When a product object
 * arrives it is drawn at once through executeOnLoadDetail, and the presenter's later result
 * redraws the same views through that method again. Scrolling the page fades in the status-bar
 * backdrop, toolbar background and title while cross-fading the two back icons. The service,
 * favorite and buy actions each require a signed-in user and a product already held by the
 * presenter; buying goes through ProductBuyDialog and then to the settlement screen.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.load.engine.GlideException;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.activity.view.ProductBuyDialog;
import com.obnorel.android.base.Constants;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.image.GlideImageLoader;
import com.obnorel.android.image.progress.OnGlideImageViewListener;
import com.obnorel.android.model.Inventory;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Order;
import com.obnorel.android.model.Product;
import com.obnorel.android.mvp.product.ProductDetailPresenter;
import com.obnorel.android.mvp.product.ProductDetailPresenterImpl;
import com.obnorel.android.mvp.product.ProductDetailView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.MathUtils;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.utils.Utils;
import com.obnorel.android.widget.ObservableScrollView;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;

/**
 * Acts as the ProductDetailView the presenter reports back to, and listens to its own scroll view
 * to drive the toolbar fade.
 */
public class ProductDetailActivity extends MBaseActivity<ProductDetailView, ProductDetailPresenter> implements ProductDetailView, ObservableScrollView.OnScrollChangeListenerV2 {

    /**
     * Only one of these two extras is written per launch: KEY_ID carries a bare id, KEY_DATA a
     * whole Parcelable Product that can be drawn before any request returns.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_DATA = "key_data";

    private GlideImageLoader loader;

    /**
     * These three come from the custom toolbar layout and are assigned in initActionBar, so
     * updateStatusBarAndToolBar checks each for null before touching it.
     */
    private View toolbarBg;
    private View mIvBack;
    private View mIvBack2;

    View statusView;
    ObservableScrollView mSvRoot;
    TextView mTvTitle;
    TextView mTvInventoryCloth;
    TextView mTvInventoryProduct;
    TextView mTvInventoryType;
    TextView mTvGrayClothPrice;
    TextView mTvProductPrice;
    TextView mTvWidth;
    TextView mTvHeight;
    TextView mTvElastic;
    TextView mTvWeight;
    TextView mTvIngredient;
    TextView mTvCodeRate;
    TextView mTvEyelashLength;
    TextView mTvRemark;
    ImageView mIvPreview;
    CircleProgressView progress;
    TextView mTvFavorite;
    TextView mBtnBuyGrayCloth;
    TextView mBtnBuyFinishedProduct;

    /**
     * Whether this is null also picks the flag that requestData hands to presenter.requestDetail.
     */
    private Product preData; // 页面传入的商品数据，先行显示

    /**
     * Launches with a full product, so the screen fills in without waiting for a request.
     */
    public static void showProduct(Context context, Product product) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_DATA, product);
        context.startActivity(intent);
    }

    /**
     * Launches with only an id; the detail views stay unfilled until the presenter delivers the
     * product.
     */
    public static void showProduct(Context context, String eid) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_ID, eid);
        context.startActivity(intent);
    }

    /**
     * Started from the fragment, so the result comes back to that fragment rather than to its host
     * activity.
     */
    public static void showProduct(Fragment context, String eid, int requestCode) {
        Intent intent = new Intent(context.getContext(), ProductDetailActivity.class);
        intent.putExtra(KEY_ID, eid);
        context.startActivityForResult(intent, requestCode);
    }

    public static void showProduct(Fragment context, Product product, int requestCode) {
        Intent intent = new Intent(context.getContext(), ProductDetailActivity.class);
        intent.putExtra(KEY_DATA, product);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment variant, but the result returns to the given activity.
     */
    public static void showProduct(Activity context, String eid, int requestCode) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_ID, eid);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_product_detail;
    }

    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        toolbarBg = actionBar.findViewById(R.id.toolbar_bg_view);
        mIvBack = actionBar.findViewById(R.id.iv_back);
        mIvBack2 = actionBar.findViewById(R.id.iv_back_2);
        mIvBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        this.statusView = findViewById(R.id.status);
        this.mIvPreview = findViewById(R.id.iv_preview);
        this.mSvRoot = findViewById(R.id.sv_root);
        this.mTvTitle = findViewById(R.id.tv_title);
        this.mTvGrayClothPrice = findViewById(R.id.tv_gray_cloth_price);
        this.mTvInventoryType = findViewById(R.id.tv_inventory_type);
        this.mTvProductPrice = findViewById(R.id.tv_product_price);
        this.mTvInventoryProduct = findViewById(R.id.tv_inventory_product);
        this.mTvInventoryCloth = findViewById(R.id.tv_inventory_cloth);
        this.mTvWidth = findViewById(R.id.tv_width);
        this.mTvHeight = findViewById(R.id.tv_height);
        this.mTvElastic = findViewById(R.id.tv_elastic);
        this.mTvWeight = findViewById(R.id.tv_weight);
        this.mTvIngredient = findViewById(R.id.tv_ingredient);
        this.mTvCodeRate = findViewById(R.id.tv_code_rate);
        this.mTvEyelashLength = findViewById(R.id.tv_eyelash_length);
        this.mTvRemark = findViewById(R.id.tv_remark);
        this.mTvFavorite = findViewById(R.id.tv_favorite);
        this.mBtnBuyGrayCloth = findViewById(R.id.tv_buy_gray_cloth);
        this.mBtnBuyFinishedProduct = findViewById(R.id.tv_buy_finished_product);
        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickService();
            }
        });
        findViewById(R.id.tv_buy_finished_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuyFinishedProduct();
            }
        });
        findViewById(R.id.tv_buy_gray_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBuyGrayCloth();
            }
        });
        findViewById(R.id.tv_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavorite();
            }
        });
        findViewById(R.id.iv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPreview();
            }
        });

        this.progress = findViewById(R.id.progress);

        // 如果传递过来商品数据，先直接显示
        preData = getIntent().getParcelableExtra(KEY_DATA);
        if (preData == null) {
            presenter.init(getIntent().getStringExtra(KEY_ID));
        } else {
            // The presenter is given the id before the passed-in product is drawn, so
            // presenter.getProduct()-based actions depend on what the presenter holds, not on
            // preData.
            presenter.init(preData.getId());
            executeOnLoadDetail(preData);
        }

        mSvRoot.setOnScrollChangedListener(this);
        // Layout is drawn behind a transparent status bar; statusView, sized below to the
        // status-bar height, becomes the backdrop that the scroll fade makes opaque.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatusBarHeight()));
        // Makes the preview image square: its height is set to the screen width, e.g. 1080 px wide
        // gives a 1080 px tall header.
        mIvPreview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TDevice.getScreenWidth()));

        // Starts fully transparent with an empty title, matching scroll offset 0.
        updateStatusBarAndToolBar(0);

        // This runs after any pre-display above, so the buy buttons stay grey and disabled until
        // the next executeOnLoadDetail call sets them again; their text is left as it was.
        resetButtonState();
        refresh(true);
    }

    @Override
    protected void requestData(int page, boolean clean, boolean refreshHeader) {
        super.requestData(page, clean, refreshHeader);
        presenter.requestDetail(this, preData == null);
    }

    @Override
    public ProductDetailPresenter createPresenter() {
        return new ProductDetailPresenterImpl();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateStatusBarAndToolBar(scrollY);
    }

    /**
     * Fade ratio is the scroll offset over a third of the screen height, clamped to 0..1. With a
     * 1920 px screen the divisor is 640, so scrollY 320 gives 0.5 and anything from 640 up gives
     * 1; a negative overscroll clamps to 0. The title appears only at full opacity, and iv_back_2
     * fades out exactly as iv_back fades in.
     */
    private void updateStatusBarAndToolBar(int scrollY) {
        float alpha = scrollY * 1.0f / (TDevice.getScreenHeight() / 3f);
        if (alpha >= 1)
            alpha = 1;
        if (alpha <= 0)
            alpha = 0;
        statusView.setAlpha(alpha);
        if (toolbarBg != null)
            toolbarBg.setAlpha(alpha);
        if (alpha >= 1) {
            setActionBarTitle(R.string.action_title_product_detail);
        } else {
            setActionBarTitle("");
        }

        if (mIvBack2 != null) {
            mIvBack2.setAlpha(1.0f - alpha);
        }

        if (mIvBack != null) {
            mIvBack.setAlpha(alpha);
        }
    }

    /**
     * Unsigned users are sent to sign-in first; with no loaded product nothing happens. If
     * Utils.openWXProgram returns false, the product's kefu URL is opened in ChatWebViewActivity
     * instead.
     */
    void clickService() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (presenter.getProduct() == null) return;

        if (!Utils.openWXProgram(this)) {
            ChatWebViewActivity.goWebView(this, presenter.getProduct().getKefuUrl());
        }
    }

    /**
     * Needs sign-in and a loaded product; if is_stage_product is false only a toast is shown and
     * no dialog opens.
     */
    void clickBuyFinishedProduct() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (presenter.getProduct() == null) return;

        if (!presenter.getProduct().is_stage_product()) {
            Application.showToastShort(getString(R.string.tip_limit_buy_product));
            return;
        }

        // 2: 购买成品
        ProductBuyDialog dialog = new ProductBuyDialog(this, presenter.getProduct(), ProductBuyDialog.TYPE_CHENG_PIN);
        dialog.setCallback(new ProductBuyDialog.IProductBuyCallback() {
            @Override
            public void onClickBuy(int buyType, float quantity, int stageOption) {
                // The dialog's float quantity is cast to int, so a fractional amount is truncated,
                // e.g. 2.7 becomes 2.
                SettlementCenterActivity.goSettlementCenter(ProductDetailActivity.this, presenter.getProduct(), buyType, (int) quantity, stageOption);
            }
        });
        dialog.show();
    }

    /**
     * Mirrors clickBuyFinishedProduct but is gated by is_stage_cloth and opens the dialog in
     * TYPE_PEI_BU mode.
     */
    void clickBuyGrayCloth() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (presenter.getProduct() == null) return;

        if (!presenter.getProduct().is_stage_cloth()) {
            Application.showToastShort(getString(R.string.tip_limit_buy_cloth));
            return;
        }

        // 1: 购买坯布
        ProductBuyDialog dialog = new ProductBuyDialog(this, presenter.getProduct(), ProductBuyDialog.TYPE_PEI_BU);
        dialog.setCallback(new ProductBuyDialog.IProductBuyCallback() {
            @Override
            public void onClickBuy(int buyType, float quantity, int stageOption) {
                // Same truncation of the quantity to int as in the finished-product path.
                SettlementCenterActivity.goSettlementCenter(ProductDetailActivity.this, presenter.getProduct(), buyType, (int) quantity, stageOption);
            }
        });
        dialog.show();
    }

    /**
     * Only asks the presenter to flip the favorite state; the icon changes later, when
     * executeOnFavoriteChanged is called back.
     */
    void clickFavorite() {
        if (!Application.hasAccessToken()) {
            ActivityHelper.goSignIn(this, -1);
            return;
        }
        if (presenter.getProduct() == null) return;

        presenter.requestFavoriteOrNot();
    }

    @Override
    public void executeOnCreateOrderSuccess(Order order) {

    }

    @Override
    public void executeOnLoadDetail(Product product) {
        // Only the first media item feeds the header; with no media the previous image is left
        // untouched.
        if (product.getMedias() != null && product.getMedias().size() > 0) {
            String smallUrl = product.getMedias().get(0).getCompress_file_url();
            String bigUrl = product.getMedias().get(0).getFile_url();
            // In big-screen mode both URLs are switched from https to http and the thumbnail's
            // width-300 resize parameter is rewritten to width 100.
            if (Constants.isBigScreenMode()) {
                smallUrl = smallUrl.replace("https://", "http://").replace("?x-oss-process=image/resize,w_300", "?x-oss-process=image/resize,w_100");
                bigUrl = bigUrl.replace("https://", "http://");
                // A resize parameter is added only when the big URL has none and the image is
                // wider than the screen: a 2000 px wide image on a 1080 px screen gets
                // "?x-oss-process=image/resize,w_1080" appended, while a 900 px image is left as
                // is.
                if (!bigUrl.contains("?x-oss-process=image/")) {
                    int width = com.ashokvarma.bottomnavigation.utils.Utils.getScreenWidth(this);
                    if (width > 0 && product.getMedias().get(0).getWidth() > width) {
                        bigUrl += "?x-oss-process=image/resize,w_" + width;
                    }
                }
            }
            // The small URL is shown first and the big one loads over it; the circular progress
            // view tracks the percentage and is hidden once loading reports done.
            ImageDisplay.display(mIvPreview, smallUrl, bigUrl, new OnGlideImageViewListener() {
                @Override
                public void onProgress(int percent, boolean isDone, GlideException exception) {
                    progress.setValue(percent);
                    progress.setVisibility(isDone ? View.GONE : View.VISIBLE);
                }
            });
        }
        mTvTitle.setText(product.getObnorel_code());
        mTvCodeRate.setText(getResources().getString(R.string.code_rate_format, product.getPri_code_rate()));
        mTvElastic.setText(getResources().getString(R.string.elastic_format, product.getPub_elastic()));
        mTvEyelashLength.setText(getResources().getString(R.string.eyelash_length_format, product.getPub_eyelash_length()));
        mTvProductPrice.setText(PriceDisplayUtils.displayAreaPrice(mTvProductPrice.getContext(), product.getCategory(), product));
        mTvHeight.setText(getResources().getString(R.string.height_format, product.getPub_height()));
        mTvIngredient.setText(getResources().getString(R.string.ingredient_format, product.getPub_ingredient()));

        Inventory cloth = product.getInventory_cloth();
        // Cloth stock shows in kilograms and is hidden when missing or not above zero, e.g. 0 kg
        // hides the line.
        if (cloth != null) {
            mTvInventoryCloth.setText(getResources().getString(R.string.inventory_cloth_format_kg, MathUtils.formatInventory(cloth.getPre_inventory_kg())));
            mTvInventoryCloth.setVisibility(cloth.getPre_inventory_kg() <= 0 ? View.GONE : View.VISIBLE);
        } else {
            mTvInventoryCloth.setVisibility(View.GONE);
        }
        Inventory finished = product.getInventory_product();
        // Finished-goods stock follows the same rule but in yards.
        if (finished != null) {
            mTvInventoryProduct.setText(getResources().getString(R.string.inventory_product_format_yard, MathUtils.formatInventory(finished.getPre_inventory_yard())));
            mTvInventoryProduct.setVisibility(finished.getPre_inventory_yard() <= 0 ? View.GONE : View.VISIBLE);
        } else {
            mTvInventoryProduct.setVisibility(View.GONE);
        }
        // The tag is hidden when the type string is empty. Its colour comes from comparing that
        // string with the localized spot and leftover labels: spot gives green, leftover blue,
        // anything else red.
        mTvInventoryType.setText(product.getPub_inventory_type_string());
        mTvInventoryType.setVisibility(TextUtils.isEmpty(product.getPub_inventory_type_string()) ? View.GONE : View.VISIBLE);
        if (mTvInventoryType.getResources().getString(R.string.type_product_spot).equals(product.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_green_bg);
        } else if (mTvInventoryType.getResources().getString(R.string.type_product_leftover).equals(product.getPub_inventory_type_string())) {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_blue_bg);
        } else {
            mTvInventoryType.setBackgroundResource(R.drawable.tag_red_bg);
        }
        mTvGrayClothPrice.setText(getString(R.string.gray_cloth_price_format_v2, PriceUtils.getFormatPriceWithPrefix(product.getPub_cloth_price())));
        mTvRemark.setText(getResources().getString(R.string.remark_format, product.getLace_remark()));
        mTvWidth.setText(getResources().getString(R.string.width_format, product.getPub_width()));
        mTvWeight.setText(getResources().getString(R.string.weight_format, product.getPri_weight()));

        mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(0,
                product.is_fav() ? R.mipmap.ic_detail_favorited : R.mipmap.ic_detail_favorite,
                0, 0);

        // Both buttons are made visible first, so that a previous off-shelf state, which hid the
        // cloth button, does not carry over into this product.
        mBtnBuyGrayCloth.setVisibility(View.VISIBLE);
        mBtnBuyFinishedProduct.setVisibility(View.VISIBLE);
        // A positive cloth price enables both purchases. Otherwise cloth shows as sold out and the
        // finished button depends on the yard price string.
        if (product.getPub_cloth_price() > 0) {
            mBtnBuyGrayCloth.setBackgroundResource(R.drawable.btn_yellow_selector);
            mBtnBuyGrayCloth.setTextColor(getResources().getColor(R.color.white));
            mBtnBuyGrayCloth.setText(R.string.buy_cloth);
            mBtnBuyGrayCloth.setEnabled(true);

            mBtnBuyFinishedProduct.setBackgroundResource(R.drawable.btn_main_selector);
            mBtnBuyFinishedProduct.setTextColor(getResources().getColor(R.color.white));
            mBtnBuyFinishedProduct.setText(R.string.buy_product);
            mBtnBuyFinishedProduct.setEnabled(true);
        } else {
            mBtnBuyGrayCloth.setBackgroundResource(R.color.light_gray);
            mBtnBuyGrayCloth.setTextColor(getResources().getColor(R.color.text_dark));
            mBtnBuyGrayCloth.setText(R.string.soldout);
            mBtnBuyGrayCloth.setEnabled(false);

            // The yard price is a string parsed here; text that is not a number makes
            // Float.parseFloat throw NumberFormatException, and a null throws
            // NullPointerException.
            if (Float.parseFloat(product.getPub_product_price_yard()) > 0) {
                mBtnBuyFinishedProduct.setBackgroundResource(R.drawable.btn_main_selector);
                mBtnBuyFinishedProduct.setTextColor(getResources().getColor(R.color.white));
                mBtnBuyFinishedProduct.setText(R.string.buy_product);
                mBtnBuyFinishedProduct.setEnabled(true);
            } else {
                mBtnBuyFinishedProduct.setBackgroundResource(R.color.light_gray);
                mBtnBuyFinishedProduct.setTextColor(getResources().getColor(R.color.text_dark));
                mBtnBuyFinishedProduct.setText(R.string.soldout);
                mBtnBuyFinishedProduct.setEnabled(false);
            }
        }

        // Off-shelf overrides every case above: the cloth button is hidden and the finished button
        // becomes a disabled grey "unshelve" label.
        if (!product.isIs_on_shelf()) {
            mBtnBuyGrayCloth.setVisibility(View.GONE);
            mBtnBuyFinishedProduct.setVisibility(View.VISIBLE);
            mBtnBuyFinishedProduct.setBackgroundResource(R.color.light_gray);
            mBtnBuyFinishedProduct.setTextColor(getResources().getColor(R.color.text_dark));
            mBtnBuyFinishedProduct.setText(R.string.unshelve);
            mBtnBuyFinishedProduct.setEnabled(false);
        }
    }

    /**
     * Grey, dark-text and disabled state used while no product has been applied; labels are not
     * changed.
     */
    private void resetButtonState() {
        mBtnBuyGrayCloth.setBackgroundResource(R.color.light_gray);
        mBtnBuyGrayCloth.setTextColor(getResources().getColor(R.color.text_dark));
        mBtnBuyGrayCloth.setEnabled(false);

        mBtnBuyFinishedProduct.setBackgroundResource(R.color.light_gray);
        mBtnBuyFinishedProduct.setTextColor(getResources().getColor(R.color.text_dark));
        mBtnBuyFinishedProduct.setEnabled(false);
    }

    @Override
    public void executeOnFavoriteChanged(boolean favorite) {
        mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(0,
                favorite ? R.mipmap.ic_detail_favorited : R.mipmap.ic_detail_favorite,
                0, 0);
    }

    /**
     * Needs a loaded product with a media list and opens the gallery at the first image. The list
     * is cast to ArrayList, so any other List implementation would throw ClassCastException.
     */
    void clickPreview() {
        if (presenter.getProduct() != null && presenter.getProduct().getMedias() != null) {
            new ImagePreviewDialog(this, mIvPreview, (ArrayList<Media>) presenter.getProduct().getMedias(), 0).show();
        }
    }
}
