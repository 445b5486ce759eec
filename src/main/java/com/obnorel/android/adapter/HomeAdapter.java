/*
 * Builds the home screen list, where each IndexItem in the adapter's data carries its own layout
 * type and one adapter binds banners, sayings, promotions, product cards, entry grids, guess-like
 * rows and rewards. getItemViewType reads the type from each item, createViewHolder inflates and
 * sizes the matching holder, and bindViewHolder casts both holder and item to that type and fills
 * the views, often rebuilding child views from scratch. Pixel sizes for images and entry tiles are
 * computed once in the constructor from the screen width and reused by every bind. Clicks go to
 * activity helpers, except guess-like taps, which go to the delegate; setServerTime should be
 * called before promotions are bound, since their expiry is measured against it.
 */
package com.obnorel.android.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.DailyProductListActivity;
import com.obnorel.android.activity.HomeMoreItemsActivity;
import com.obnorel.android.activity.ProductListActivity;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.activity.reward.RewardDetailActivity;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.Promotion;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.Saying;
import com.obnorel.android.model.index.BannerContainer;
import com.obnorel.android.model.index.Card;
import com.obnorel.android.model.index.Entry;
import com.obnorel.android.model.index.EntryContainer;
import com.obnorel.android.model.index.EntryContainerV2;
import com.obnorel.android.model.index.EntryContainerV3;
import com.obnorel.android.model.index.GuessLikeRow;
import com.obnorel.android.model.index.IndexItem;
import com.obnorel.android.model.index.PromotionContainer;
import com.obnorel.android.model.index.RewardBanner;
import com.obnorel.android.model.index.RewardContainer;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceDisplayUtils;
import com.obnorel.android.utils.PriceUtils;
import com.obnorel.android.widget.CountDownTimerView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;
import com.midatia.common.kit.utils.TDevice;

import java.util.List;

/**
 * 首页列表
 *
 */
public class HomeAdapter extends ListBaseAdapter<IndexItem,HomeAdapter.ViewHolder> {

    static final String TAG = "HomeAdapter";
    // 猜您喜欢尺寸
    private int guessImageSize;
    /**
     * Right margin in pixels between the large left entry tile and the tiles beside it; set from 6
     * dp in the constructor and applied in createViewHolder.
     */
    private int mEntryLeftMargin;
    /**
     * Side length in pixels of the square left tile in TYPE_ENTRY rows: a third of the width left
     * after padding and margin, but never below the 120 dp floor.
     */
    private int mEntryLeftSize;
    /**
     * Side length in pixels of each square product image in promotion and card rows: about 26.7%
     * of the width left after 36 dp, clamped to at least 100 dp.
     */
    private int mItemSize;

    /**
     * Counts the products shown in guess-like rows by adding one for each non-null left or right
     * slot; every other item kind is skipped. For rows (A, B) and (C, null) the result is 3, so it
     * differs from the number of rows whenever a row is half empty.
     */
    public int getGuessSize() {
        int guessSize = 0;
        for (IndexItem item : _data) {
            if (item instanceof GuessLikeRow) {
                GuessLikeRow row = (GuessLikeRow) item;
                if (row.getLeft() != null)
                    guessSize++;
                if (row.getRight() != null)
                    guessSize++;
            }
        }

        return guessSize;
    }

    /**
     * Android's list recycling requires getItemViewType to return values from 0 to this count
     * minus one, so every IndexItem type constant returned by getMainIndexType must stay below 10.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // An item decides its own layout type; when getItem returns null the base adapter's type
        // is used instead.
        IndexItem item = getItem(position);
        if(item != null) {
            return item.getMainIndexType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Receives guess-like taps; if it is null, those taps do nothing.
     */
    private final HomeItemOperationDelegate mDelegate;

    /**
     * Lets the hosting screen handle a tap on a guess-like product, receiving the position stored
     * in the row for that slot together with the product itself.
     */
    public interface HomeItemOperationDelegate {
        void onGuessLikeClick(int position, Product product);
    }

    /**
     * Server clock in milliseconds, compared with promotion end times; it stays 0 until
     * setServerTime is called.
     */
    private long serverTime;

    /**
     * Computes every screen-dependent size once. With a screen width of 1080 and dpToPixel giving
     * three pixels per dp, guessImageSize is (1080 - 1 - 108) / 2 = 485; the entry tile is (1080 -
     * 72 - 18) / 3 = 330, raised to the 360 floor; and the item size is 972 * 0.26666668 ≈ 259,
     * raised to the 300 floor.
     */
    public HomeAdapter(HomeItemOperationDelegate delegate) {
        mDelegate = delegate;
        // Two guess-like images share a row, so each takes half of the width left after 36 dp and
        // one pixel are removed; this becomes the image height in createViewHolder.
        guessImageSize = (int) ((TDevice.getScreenWidth() - 1 - TDevice.dpToPixel(36)) / 2);
        mEntryLeftMargin = (int) TDevice.dpToPixel(6);
        mEntryLeftSize = (int) ((TDevice.getScreenWidth() - TDevice.dpToPixel(24) - mEntryLeftMargin) / 3);
        int minimumEntrySize = (int) TDevice.dpToPixel(120);
        // Keeps the tile from shrinking below 120 dp on narrow screens.
        mEntryLeftSize = mEntryLeftSize >= minimumEntrySize ? mEntryLeftSize : minimumEntrySize;
        mItemSize = (int) ((TDevice.getScreenWidth() - TDevice.dpToPixel(36)) * 0.26666668f);
        int minimumItemSize = (int) TDevice.dpToPixel(100);
        // Same floor logic as the entry tile, at 100 dp.
        mItemSize = mItemSize >= minimumItemSize ? mItemSize : minimumItemSize;// 最小尺寸限制
    }

