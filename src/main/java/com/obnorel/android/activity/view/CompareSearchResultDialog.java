/*
 * A full-screen dialog shows a search image above a swipeable pager of product images, with a
 * position counter and left and right arrows. The constructor builds everything. It loads the
 * search image, falling back to the search history's small image when searchImage is empty, and,
 * if a product list is given, fills the pager and selects clickPosition. The dialog itself listens
 * for page changes, and each selection calls updateUI to refresh the counter and arrows. The
 * arrows move the pager one page at a time, and tapping a page opens the product viewer for that
 * product.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnorel.android.R;
import com.obnorel.android.activity.ProductListViewPagerActivity;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.SearchHistory;
import com.obnorel.android.utils.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class CompareSearchResultDialog extends Dialog implements ViewPager.OnPageChangeListener {
    ImageView mIvSearchImage;
    ViewPager mViewPager;
    TextView mTvCount;
    View leftTip, rightTip;

    /**
     * Stays null when no product list was passed. updateUI reads its count.
     */
    private ImageViewAdapter adapter;

    public CompareSearchResultDialog(Context context, SearchHistory searchHistory, String searchImage, int clickPosition, List<Product> allSearchImages) {
        super(context, R.style.Widget_DialogFullScreen);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_compare_search_result, null);

        mIvSearchImage = root.findViewById(R.id.iv_search_image);
        mViewPager = root.findViewById(R.id.view_pager);
        mTvCount = root.findViewById(R.id.tv_count);
        leftTip = root.findViewById(R.id.iv_left_tip);
        rightTip = root.findViewById(R.id.iv_right_tip);

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose();
            }
        });
        root.findViewById(R.id.iv_left_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeft();
            }
        });
        root.findViewById(R.id.iv_right_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });

        //搜索历史图片
        if (TextUtils.isEmpty(searchImage)) {
            ImageDisplay.displayBigNormalImage(mIvSearchImage, searchHistory.getSmallImage(300));
        } else {
            ImageDisplay.displayBigNormalImage(mIvSearchImage, searchImage);
        }

        // Registered before the adapter and the selection are set, and removed again in
        // onDetachedFromWindow.
        mViewPager.addOnPageChangeListener(this);

        if (allSearchImages != null) {
            adapter = new ImageViewAdapter(allSearchImages);
            mViewPager.setAdapter(adapter);
            // setCurrentItem reports no selection when clickPosition equals the pager's current
            // item, 0 on a fresh pager. updateUI is therefore called directly to set up the start
            // page.
            mViewPager.setCurrentItem(clickPosition);
            updateUI(clickPosition);
        }

        setContentView(root);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(this);
    }

    void clickClose() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(). BOTTOM gravity, MATCH_PARENT on both axes and zero decor
        // padding make the window cover the screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateUI(position);
    }

    private void updateUI(int position) {
        // The counter is 1-based: position 2 of 5 pages reads 3/5.
        mTvCount.setText(String.format("%d/%d", (position + 1), adapter.getCount()));
        // With zero or one page both arrows are hidden. Otherwise left shows except on the first
        // page and right except on the last, so position 0 of 5 shows only right and position 4
        // shows only left.
        if (adapter.getCount() <= 1) {
            leftTip.setVisibility(View.GONE);
            rightTip.setVisibility(View.GONE);
            return;
        }
        if (position > 0) {
            leftTip.setVisibility(View.VISIBLE);
        } else {
            leftTip.setVisibility(View.GONE);
        }

        if (position < adapter.getCount() - 1) {
            rightTip.setVisibility(View.VISIBLE);
        } else {
            rightTip.setVisibility(View.GONE);
        }
    }

    void clickLeft() {
        // The left arrow is hidden on the first page, and ViewPager clamps the index to the valid
        // range anyway. The change reaches updateUI through onPageSelected.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    void clickRight() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    class ImageViewAdapter extends PagerAdapter {
        /**
         * The constructor replaces this with the list it is given, and the adapter keeps that same
         * list object.
         */
        private List<Product> imgs = new ArrayList<>();

        public ImageViewAdapter(List<Product> imgs) {
            this.imgs = imgs;
        }


        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built each time the pager asks for a page, and destroyItem
            // removes it when the pager drops that page.
            ImageView iv = new ImageView(container.getContext());

            Product item = imgs.get(position);
            // Shows the first media's compressed URL, or an empty URL when the product has no
            // media.
            if (item.getMedias() != null && item.getMedias().size() > 0) {
                ImageDisplay.displayBigNormalImage(iv, item.getMedias().get(0).getCompress_file_url());
            } else {
                ImageDisplay.displayBigNormalImage(iv, "");
            }
            try {
                // An exception from adding the page is printed, and the view is still returned.
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The click uses this page's captured item: local deep products open through
            // goProductListVPDeep and all others through goProductListVP.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开图片查看详情
                    if (item.isLocalDeep()) {
                        ProductListViewPagerActivity.goProductListVPDeep(v.getContext(), item);
                    } else {
                        ProductListViewPagerActivity.goProductListVP(v.getContext(), item);
                    }
                }
            });

            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so an identity
            // comparison matches them.
            return view == object;
        }
    }
}
