/*
 * Shows up to nine feed images as a grid of three columns. setImages rebuilds the child ImageViews
 * from a Media list, loads each one through Glide and routes taps to an ImageDelegate. The stored
 * list drives measuring, height and layout. onMeasure makes every child an equal square cell,
 * except that a lone image gets a size from its aspect ratio, and it takes the total height from
 * calculateAllHeight. layoutViews then places the children by index, with a 2x2 arrangement when
 * there are exactly four images. The lone-image size in measureFirstChild and in
 * calculateAllHeight must stay in step.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnorel.android.model.Media;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public class FeedMultiImageView extends ViewGroup {
    /**
     * 每行容纳的最多个数为3个
     */
    private static final int COLUMN_NUM = 3;

    /**
     * Cap on the child views that setImages creates. Images beyond it get no view.
     */
    private static final int MAX_IMAGE = 9;

    /**
     * Gap between cells, 2 dp converted to pixels in init.
     */
    private int splitWidth;

    public static final String TAG = "FeedMultiImageView";

    /**
     * Current images. They decide the single-image sizing, the four-image arrangement and the
     * total height.
     */
    private List<Media> images = new ArrayList<>();

    public FeedMultiImageView(Context context) {
        super(context);
        init();
    }

    public FeedMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedMultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FeedMultiImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        splitWidth = (int) TDevice.dpToPixel(2);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are never read by the layout code here.
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The height comes from the image count rather than from the children, and the width is
        // taken as the given size whatever the mode.
        int allHeight = calculateAllHeight(sizeWidth);
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (i == 0) {//只有一张图的时候需要特殊处理
                measureFirstChild(childView, sizeWidth);
            } else {
                measureChildOther(childView, sizeWidth);
            }
        }
        setMeasuredDimension(sizeWidth, allHeight);
    }

    private void measureFirstChild(View childView, int allWidth) {
        // Example: allWidth 300 and splitWidth 4 give a cell of (300 - 8) / 3 = 97.
        int itemHeightForOnePic = (allWidth - splitWidth * (COLUMN_NUM - 1)) / COLUMN_NUM;
        if (images.size() == 1) {// 只有一张图片
            Media media = images.get(0);
            // From here on, leastWidth ends up holding the child's width and maxWidth its height.
            int leastWidth = (allWidth) / 3;
            int maxWidth = allWidth * 2 / 3;
            double width = media.getWidth();
            // Because the height is the width divided by the ratio, the ratio is width over
            // height, and the image counts as landscape when the ratio is above 1.
            double height = width / media.getRatio();
            if (width > height) {// 横图
                // For a landscape image the width becomes two thirds and the height becomes
                // 200/ratio clamped to [100, 200]. With allWidth 300 and ratio 2 the result is
                // 200×100. With ratio 4, scaleHeight 50 triggers the swap and also gives 200×100.
                int scaleHeight = (int) (maxWidth / media.getRatio());
                if (scaleHeight > maxWidth) scaleHeight = maxWidth;
                if (scaleHeight < leastWidth) {
                    int temp = leastWidth;
                    leastWidth = maxWidth;
                    maxWidth = temp;
                } else {
                    leastWidth = maxWidth;
                    maxWidth = scaleHeight;
                }
            } else {// 竖图
                // For a portrait image the height is always two thirds, and the width is 200*ratio
                // clamped to [100, 200]. With allWidth 300 and ratio 0.5 the result is 100×200,
                // and ratio 0.25 is clamped to 100×200.
                int scaleWidth = (int) (maxWidth * media.getRatio());
                if (scaleWidth > maxWidth) scaleWidth = maxWidth;
                if (scaleWidth < leastWidth) scaleWidth = leastWidth;
                leastWidth = scaleWidth;
            }
            final int cWidth = leastWidth;
            final int cHeight = maxWidth;
            childView.measure(MeasureSpec.makeMeasureSpec(cWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                    (cHeight, MeasureSpec.EXACTLY));
        } else {
            // With more than one image, the first child is a square cell like the rest.
            childView.measure(MeasureSpec.makeMeasureSpec(itemHeightForOnePic, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                    (itemHeightForOnePic, MeasureSpec.EXACTLY));
        }
    }

    private void measureChildOther(View childView, int allWidth) {
        int itemWidth = (allWidth - splitWidth * (COLUMN_NUM - 1)) / COLUMN_NUM;
        childView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec
                (itemWidth, MeasureSpec.EXACTLY));
    }

    /**
     * 计算该viewgroup的总高度
     *
     * @param allWidth 总宽度
     */
    private int calculateAllHeight(int allWidth) {
        // With no images the view has no height.
        if (images.size() <= 0) return 0;
        int height = 0;
        int splitNum = COLUMN_NUM;
        int itemWidth = (allWidth - splitWidth * (splitNum - 1)) / splitNum;
        switch (images.size()) {
            case 1:
                int leastHeight = (allWidth) / 3;
                int maxHeight = allWidth * 2 / 3;
                double width = images.get(0).getWidth();
                double imageHeight = width / images.get(0).getRatio();
                // This must match the height that measureFirstChild picks for one image, or the
                // image is clipped or leaves a gap.
                if (width > imageHeight) {// 横图
                    int scaleHeight = (int) (maxHeight / images.get(0).getRatio());
                    if (scaleHeight > maxHeight) scaleHeight = maxHeight;
                    if (scaleHeight < leastHeight) scaleHeight = leastHeight;
                    leastHeight = scaleHeight;
                } else {// 竖图
                    leastHeight = maxHeight;
                }
                height = leastHeight;
                break;
            // Two or three images fill one row. Four to six use two rows and one gap, and seven or
            // more use three rows and two gaps. With a cell of 97 and a gap of 4 these give 97,
            // 198 and 299.
            case 2:
                height = itemWidth;
                break;
            case 3:
                height = itemWidth;
                break;
            case 4:
                height = 2 * itemWidth + splitWidth;
                break;
            case 5:
                height = 2 * itemWidth + splitWidth;
                break;
            case 6:
                height = 2 * itemWidth + splitWidth;
                break;
            default:
                height = 3 * itemWidth + splitWidth * 2;
                break;
        }
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e(TAG, "onlayout...changed:" + changed);
        layoutViews();
    }


    /**
     * 摆放孩子——主要是对第七个图片之后的做处理
     */
    private void layoutViews() {
        // Children 0 to 5 go through dedicated methods because their positions depend on the image
        // count. The rest follow the plain 3-column formula, and each child uses its own measured
        // size as the cell size.
        final int count = getChildCount();
        int row = 1;
        int column = 1;
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                if (i == 0) {
                    layoutChild1(childView);
                } else if (i == 1) {
                    layoutChild2(childView);
                } else if (i == 2) {
                    layoutChild3(childView);
                } else if (i == 3) {
                    layoutChild4(childView);
                } else if (i == 4) {
                    layoutChild5(childView);
                } else if (i == 5) {
                    layoutChild6(childView);
                } else {
                    //也就是其他也按照常规九宫格布局处理
                    row = ((i + 1) % COLUMN_NUM == 0) ? (i + 1) / COLUMN_NUM : (i + 1) / COLUMN_NUM + 1;
                    column = (i + 1) % COLUMN_NUM == 0 ? COLUMN_NUM : (i + 1) % COLUMN_NUM;
                    layoutColumnCell(childView, row, column);
                }
            } else {
                // Hidden children are collapsed to an empty rectangle.
                childView.layout(0, 0, 0, 0);
            }
        }
    }


    private void layoutChild1(View view) {
        int cl = 0;
        int cr = view.getMeasuredWidth();
        int ct = 0;
        int cb = view.getMeasuredHeight();
        view.layout(cl, ct, cr, cb);
    }

    private void layoutChild2(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int cl = width + splitWidth;
        int cr = cl + width;
        int ct = 0;
        int cb = height;
        view.layout(cl, ct, cr, cb);
    }

    private void layoutChild3(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // With exactly four images the grid is 2x2, so the third image starts row 2. With a cell
        // of 97 and a gap of 4 it spans (0,101) to (97,198).
        if (images.size() == 4) {
            int cl = 0;
            int cr = width;
            int ct = height + splitWidth;
            int cb = ct + height;
            view.layout(cl, ct, cr, cb);
        } else {
            int cl = width * 2 + splitWidth * 2;
            int cr = cl + width;
            int ct = 0;
            int cb = height;
            view.layout(cl, ct, cr, cb);
        }
    }

    private void layoutChild4(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // With four images the fourth goes to row 2, column 2. Otherwise it starts row 2 at column
        // 1.
        if (images.size() == 4) {
            int cl = width + splitWidth;
            int cr = cl + width;
            int ct = height + splitWidth;
            int cb = ct + height;
            view.layout(cl, ct, cr, cb);
        } else {
            int cl = 0;
            int cr = width;
            int ct = height + splitWidth;
            int cb = ct + height;
            view.layout(cl, ct, cr, cb);
        }
    }

    /**
     * The fifth child always sits in row 2, column 2, since the four-image case has no fifth
     * child.
     */
    private void layoutChild5(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int cl = width + splitWidth;
        int cr = cl + width;
        int ct = height + splitWidth;
        int cb = ct + height;
        view.layout(cl, ct, cr, cb);
    }

    private void layoutChild6(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // The sixth child is in row 2, column 3.
        int cl = width * 2 + splitWidth * 2;
        int cr = cl + width;
        int ct = height + splitWidth;
        int cb = ct + height;
        view.layout(cl, ct, cr, cb);
    }

    private void layoutColumnCell(View childView, int row, int column) {
        int width = childView.getMeasuredWidth();
        int height = childView.getMeasuredHeight();
        // Example: column 2 with a cell of 97 and a gap of 4 starts at x = 101.
        int cl = (column - 1) * width + (column - 1) * splitWidth;
        int cr = cl + width;
        int ct = (row - 1) * height + (row - 1) * splitWidth;
        int cb = ct + height;
        childView.layout(cl, ct, cr, cb);
    }


    public void setImages(List<Media> images, ImageDelegate delegate) {
        // A null list is treated as empty, which hides the view at the end.
        if (images == null) images = new ArrayList<>();
        // 记录当前的大小，用于对比是否需要重新摆放
        boolean needTriggerLayout = this.images != null && images != null && this.images.size() == images.size();
        // After this the view has no children, so the block below always creates fresh
        // ColorFilterImageViews, up to MAX_IMAGE of them.
        this.removeAllViews();
        this.images = images;
        if (images.size() > getChildCount()) {
            int length = images.size() - getChildCount();
            for (int i = 0; i < length; i++) {
                if (getChildCount() < MAX_IMAGE) {
                    ImageView iv = new ColorFilterImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    addView(iv);
                }
            }
        }
        int size = images.size() >= getChildCount() ? images.size() : getChildCount();
        final List<String> thumbnails = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        for (Media media : images) {
            thumbnails.add(media.getCompress_file_url());
        }
        for (int i = 0; i < size; i++) {
            if (i < getChildCount()) {
                if (i < images.size()) {
                    final Media media = images.get(i);
                    final ImageView iv = (ImageView) getChildAt(i);
                    // Every click listener shares this one list, which holds the image views in
                    // order, and passes it to the delegate with the tapped index.
                    views.add(iv);
                    iv.setVisibility(VISIBLE);
                    displayImage(media, iv);
                    final int imgPos = i;
                    final ImageDelegate finalDelegate = delegate;
                    // The caller must pass an ArrayList. Any other List type makes this cast throw
                    // ClassCastException.
                    final ArrayList<Media> list = (ArrayList<Media>) images;
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalDelegate != null) {
                                finalDelegate.onClickImage(FeedMultiImageView.this, v, views, imgPos, list);
                            }
                        }
                    });
                } else {
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
        if (!needTriggerLayout) layoutViews();
        // The container is hidden when there are no images.
        setVisibility(images == null || images.size() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 按控件尺寸居中裁剪加载图片
     */
    private void displayImage(Media media, ImageView imageView) {
        // Clearing first cancels any earlier Glide request on the view. The new request is sized
        // to the view's measured size at the time of the call.
        Glide.with(imageView.getContext()).clear(imageView);
        Glide.with(imageView.getContext()).load(media.getCompress_file_url())
                .apply(RequestOptions.centerCropTransform().override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()))
                .into(imageView);
    }


    /**
     * Receives the container, the tapped view, all image views in order, the tapped index and the
     * full media list.
     */
    public interface ImageDelegate {
        void onClickImage(FeedMultiImageView view, View imv, List<View> imgs, int pos, ArrayList<Media> bigs);
    }
}