    /**
     * Fills a new or recycled holder for one item. The viewType passed in comes from
     * getItemViewType, so each case can cast both holder and item to the matching classes; a
     * mismatch between type and class would throw ClassCastException. Several cases remove and
     * recreate child views on every bind, so nothing from a previous item survives in those
     * containers.
     */
    @Override
    public void bindViewHolder(int viewType, ViewHolder holder, int position, IndexItem mIndexItem) {
        // Each case matches an IndexItem type constant; a type with no case leaves the holder as
        // it was.
        switch (viewType) {
            case IndexItem.TYPE_BANNER:
                // 首页 - banner
                BannerVH bannerVH = (BannerVH) holder;
                // The pager is rebuilt on each bind, so the old one is dropped first rather than a
                // second pager being stacked into the recycled root.
                bannerVH.root.removeAllViews();
                UltraViewPager ultraViewPager = new UltraViewPager(bannerVH.root.getContext());
                // Height keeps a 2.6666667 width-to-height ratio; at a width of 1080 it is 405
                // pixels.
                ultraViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(TDevice.getScreenWidth() / 2.6666667f)));
                bannerVH.root.addView(ultraViewPager);
                IndexBannerAdapter indexBanner = new IndexBannerAdapter(((BannerContainer) mIndexItem).getData());
                ultraViewPager.setAdapter(indexBanner);
                ultraViewPager.initIndicator();
                // Indicator dots sit 12 dp from the right and 6 dp from the bottom, spaced 6 dp
                // apart, opaque white for the current page and translucent white for the others.
                ultraViewPager.getIndicator()
                        .setMargin(0, 0, (int)TDevice.dpToPixel(12), (int)TDevice.dpToPixel(6))
                        .setIndicatorPadding((int)TDevice.dpToPixel(6))
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(Color.parseColor("#ffffff"))
                        .setNormalColor(Color.parseColor("#70ffffff"))
                        .setRadius((int)TDevice.dpToPixel(3));

                ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM|Gravity.RIGHT);
                ultraViewPager.getIndicator().build();
                // Pages loop and auto-advance every 2000 ms.
                ultraViewPager.setInfiniteLoop(true);
                ultraViewPager.setAutoScroll(2000);
                // A single page, or none, has nothing to cycle through, so auto-scroll and the
                // dots set up above are turned off again.
                if (indexBanner.getCount() <= 1) {
                    ultraViewPager.disableAutoScroll();
                    ultraViewPager.disableIndicator();
                }
                break;
            case IndexItem.TYPE_SAYING:
                // 首页 - 一言
                SayingVH sayingVH = (SayingVH) holder;
                final Saying saying = (Saying) mIndexItem;
                sayingVH.text.setText(saying.getTitle());
                sayingVH.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A saying with no URL ignores taps.
                        if (TextUtils.isEmpty(saying.getUrl())) {
                            return;
                        }
                        // Only http or https addresses open in the web view; a URL with any other
                        // scheme is ignored.
                        if (UriUtil.isNetworkUri(Uri.parse(saying.getUrl()))) {
                            SimpleWebViewActivity.goWebView(v.getContext(), saying.getUrl());
                        }
                    }
                });
                break;
            case IndexItem.TYPE_PROMOTION:
                // 首页 - 促销
                PromotionVH promotionVH = (PromotionVH) holder;
                final PromotionContainer promotionContainer = (PromotionContainer) mIndexItem;
                promotionVH.lyMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more area opens the promotion list, passing the promotion name.
                        ActivityHelper.goPromotionList(v.getContext(), promotionContainer.getData().getPromotion_name());
                    }
                });
                promotionVH.more.setText(promotionContainer.getData().getPromotion_name());
                // The timer gets the same end time and serverTime that the expiry check below
                // uses.
                promotionVH.timer.startCountDown(promotionContainer.getData().getEnd_time(), serverTime);
                // Milliseconds left before the end time by serverTime: for an end of 12:00:30 and
                // a serverTime of 12:00:00 this is 30000, so the row stays visible. If serverTime
                // was never set it is 0, and any end time after 1970 counts as still running.
                long promotionCountDown = DateUtil.stringToDate(promotionContainer.getData().getEnd_time()).getTime() - serverTime;
                // An expired promotion hides its row, removes the first promotion item from the
                // data and refreshes the list so the row is gone on the next layout.
                if(promotionCountDown <= 0) {
                    promotionVH.getRootView().setVisibility(View.GONE);
                    // If getData returns null, only the row is hidden and no refresh happens.
                    List<IndexItem> lists = getData();
                    if(lists != null) {
                        for (IndexItem item : lists) {
                            if(item.getMainIndexType() == IndexItem.TYPE_PROMOTION) {
                                // Breaking right after the removal stops the for-each loop before
                                // its iterator steps again, which would otherwise throw
                                // ConcurrentModificationException.
                                lists.remove(item);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }

                } else {
                    promotionVH.getRootView().setVisibility(View.VISIBLE);
                }
                // When the countdown ends while the row is shown, the same removal and refresh
                // run, so the promotion leaves the list without waiting for a rebind.
                promotionVH.timer.setCountDownListener(new CountDownTimerView.ICountDownTimerListener() {
                    @Override
                    public void onFinish() {
                        List<IndexItem> lists = getData();
                        if(lists != null) {
                            for (IndexItem item : lists) {
                                if(item.getMainIndexType() == IndexItem.TYPE_PROMOTION) {
                                    lists.remove(item);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                // Product tiles are rebuilt on every bind, so the old ones are cleared first.
                promotionVH.container.removeAllViews();

                List<Promotion> promotionItems = promotionContainer.getData().getPromotion_items();

                // Null entries in the promotion list are skipped without leaving a gap.
                for (int i = 0; i < promotionItems.size(); i++) {
                    if (promotionItems.get(i) != null) {
                        View view = LayoutInflater.from(promotionVH.container.getContext()).inflate(R.layout.item_index_product, null);
                        View smallSide = view.findViewById(R.id.ly_small_side);
                        ImageView smallSideIv = (ImageView) view.findViewById(R.id.iv_image_small_side);
                        // Promotion tiles never use the small-side overlay, so it is hidden and
                        // only the main image is used.
                        smallSide.setVisibility(View.GONE);
                        final Promotion promotion = promotionItems.get(i);

                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                        // Each image is a square of mItemSize pixels, the size computed in the
                        // constructor.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
                        imageView.setLayoutParams(layoutParams);
                        // Only the first media's compressed file is shown; with no media the image
                        // is given null.
                        if (promotion.getMedias() != null && promotion.getMedias().size() > 0) {
                            ImageDisplay.display(imageView, promotion.getMedias().get(0).getCompress_file_url());
                        } else {
                            ImageDisplay.display(imageView, null);
                        }

                        TextView no = (TextView) view.findViewById(R.id.tv_no);
                        no.setText(promotion.getObnorel_code());
                        no.setVisibility(View.VISIBLE);

                        TextView price = (TextView) view.findViewById(R.id.tv_price);
                        // isIs_tiao true selects the _tiao price with price_format_strip; false
                        // selects the _yard price with price_format_yard.
                        if (promotion.isIs_tiao()) {
                            price.setText(price.getResources().getString(R.string.price_format_strip, PriceUtils.getFormatPriceWithPrefix(promotion.getPub_product_price_tiao())));
                        } else {
                            price.setText(price.getResources().getString(R.string.price_format_yard, PriceUtils.getFormatPriceWithPrefix(promotion.getPub_product_price_yard())));
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the product pager with SOURCE_PROMOTION and this
                                // item's id.
                                ProductListViewPagerActivity.goProductListVP(v.getContext(), ProductListViewPagerActivity.SOURCE_PROMOTION, promotion.getItem_id());
                            }
                        });

                        // Tiles are laid out side by side with 8 dp after each one.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = (int) TDevice.dpToPixel(8);
                        promotionVH.container.addView(view, lp);
                    }
                }
                break;
            case IndexItem.TYPE_PRODUCTS:
                // 首页 - 卡片列表
                ProductsVH productsVH = (ProductsVH) holder;
                final Card productList = (Card) mIndexItem;
                // The card's tiles are rebuilt on every bind, so the old ones are cleared first.
                productsVH.container.removeAllViews();
                productsVH.lyMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A type_id of "0" opens the daily list; otherwise a non-empty URL is
                        // routed through goSmartUri, and the card's own product list is shown only
                        // when both checks fail.
                        if("0".equals(productList.getType_id())) {
                            DailyProductListActivity.goDaily(v.getContext());
                        } else if (!TextUtils.isEmpty(productList.getUrl())) {
                            ActivityHelper.goSmartUri(v.getContext(), productList.getUrl());
                        } else {
                            HomeMoreItemsActivity.showMore(v.getContext(), productList);
                        }
                    }
                });
                productsVH.more.setText(productList.getTitle());
                // Null products are skipped; each remaining one gets a freshly inflated tile.
                for (int i = 0; i < productList.getProducts().size(); i++) {
                    if (productList.getProducts().get(i) != null) {
                        View view = LayoutInflater.from(productsVH.container.getContext()).inflate(R.layout.item_index_product, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
                        imageView.setLayoutParams(layoutParams);
                        View smallSide = view.findViewById(R.id.ly_small_side);
                        // The small-side overlay gets the same mItemSize square as the main image.
                        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
                        smallSide.setLayoutParams(smallParams);
                        ImageView smallSideIv = (ImageView) view.findViewById(R.id.iv_image_small_side);
                        final Product product = productList.getProducts().get(i);
                        // For small-side products the first image goes into the overlay instead of
                        // the main image, which keeps whatever the inflated layout shows.
                        if(product.isSmallSide()) {
                            smallSide.setVisibility(View.VISIBLE);
                            if (product.getMedias() != null && product.getMedias().size() > 0) {
                                ImageDisplay.display(smallSideIv, product.getMedias().get(0).getCompress_file_url());
                            } else {
                                ImageDisplay.display(smallSideIv, null);
                            }
                        } else {
                            smallSide.setVisibility(View.GONE);
                            if (product.getMedias() != null && product.getMedias().size() > 0) {
                                ImageDisplay.display(imageView, product.getMedias().get(0).getCompress_file_url());
                            } else {
                                ImageDisplay.display(imageView, null);
                            }
                        }
                        TextView no = (TextView) view.findViewById(R.id.tv_no);
                        // The category string and the product code are joined directly, with no
                        // separator.
                        no.setText(product.getCategory_string()+product.getObnorel_code());

                        TextView price = (TextView) view.findViewById(R.id.tv_price);
                        // The price text is built by PriceDisplayUtils from the product's category
                        // and the product itself.
                        price.setText(PriceDisplayUtils.displayAreaPrice(price.getContext(), product.getCategory(), product, false));

                        // 点击
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pager opens with SOURCE_CARD, the product id, the card's
                                // type_id and the product itself.
                                ProductListViewPagerActivity.goProductListVP(v.getContext(), ProductListViewPagerActivity.SOURCE_CARD, product.getId(), productList.getType_id(), product);
                            }
                        });
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = (int) TDevice.dpToPixel(8);
                        productsVH.container.addView(view, lp);
                    }
                }
                break;
            // The first three entries fill the left, right-top and right-bottom tiles in that
            // order, and extra entries are ignored. A null list, or slots past the list's size,
            // leave those tiles untouched in this bind.
            case IndexItem.TYPE_ENTRY:
                EntryVH entryVH = (EntryVH) holder;
                EntryContainer entryContainer = (EntryContainer) mIndexItem;
                if(entryContainer.getEntries() != null) {
                    if(entryContainer.getEntries().size() > 0) {
                        final Entry entry = entryContainer.getEntries().get(0);
                        ImageDisplay.display(entryVH.left, entry.getImg());
                        entryVH.tvLeft.setText(entry.getText());
                        entryVH.left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tile opens a product list titled with the entry's text and
                                // filtered by its category, stage, tech and inventory type.
                                ProductListActivity.goProductList(v.getContext(), entry.getText(), entry.getCategory(), entry.getStage(), 0, entry.getTech(), entry.getInventoryType());
                            }
                        });
                    }
                    if(entryContainer.getEntries().size() > 1) {
                        final Entry entry = entryContainer.getEntries().get(1);
                        ImageDisplay.display(entryVH.rightTop, entry.getImg());
                        entryVH.tvRightTop.setText(entry.getText());
                        entryVH.rightTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductListActivity.goProductList(v.getContext(), entry.getText(), entry.getCategory(), entry.getStage(), 0, entry.getTech(), entry.getInventoryType());
                            }
                        });
                    }
                    if(entryContainer.getEntries().size() > 2) {
                        final Entry entry = entryContainer.getEntries().get(2);
                        ImageDisplay.display(entryVH.rightBottom, entry.getImg());
                        entryVH.tvRightBottom.setText(entry.getText());
                        entryVH.rightBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProductListActivity.goProductList(v.getContext(), entry.getText(), entry.getCategory(), entry.getStage(), 0, entry.getTech(), entry.getInventoryType());
                            }
                        });
                    }
                }
                break;
            case IndexItem.TYPE_GUESS_LIKE:
                // 首页 - 猜你喜欢一行两个
                GuessLikeRowVH guessLikeRowVH = (GuessLikeRowVH) holder;
                final GuessLikeRow guessLikeRow = (GuessLikeRow) mIndexItem;
                final Product left = guessLikeRow.getLeft();
                final Product right = guessLikeRow.getRight();
                // The header above the rows is shown only on the first of consecutive guess-like
                // rows: if the item before this one is also a GuessLikeRow, the header is hidden,
                // and if getItem returns null for that position, it is shown.
                Object prevItem = getItem(position - 1);
                if(prevItem != null && prevItem instanceof GuessLikeRow) {
                    guessLikeRowVH.top.setVisibility(View.GONE);
                } else {
                    guessLikeRowVH.top.setVisibility(View.VISIBLE);
                }

                // A present left product shows its first compressed image, its code and its price,
                // and its tap reports the row's left position to the delegate.
                if(left != null) {
                    if (left.getMedias() != null && left.getMedias().size() > 0) {
                        ImageDisplay.display(guessLikeRowVH.imageLeft, left.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(guessLikeRowVH.imageLeft, null);
                    }
                    guessLikeRowVH.codeLeft.setText(left.getObnorel_code());

                    // Same price rule as promotion tiles: the _tiao price with the strip format,
                    // otherwise the _yard price with the yard format.
                    if(left.isIs_tiao()) {
                        guessLikeRowVH.priceLeft.setText(guessLikeRowVH.priceLeft.getResources().getString(R.string.price_format_strip, PriceUtils.getFormatPriceWithPrefix(left.getPub_product_price_tiao())));
                    } else {
                        guessLikeRowVH.priceLeft.setText(guessLikeRowVH.priceLeft.getResources().getString(R.string.price_format_yard, PriceUtils.getFormatPriceWithPrefix(left.getPub_product_price_yard())));

                    }
                    guessLikeRowVH.left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDelegate != null) {
                                mDelegate.onGuessLikeClick(guessLikeRow.getLeftPosition(), left);
                            }

                        }
                    });
                } else {
                    // With no left product the image and texts are cleared, so a recycled row
                    // shows no stale product.
                    ImageDisplay.display(guessLikeRowVH.imageLeft, null);
                    guessLikeRowVH.codeLeft.setText("");
                    guessLikeRowVH.priceLeft.setText("");
                }

                if(right != null) {
                    if (right.getMedias() != null && right.getMedias().size() > 0) {
                        ImageDisplay.display(guessLikeRowVH.imageRight, right.getMedias().get(0).getCompress_file_url());
                    } else {
                        ImageDisplay.display(guessLikeRowVH.imageRight, null);
                    }
                    guessLikeRowVH.codeRight.setText(right.getObnorel_code());
                    if(right.isIs_tiao()) {
                        guessLikeRowVH.priceRight.setText(guessLikeRowVH.priceRight.getResources().getString(R.string.price_format_strip, PriceUtils.getFormatPriceWithPrefix(right.getPub_product_price_tiao())));
                    } else {
                        guessLikeRowVH.priceRight.setText(guessLikeRowVH.priceRight.getResources().getString(R.string.price_format_yard, PriceUtils.getFormatPriceWithPrefix(right.getPub_product_price_yard())));

                    }
                    // The right half is made visible again because an earlier bind of this
                    // recycled row may have hidden it.
                    guessLikeRowVH.right.setVisibility(View.VISIBLE);
                    guessLikeRowVH.right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDelegate != null) {
                                mDelegate.onGuessLikeClick(guessLikeRow.getRightPosition(), right);
                            }
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty right half's space, so the left
                    // product stays in its half-width column.
                    guessLikeRowVH.right.setVisibility(View.INVISIBLE);// 单个图片不点击
                    ImageDisplay.display(guessLikeRowVH.imageRight, null);
                    guessLikeRowVH.codeRight.setText("");
                    guessLikeRowVH.priceRight.setText("");
                }
                break;
            // Up to five entries fill five slots in order; each slot without an entry is hidden
            // with GONE, and extra entries are ignored. Unlike the V3 case, the list's size is
            // read without a null check, so the container must supply a list.
            case IndexItem.TYPE_ENTRY_V2:
                EntryV2VH entryPageVH = (EntryV2VH) holder;
                EntryContainerV2 entryPageContainer = (EntryContainerV2) mIndexItem;
                List<Entry> entries = entryPageContainer.getEntries();
                int size = entries.size();
                if(size > 0) {
                    entryPageVH.item1.setVisibility(View.VISIBLE);
                    ImageDisplay.display(entryPageVH.icon1, entries.get(0).getImg());
                    entryPageVH.name1.setText(entries.get(0).getText());
                    // The URL is copied into a final local so the click listener can capture it;
                    // every slot routes its tap through goSmartUri.
                    final String url1 = entries.get(0).getUrl();
                    entryPageVH.item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.goSmartUri(v.getContext(), url1);
                        }
                    });
                } else {
                    entryPageVH.item1.setVisibility(View.GONE);
                }

                if(size > 1) {
                    entryPageVH.item2.setVisibility(View.VISIBLE);
                    ImageDisplay.display(entryPageVH.icon2, entries.get(1).getImg());
                    entryPageVH.name2.setText(entries.get(1).getText());
                    final String url2 = entries.get(1).getUrl();
                    entryPageVH.item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.goSmartUri(v.getContext(), url2);
                        }
                    });
                } else {
                    entryPageVH.item2.setVisibility(View.GONE);
                }

                if(size > 2) {
                    entryPageVH.item3.setVisibility(View.VISIBLE);
                    ImageDisplay.display(entryPageVH.icon3, entries.get(2).getImg());
                    entryPageVH.name3.setText(entries.get(2).getText());
                    final String url3 = entries.get(2).getUrl();
                    entryPageVH.item3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.goSmartUri(v.getContext(), url3);
                        }
                    });
                } else {
                    entryPageVH.item3.setVisibility(View.GONE);
                }

                if(size > 3) {
                    entryPageVH.item4.setVisibility(View.VISIBLE);
                    ImageDisplay.display(entryPageVH.icon4, entries.get(3).getImg());
                    entryPageVH.name4.setText(entries.get(3).getText());
                    final String url4 = entries.get(3).getUrl();
                    entryPageVH.item4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.goSmartUri(v.getContext(), url4);
                        }
                    });
                } else {
                    entryPageVH.item4.setVisibility(View.GONE);
                }

                if(size > 4) {
                    entryPageVH.item5.setVisibility(View.VISIBLE);
                    ImageDisplay.display(entryPageVH.icon5, entries.get(4).getImg());
                    entryPageVH.name5.setText(entries.get(4).getText());
                    final String url5 = entries.get(4).getUrl();
                    entryPageVH.item5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.goSmartUri(v.getContext(), url5);
                        }
                    });
                } else {
                    entryPageVH.item5.setVisibility(View.GONE);
                }
                break;
            case IndexItem.TYPE_REWARD:
                // 首页 - 悬赏
                RewardContainerVH rewardContainerVH = (RewardContainerVH) holder;
                RewardContainer rewardContainer = (RewardContainer) mIndexItem;
                // With no info, the banner and reward views keep whatever they held from an
                // earlier bind.
                if(rewardContainer.getInfo() != null) {
                    final RewardBanner rewardBanner = rewardContainer.getInfo().getBanner();
                    // A missing banner leaves the banner view untouched; otherwise its image is
                    // shown and a tap follows its URL.
                    if(rewardBanner != null) {
                        ImageDisplay.display(rewardContainerVH.banner, rewardBanner.getImg());
                        rewardContainerVH.banner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHelper.goSmartUri(v.getContext(), rewardBanner.getUrl());
                            }
                        });
                    }
                    List<Reward> rewards = rewardContainer.getInfo().getRewards();
                    // Reward rows are cleared and rebuilt on every bind: one inflated row per
                    // reward, in list order.
                    rewardContainerVH.container.removeAllViews();
                    if (rewards != null && rewards.size() > 0) {
                        for (final Reward reward : rewards) {
                            View view = View.inflate(rewardContainerVH.container.getContext(), R.layout.item_index_reward, null);

                            TextView nickname = (TextView) view.findViewById(R.id.tv_nickname);
                            TextView title = (TextView) view.findViewById(R.id.tv_title);
                            TextView price = (TextView) view.findViewById(R.id.tv_price);
                            ImageView image = (ImageView) view.findViewById(R.id.iv_image);
                            // The nickname is set only when the reward has an asker.
                            if(reward.getAsker() != null) {
                                nickname.setText(reward.getAsker().getNickname());
                            }
                            title.setText(reward.getRequire());
                            // The label before the amount is written into the text directly rather
                            // than taken from resources.
                            price.setText("悬赏金：" + PriceUtils.getFormatPriceWithPrefix(reward.getReward_money()));
                            rewardContainerVH.container.addView(view);
                            // Only the first compressed image is shown; with none, the image gets
                            // an empty string.
                            if(reward.getImgs() != null && reward.getImgs().size() > 0) {
                                ImageDisplay.display(image,reward.getImgs().get(0).getCompress_file_url());
                            } else {
                                ImageDisplay.display(image,"");
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap opens the detail screen with the whole Reward object.
                                    RewardDetailActivity.goDetail(v.getContext(), reward);
                                }
                            });
                        }
                    }
                }
                break;
            // Two icon slots fed from the entry list: a null or empty list hides the whole
            // container, one entry shows only the first icon, and any third or later entry is
            // ignored.
            case IndexItem.TYPE_ENTRY_V3:
                EntryV3VH entryVH2 = (EntryV3VH) holder;
                EntryContainerV3 entryPageContainer2 = (EntryContainerV3) mIndexItem;
                List<Entry> entries2 = entryPageContainer2.getEntries();
                if(entries2 != null) {
                    int size2 = entries2.size();
                    // An empty list hides the container; the blocks below show it again when there
                    // is at least one entry.
                    if(size2 <= 0) {
                        entryVH2.container.setVisibility(View.GONE);
                    }
                    if(size2 >= 1) {
                        entryVH2.container.setVisibility(View.VISIBLE);
                        entryVH2.icon1.setVisibility(View.VISIBLE);
                        ImageDisplay.display(entryVH2.icon1, entries2.get(0).getImg());
                        final String url1 = entries2.get(0).getUrl();
                        entryVH2.icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Links to the designer product list need a signed-in user:
                                // without an access token the tap opens sign-in and stops there.
                                // Other URLs, including a null one, go straight to goSmartUri.
                                if(url1 != null && url1.startsWith("obnorel://designer_product_list")) {
                                    if(!Application.hasAccessToken()) {
                                        ActivityHelper.goSignIn(v.getContext());
                                        return;
                                    }
                                }
                                ActivityHelper.goSmartUri(v.getContext(), url1);
                            }
                        });
                    } else {
                        entryVH2.icon1.setVisibility(View.GONE);
                    }

                    if(size2 >= 2) {
                        entryVH2.container.setVisibility(View.VISIBLE);
                        entryVH2.icon2.setVisibility(View.VISIBLE);
                        ImageDisplay.display(entryVH2.icon2, entries2.get(1).getImg());
                        final String url2 = entries2.get(1).getUrl();
                        entryVH2.icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same sign-in guard as the first icon.
                                if(url2 != null && url2.startsWith("obnorel://designer_product_list")) {
                                    if(!Application.hasAccessToken()) {
                                        ActivityHelper.goSignIn(v.getContext());
                                        return;
                                    }
                                }
                                ActivityHelper.goSmartUri(v.getContext(), url2);
                            }
                        });
                    } else {
                        entryVH2.icon2.setVisibility(View.GONE);
                    }
                } else {
                    entryVH2.container.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Inflates the layout for the given type and wraps it in the matching holder. Sizes that
     * depend only on the screen are set here, once per holder, instead of on each bind.
     */
    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup rootView) {
        switch(viewType) {
            case IndexItem.TYPE_BANNER:
                return new BannerVH(getConvertView(rootView, R.layout.list_cell_index_banner), viewType);
            case IndexItem.TYPE_SAYING:
                return new SayingVH(getConvertView(rootView, R.layout.list_cell_index_saying), viewType);
            case IndexItem.TYPE_PROMOTION:
                return new PromotionVH(getConvertView(rootView, R.layout.list_cell_index_promotion), viewType);
            case IndexItem.TYPE_PRODUCTS:
                return new ProductsVH(getConvertView(rootView, R.layout.list_cell_index_products), viewType);
            case IndexItem.TYPE_ENTRY:
                EntryVH entryVH = new EntryVH(getConvertView(rootView, R.layout.list_cell_index_entry), viewType);
                // The left entry tile becomes a square of mEntryLeftSize pixels with
                // mEntryLeftMargin to its right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mEntryLeftSize, mEntryLeftSize);
                layoutParams.rightMargin = mEntryLeftMargin;
                entryVH.rlLeft.setLayoutParams(layoutParams);
                return entryVH;
            case IndexItem.TYPE_GUESS_LIKE:
                GuessLikeRowVH guessLikeRowVH = new GuessLikeRowVH(getConvertView(rootView, R.layout.list_cell_index_guess_like), viewType);
                // Both guess-like images fill their column's width and take guessImageSize as
                // height; the cast requires their parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guessLikeRowVH.imageLeft.getLayoutParams();
                lp.height = guessImageSize;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                guessLikeRowVH.imageLeft.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) guessLikeRowVH.imageRight.getLayoutParams();
                lp.height = guessImageSize;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                guessLikeRowVH.imageRight.setLayoutParams(lp);
                return guessLikeRowVH;
            case IndexItem.TYPE_ENTRY_V2:
                return new EntryV2VH(getConvertView(rootView, R.layout.list_cell_index_entry_v2), viewType);
            case IndexItem.TYPE_REWARD:
                RewardContainerVH rewardContainerVH = new RewardContainerVH(getConvertView(rootView, R.layout.list_cell_index_reward), viewType);
                ViewGroup.LayoutParams rewardLP = rewardContainerVH.banner.getLayoutParams();
                // Height keeps the banner's 350 by 126 ratio; at a width of 1080 it is 1080 /
                // 2.7777777 ≈ 388 pixels.
                rewardLP.height = (int)(TDevice.getScreenWidth() / 2.7777777f);// 350x126
                rewardContainerVH.banner.setLayoutParams(rewardLP);
                return rewardContainerVH;
            case IndexItem.TYPE_ENTRY_V3:
                return new EntryV3VH(getConvertView(rootView, R.layout.list_cell_index_entry_v3), viewType);
        }
        // A type not handled above yields no holder.
        return null;
    }

    /**
     * Base holder for every home row, passing the root view and type to ListBaseAdapter's holder.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {

        public ViewHolder(View rootView, int viewType) {
            super(rootView, viewType);
        }
    }

    /**
     * Holds the container that each bind clears and refills with a new banner pager.
     */
    static class BannerVH extends ViewHolder {
        RelativeLayout root;

        public BannerVH(View rootView, int viewType) {
            super(rootView, viewType);
            root = (RelativeLayout) rootView.findViewById(R.id.root_item);
        }
    }

    /**
     * Holds the saying's text and the tappable row that opens its link.
     */
    static class SayingVH extends ViewHolder {
        TextView text;
        View item;

        public SayingVH(View rootView, int viewType) {
            super(rootView, viewType);
            text = (TextView) rootView.findViewById(R.id.tv_text);
            item = rootView.findViewById(R.id.item);
        }
    }

    /**
     * Views for a card row: the horizontal container of tiles, the title text and the tappable
     * more area.
     */
    static class ProductsVH extends ViewHolder {
        LinearLayout container;
        TextView more;
        View lyMore;

        public ProductsVH(View rootView, int viewType) {
            super(rootView, viewType);
            container = (LinearLayout) rootView.findViewById(R.id.ly_container);
            more = (TextView) rootView.findViewById(R.id.tv_more);
            lyMore = rootView.findViewById(R.id.ly_more);
        }
    }

    /**
     * Views for the three-tile entry row; rlLeft is the left tile's frame, resized in
     * createViewHolder.
     */
    static class EntryVH extends ViewHolder {
        View rlLeft;
        ImageView left, rightTop, rightBottom;
        TextView tvLeft, tvRightTop, tvRightBottom;

        public EntryVH(View rootView, int viewType) {
            super(rootView, viewType);
            rlLeft = rootView.findViewById(R.id.rl_left_size);
            left = (ImageView) rootView.findViewById(R.id.iv_image_left);
            rightTop = (ImageView) rootView.findViewById(R.id.iv_image_right_top);
            rightBottom = (ImageView) rootView.findViewById(R.id.iv_image_right_bottom);
            tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
            tvRightTop = (TextView) rootView.findViewById(R.id.tv_right_top);
            tvRightBottom = (TextView) rootView.findViewById(R.id.tv_right_bottom);
        }
    }

    /**
     * Views for a promotion row, including the countdown timer whose end removes the row from the
     * list.
     */
    static class PromotionVH extends ViewHolder {
        LinearLayout container;
        TextView more;
        View lyMore;
        CountDownTimerView timer;

        public PromotionVH(View rootView, int viewType) {
            super(rootView, viewType);
            container = (LinearLayout) rootView.findViewById(R.id.ly_container);
            more = (TextView) rootView.findViewById(R.id.tv_more);
            lyMore = rootView.findViewById(R.id.ly_more);
            timer = (CountDownTimerView) rootView.findViewById(R.id.timer);
        }
    }

    /**
     * Views for a two-product guess-like row; top is the header shown only above the first of
     * consecutive rows.
     */
    static class GuessLikeRowVH extends ViewHolder {
        View top, left, right;
        ImageView imageLeft;
        TextView codeLeft;
        TextView priceLeft;

        ImageView imageRight;
        TextView codeRight;
        TextView priceRight;

        public GuessLikeRowVH(View rootView, int viewType) {
            super(rootView, viewType);
            top = rootView.findViewById(R.id.ly_top);
            left = rootView.findViewById(R.id.ly_left);
            right = rootView.findViewById(R.id.ly_right);
            imageLeft = (ImageView) rootView.findViewById(R.id.iv_image_left);
            codeLeft = (TextView) rootView.findViewById(R.id.tv_code_left);
            priceLeft = (TextView) rootView.findViewById(R.id.tv_price_left);
            imageRight = (ImageView) rootView.findViewById(R.id.iv_image_right);
            codeRight = (TextView) rootView.findViewById(R.id.tv_code_right);
            priceRight = (TextView) rootView.findViewById(R.id.tv_price_right);
        }
    }

    /**
     * Five parallel slots, each with a tappable frame, an icon and a name, bound by index.
     */
    static class EntryV2VH extends ViewHolder {
        View item1, item2, item3, item4, item5;
        ImageView icon1, icon2, icon3, icon4, icon5;
        TextView name1, name2, name3, name4, name5;


        public EntryV2VH(View rootView, int viewType) {
            super(rootView, viewType);
            item1 = rootView.findViewById(R.id.ly_item_1);
            item2 = rootView.findViewById(R.id.ly_item_2);
            item3 = rootView.findViewById(R.id.ly_item_3);
            item4 = rootView.findViewById(R.id.ly_item_4);
            item5 = rootView.findViewById(R.id.ly_item_5);
            icon1 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_1);
            icon2 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_2);
            icon3 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_3);
            icon4 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_4);
            icon5 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_5);
            name1 = (TextView) rootView.findViewById(R.id.tv_entry_name_1);
            name2 = (TextView) rootView.findViewById(R.id.tv_entry_name_2);
            name3 = (TextView) rootView.findViewById(R.id.tv_entry_name_3);
            name4 = (TextView) rootView.findViewById(R.id.tv_entry_name_4);
            name5 = (TextView) rootView.findViewById(R.id.tv_entry_name_5);
        }
    }

    /**
     * Reward row views: the banner, whose height createViewHolder sets, and the container that
     * receives one inflated row per reward.
     */
    static class RewardContainerVH extends ViewHolder {
        ImageView banner;
        LinearLayout container;

        public RewardContainerVH(View rootView, int viewType) {
            super(rootView, viewType);
            banner = (ImageView) rootView.findViewById(R.id.iv_banner);
            container = (LinearLayout) rootView.findViewById(R.id.ly_reward_container);
        }
    }

    /**
     * Views for the V3 entry row: the container hidden when there are no entries, and two icons
     * whose height is set here.
     */
    static class EntryV3VH extends ViewHolder {
        View container;
        ImageView icon1, icon2;

        public EntryV3VH(View rootView, int viewType) {
            super(rootView, viewType);
            container = rootView.findViewById(R.id.ly_entry_container);
            icon1 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_1);
            icon2 = (ImageView) rootView.findViewById(R.id.iv_entry_icon_2);
            // The height is half the screen width divided by 8/3; at a width of 1080 this is 540 /
            // 2.6667 = 202 pixels.
            int height = (int) (TDevice.getScreenWidth() / 2d / (8 / 3d));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon1.getLayoutParams();
            lp.height = height;
            icon1.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) icon2.getLayoutParams();
            lp.height = height;
            icon2.setLayoutParams(lp);
        }
    }

    /**
     * Stores the server clock in milliseconds for later promotion binds; rows already bound keep
     * the value they were bound with until they are bound again.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
