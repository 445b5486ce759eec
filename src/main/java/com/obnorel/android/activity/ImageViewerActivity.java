/*
 * Shows a list of images full screen, first zooming the selected image out of its thumbnail and
 * then handing over to a swipeable pager. A caller starts it through showImages with image URLs,
 * per-image ImageInfo bounds and a start index. The overlay mPhotoView plays the zoom-in; when the
 * zoom-in ends, the pager takes its place. Clicking the overlay or tapping any page plays the
 * reverse zoom, which then closes the activity. The zoom-in and zoom-out share mCurrentAnimator
 * and hand visibility between the overlay, the pager and the background.
 */
package com.obnorel.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.model.image.ImageInfo;
import com.obnorel.android.utils.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends MBaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager mViewPager;
    View bg;
    ImageView mPhotoView;
    private static final String KEY_INIT = "key_init";
    private static final String KEY_IMGS = "ley_imgs";
    private static final String KEY_INFOS = "key_infos";
    private int initPos;
    private ArrayList<String> mImgs;
    private ImageViewAdapter mAdapter;
    /**
     * Holds whichever zoom set is running. Each listener clears it on end or cancel, so starting a
     * new zoom only has to cancel one set.
     */
    private Animator mCurrentAnimator;

    /**
     * Duration in milliseconds for both zoom directions, so each zoom takes five seconds.
     */
    private int mShortAnimationDuration = 5000;
    private ArrayList<ImageInfo> mInfos;

    /**
     * initIndex must be a valid index into imgs, and also into infos when infos is non-empty,
     * because init and onResume index both lists with it. infos is read in step with imgs, one
     * entry per image.
     */
    public static void showImages(Context ctx, ArrayList<ImageInfo> infos, int initIndex, ArrayList<String> imgs) {
        Intent intent = new Intent(ctx, ImageViewerActivity.class);
        intent.putExtra(KEY_INIT, initIndex);
        intent.putExtra(KEY_IMGS, imgs);
        intent.putExtra(KEY_INFOS, infos);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.view_pager);
        bg = findViewById(R.id.bg);
        mPhotoView = findViewById(R.id.photo_view);
        initPos = getIntent().getIntExtra(KEY_INIT, -1);
        mImgs = getIntent().getStringArrayListExtra(KEY_IMGS);
        mInfos = getIntent().getParcelableArrayListExtra(KEY_INFOS);
        // The overlay gets the start image before the pager is shown, so the zoom-in has something
        // to animate.
        ImageDisplay.display(mPhotoView, mImgs.get(initPos), false, false,0);
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new ImageViewAdapter(mImgs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(initPos);
        // The pager stays hidden until the zoom-in's end listener reveals it.
        mViewPager.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bg.setVisibility(View.VISIBLE);
        // Without infos no zoom runs, and the pager stays invisible because only the zoom-in's end
        // shows it. This runs on every resume, so the zoom-in replays whenever the activity
        // returns to the foreground.
        if (mInfos != null && mInfos.size() > 0) {
            zoomImageFromThumb(mInfos.get(initPos), mPhotoView);
        }
    }

    /**
     * "zoom" an image from its thumbnail image to its detailed image.
     *
     * @param info      image info
     * @param thumbView The view that is shown and animated from the thumbnail bounds.
     */
    private void zoomImageFromThumb(final ImageInfo info, final ImageView thumbView) {
        // If there's an animation in progress, cancel it immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            // Cancelling fires the old set's onAnimationCancel, which clears mCurrentAnimator
            // before the new set is stored below.
            mCurrentAnimator.cancel();
        }

        Rect startBounds = info.getStartBounds();
        Rect finalBounds = info.getFinalBounds();
        info.getGlobalOffset();

        final float startScalePadding = calculateInfo(info);

        // Show the zoomed-in view. When the animation begins,
        // it will position the zoomed-in view in the place of the thumbnail.
        thumbView.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        thumbView.setPivotX(0f);
        thumbView.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // With the pivot at top-left, X and Y track the image's top-left corner. For example, a
        // start scale of 0.25 with startBounds.left 40 and finalBounds.left 0 moves the left edge
        // from 40 to 0 while the image grows from a quarter to full size.
        set.play(ObjectAnimator.ofFloat(thumbView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(thumbView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(thumbView, View.SCALE_X, startScalePadding, 1f))
                .with(ObjectAnimator.ofFloat(thumbView, View.SCALE_Y, startScalePadding, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;

                // The pager is already on initPos, so swapping it in for the overlay shows the
                // same image at the same size.
                mViewPager.setVisibility(View.VISIBLE);

                mPhotoView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel only drops the reference, and the pager stays hidden. Whatever
                // cancelled this set sets the visibility it needs itself.
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so a later zoom can cancel it.
        mCurrentAnimator = set;

        // Upon clicking the zoomed-in image, it zooms back down to the original bounds
        // by running the reverse animation.
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses with the same info this zoom started from.
                hidePreview(thumbView, info);
            }
        });
    }

    /**
     * Both directions use this value, so the zoom-out ends at the same scale the zoom-in began
     * with.
     */
    private float calculateInfo(ImageInfo info) {
        return info.getStartScale();
    }

    /**
     * The overlay replaces the pager, and the background goes away before the shrink starts.
     * onPageSelected keeps the overlay showing the current page's image, so the image that shrinks
     * matches what was on screen.
     */
    private void hidePreview(final ImageView thumbView, ImageInfo info) {
        mPhotoView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.INVISIBLE);
        bg.setVisibility(View.GONE);
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        Rect startBounds = info.getStartBounds();
        info.getFinalBounds();
        info.getGlobalOffset();

        final float startScalePadding = calculateInfo(info);

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();
        // Single-value ofFloat animates from the property's current value. A zoom-out started
        // partway through a zoom-in therefore continues from wherever the image is.
        set.play(ObjectAnimator.ofFloat(thumbView, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(thumbView, View.Y, startBounds.top))
                .with(ObjectAnimator.ofFloat(thumbView, View.SCALE_X, startScalePadding))
                .with(ObjectAnimator.ofFloat(thumbView, View.SCALE_Y, startScalePadding));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                thumbView.setVisibility(View.GONE);
                mCurrentAnimator = null;
                // The activity finishes only on a natural end, and a cancelled zoom-out leaves it
                // open. Passing 0, 0 suppresses the default exit transition.
                ImageViewerActivity.this.finish();
                ImageViewerActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                thumbView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    /**
     * Builds one PhotoView per page and uses the view itself as the page key.
     */
    class ImageViewAdapter extends PagerAdapter {
        private List<String> imgs = new ArrayList<>();

        public ImageViewAdapter(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageDisplay.displayBigNormalImage(photoView, imgs.get(position));
            try {
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Uses the current page's info, so the zoom-out heads for that page's
                    // thumbnail. This requires infos and imgs to line up by index.
                    if (mInfos != null && mInfos.size() > 0) {
                        hidePreview(mPhotoView, mInfos.get(mViewPager.getCurrentItem()));
                    }
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the view as the key.
            return view == object;
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the overlay in sync with the visible page so a later hidePreview shrinks the right
        // image.
        ImageDisplay.display(mPhotoView, mImgs.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
