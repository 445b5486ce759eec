/*
 * Wraps an activity's window content in a SlidingLayout so the page can be dragged sideways to
 * close, with a preview image and the previous page's view moving underneath. onActivityCreate
 * makes the window background transparent. onPostCreate then moves the decor's original content
 * into the inflated slide layout and hooks a slide listener. That listener scales and fades the
 * preview, shifts the view SlideViewKeeper reports beneath the top, and finishes the activity once
 * the pane is fully open. The preview picture and the action-bar flag come from the launching
 * intent, using the keys defined in IntentUtils.
 */
package com.midatia.common.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midatia.common.R;
import com.midatia.common.kit.utils.TDevice;

import java.lang.reflect.Method;

public class SlidingActivityHelper {

    private static final String TAG = "SlideHelper";
    /**
     * Scale of the preview while the pane is closed; it grows linearly to 1 as the pane opens.
     */
    private static final float MIN_SCALE = 0.85f;
    private Activity mActivity;

    private boolean hideTitle = true;
    /**
     * -1 selects the default title layout when a title is shown.
     */
    private int titleResId = -1;
    private SlidingLayout slideLayout;
    /**
     * Horizontal gap in pixels on each side of a full-width view scaled to MIN_SCALE about its
     * centre; the preview starts shifted right by this much.
     */
    private float mInitOffset;
    private View mPreview;

    public SlidingActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void startAnimForActivity() {
        SlideViewKeeper.getSlideView();
    }

    /**
     * The transparent window lets the preview and earlier pages show through while dragging;
     * attachToActivity puts the theme background back on the content itself.
     */
    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
    }

    public void onPostCreate() {
        attachToActivity(mActivity);
        convertActivityFromTranslucent();
    }


    /*
     * this can only be used after oncreate.
     * if not, a exception will occur because there is no parent for
     * slideLayout and it cannot be created.
     */
    private void attachToActivity(final Activity activity) {
        // 组装View
        View view = LayoutInflater.from(activity).inflate(R.layout.midatia_swipe_back_slide_layout, null);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: a 1080 px wide display gives 1080 × 0.15 / 2 = 81 px.
        mInitOffset = displayMetrics.widthPixels * (1 - MIN_SCALE) / 2;
        mPreview = view.findViewById(R.id.iv_preview);
        boolean hasActionBar = activity.getIntent().getBooleanExtra(IntentUtils.KEY_HAS_ACTIONBAR, false);
        // Pad the preview below the status bar only when one is present and the launching intent
        // did not flag an action bar.
        if (TDevice.hasStatusBar(mActivity) && !hasActionBar) {
            int statusBarHeight = TDevice.getStatusBarHeight();
            mPreview.setPadding(0, statusBarHeight, 0, 0);
        }

        // 头部View
        FrameLayout contentContainer = (FrameLayout) view.findViewById(R.id.content_view);
        if (!hideTitle) {
            inflater.inflate(-1 == titleResId ? R.layout.midatia_swipe_back_title_layout : titleResId, contentContainer);
        }
        // 创建并添加View
        int background = 0;
        // Read the theme's windowBackground resource so the moved content keeps its background
        // after onActivityCreate cleared the window's.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        background = a.getResourceId(0, 0);
        a.recycle();
        // The decor's first child is the original content; it is detached before being added to
        // contentContainer, because Android throws when a view that still has a parent is added
        // elsewhere.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorContent = (ViewGroup) decor.getChildAt(0);
        decorContent.setBackgroundResource(background);

        // 从DecorView中移除原始的内容View
        decor.removeView(decorContent);
        // 添加到固定的ContentView里面
        contentContainer.addView(decorContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The decor now holds only the slide layout, which in turn holds the original content, so
        // a drag moves the whole page.
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置滑动View
        slideLayout = (SlidingLayout) view.findViewById(R.id.slide_layout);
        slideLayout.setShadowResource(R.drawable.midatia_sliding_back_shadow);
        slideLayout.setSliderFadeColor(android.graphics.Color.TRANSPARENT);
        slideLayout.setPanelSlideListener(new SlidingLayout.SimpleSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Closed, or dragged back past closed: reset the preview to its small scale and
                // put the view beneath back in place.
                if (slideOffset <= 0) {
                    mPreview.setScaleX(MIN_SCALE);
                    mPreview.setScaleY(MIN_SCALE);
                    if (SlideViewKeeper.getSlideView() != null)
                        SlideViewKeeper.getSlideView().setTranslationX(0);
                } else if (slideOffset >= 1) {
                    mPreview.setScaleX(1);
                    mPreview.setScaleY(1);
                    mPreview.setAlpha(1);
                    mPreview.setTranslationX(0);
                    if (SlideViewKeeper.getSlideView() != null)
                        SlideViewKeeper.getSlideView().setTranslationX(0);

                    // Fully open means the page was swiped off, so the activity finishes with no
                    // exit animation on top of the slide.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    // Linear blend: offset 0.5 gives scale 0.925 and alpha 0.5, and with an 81 px
                    // gap a translation of 40.5 px.
                    float scale = Math.abs(slideOffset) * (1 - MIN_SCALE) + MIN_SCALE;
                    mPreview.setAlpha(slideOffset);
                    mPreview.setTranslationX(mInitOffset * (1 - slideOffset));
                    mPreview.setScaleX(scale);
                    mPreview.setScaleY(scale);

                    if (SlideViewKeeper.getSlideView() != null) {
                        // The view beneath starts a quarter of its width to the left and returns
                        // to 0 as the pane opens: 1080 px wide at offset 0.5 gives -135 px.
                        int slidingDistance = (int) (SlideViewKeeper.getSlideView().getWidth() * 0.25f);
                        SlideViewKeeper.getSlideView().setTranslationX(-slidingDistance * (1 - slideOffset));
                    }
                }
            }
        });
        byte[] previewImage = activity.getIntent().getByteArrayExtra(IntentUtils.KEY_PREVIEW_IMAGE);
        // Without a decodable image the preview gets a transparent background so the page beneath
        // stays visible.
        if (previewImage != null && previewImage.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(previewImage, 0, previewImage.length);
            if (bitmap != null) {
                ((ImageView) mPreview).setImageBitmap(bitmap);
                mPreview.setScaleX(MIN_SCALE);
                mPreview.setScaleY(MIN_SCALE);
            } else {
                mPreview.setBackgroundResource(android.R.color.transparent);
            }
        } else {
            mPreview.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Calls the hidden Activity.convertToTranslucent through reflection.
     */
    @SuppressWarnings("unchecked")
    public void convertActivityToTranslucent() {
        try {
            // The nested listener type is found by name matching, then convertToTranslucent is
            // invoked with a null listener; any Throwable is swallowed, leaving the window as it
            // was.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(mActivity, new Object[]{null});
        } catch (Throwable t) {
        }
    }


    /**
     * Returns openPane's result; false when onPostCreate has not yet attached the slide layout.
     */
    public boolean closeActivity() {
        if (slideLayout != null) {
            return slideLayout.openPane();
        }
        return false;
    }

    public void convertActivityFromTranslucent() {
    }

}
