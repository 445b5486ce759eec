/*
 * Shows a full-screen dialog that pages through a media list in a ViewPager and animates between a
 * source view and the current page. The source is either a FeedMultiImageView grid or a single
 * view. init builds the pager adapter first, then the animator, whose trackers read that adapter.
 * It then loads the photos and starts the enter animation at the given position. As the animator
 * reports positions, the background, toolbar and title fade or toggle. When the exit animation
 * reaches 0, the adapter is deactivated and the dialog dismisses itself. The back key, the back
 * icon and a tap on an image each start that exit.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.android.commons.texts.SpannableBuilder;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.obnorel.android.R;
import com.obnorel.android.adapter.MultiImagePagerAdapter;
import com.obnorel.android.model.Media;
import com.obnorel.android.widget.FeedMultiImageView;
import com.obnorel.android.widget.FromMultiViewListener;
import com.obnorel.android.widget.FromViewPagerListener;

import java.util.ArrayList;

public class ImagePreviewDialog extends Dialog implements MultiImagePagerAdapter.OnImageOptionDelegate,
        ViewPositionAnimator.PositionUpdateListener {
    /**
     * Created by one of the initAnimator overloads. The exit paths check it for null and skip the
     * exit while it is already leaving.
     */
    private ViewsTransitionAnimator<Integer> animator;
    private MultiImagePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pagerListener;

    ViewPager pager;
    TextView pagerTitle;
    Toolbar pagerToolbar;
    View pagerBackground;



    public ImagePreviewDialog(@NonNull Context context, FeedMultiImageView feedMultiImageView,
                              ArrayList<Media> mediaList, int position) {
        this(context,R.style.Widget_PreviewDialog, feedMultiImageView, null, mediaList, position);
    }

    public ImagePreviewDialog(@NonNull Context context, View fromView,
                              ArrayList<Media> mediaList, int position) {
        this(context,R.style.Widget_PreviewDialog, null, fromView, mediaList, position);
    }

    public ImagePreviewDialog(@NonNull Context context, FeedMultiImageView feedMultiImageView, View fromView,
                              ArrayList<Media> mediaList, int position) {
        this(context, R.style.Widget_PreviewDialog, feedMultiImageView, fromView, mediaList, position);
    }

    /**
     * All three public constructors end up here with the preview theme.
     */
    private ImagePreviewDialog(@NonNull Context context, @StyleRes int themeResId, FeedMultiImageView feedMultiImageView, View fromView,
                               ArrayList<Media> mediaList, int position) {
        super(context, themeResId);
        init(context, feedMultiImageView, fromView,mediaList, position);
    }

    private void init(@NonNull Context context, FeedMultiImageView feedMultiImageView, View fromView,
                      ArrayList<Media> mediaList, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_image_preview, null);
        pager = (ViewPager) view.findViewById(R.id.advanced_pager);
        pagerToolbar = view.findViewById(R.id.advanced_full_toolbar);
        pagerTitle = view.findViewById(R.id.tv_title);
        pagerBackground = view.findViewById(R.id.advanced_full_background);
        view.setOnClickListener(v->{

        });
        view.findViewById(R.id.iv_back).setOnClickListener((v)-> {
            // Exit starts only when the animator is not already leaving, so repeated taps do not
            // restart it.
            if (animator != null && !animator.isLeaving()) {
                animator.exit(true);
            }
        });
        setContentView(view);
        // Applied after setContentView so the dialog window fills the whole screen instead of
        // wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // initPager must run before initAnimator, because the toTracker built there captures the
        // pagerAdapter reference, which is null until initPager assigns it.
        initPager();
        // When both a grid and a plain view are passed, the grid is used and fromView is ignored.
        if(feedMultiImageView != null){
            initAnimator(feedMultiImageView);
        } else if(fromView != null){
            initAnimator(fromView);
        }

        pagerAdapter.setPhotos(mediaList);
        pagerAdapter.setActivated(true);
        // The position indexes both the media list and the source view's children, so the two must
        // share one order.
        animator.enter(position, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is open, back starts the animated exit and consumes the key. During an
        // exit already in progress, the key goes to the default Dialog handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (animator != null && !animator.isLeaving()) {
                animator.exit(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAnimator(FeedMultiImageView feedMultiImageView) {
        // Page index n maps to the grid's child n, so the grid's child order has to match the
        // media list.
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int pos) {
                return feedMultiImageView.getChildAt(pos);
            }
        };

        final MultiImagePagerAdapter adapter = pagerAdapter;
        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int pos) {
                // getViewHolder returns null for pages the adapter has not created, and the
                // tracker then reports no view for that position.
                RecyclePagerAdapter.ViewHolder holder = adapter.getViewHolder(pos);
                return holder == null ? null : MultiImagePagerAdapter.getImage(holder);
            }
        };

        animator = GestureTransitions.from(new FromMultiViewListener(feedMultiImageView, fromTracker)).into(pager, toTracker);
        animator.addPositionUpdateListener(this);
    }

    private void initAnimator(View fromView) {
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int pos) {
                // Every position maps to the same single view, so whichever page is showing exits
                // back into that one view.
                return fromView;
            }
        };

        final MultiImagePagerAdapter adapter = pagerAdapter;
        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int pos) {
                RecyclePagerAdapter.ViewHolder holder = adapter.getViewHolder(pos);
                return holder == null ? null : MultiImagePagerAdapter.getImage(holder);
            }
        };

        animator = GestureTransitions.from(new FromViewPagerListener(fromView, fromTracker)).into(pager, toTracker);
        animator.addPositionUpdateListener(this);

    }

    private void initPager() {
        pagerAdapter = new MultiImagePagerAdapter(pager, this);
        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPhotoInPagerSelected(position);
            }
        };

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerListener);
        // A DepthPageTransformer is used, with true reversing the page drawing order.
        pager.setPageTransformer(true, new DepthPageTransformer());

        pagerToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves menu item clicks unconsumed.
                return false;
            }
        });
    }

    /**
     * Example: position 2 of 5 photos gives the title "3/5". With one photo the builder stays
     * empty, and a null photo clears the title.
     */
    private void onPhotoInPagerSelected(int position) {
        Media photo = pagerAdapter.getPhoto(position);
        if (photo == null) {
            pagerTitle.setText(null);
        } else {
            SpannableBuilder builder = new SpannableBuilder(getContext());
            if (pagerAdapter.getCount() > 1) {
                builder.append((position + 1) + "/" + pagerAdapter.getCount());
            }

            pagerTitle.setText(builder.build());
        }

    }


    @Override
    public void onClickImage(int current, String url) {
        if (animator != null && !animator.isLeaving()) {
            animator.exit(true);
        }
    }


    @Override
    public void onPositionUpdate(float position, boolean isLeaving) {
        // position runs from 0, at the source view, to 1, fully open. At 0.5 the background alpha
        // is (int) 127.5, which is 127. The background and toolbar are hidden only at exactly 0,
        // and the title shows only at exactly 1.
        pagerBackground.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
        pagerBackground.getBackground().setAlpha((int) (255 * position));

        pagerToolbar.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
        pagerToolbar.setAlpha(position);

        pagerTitle.setVisibility(position == 1f ? View.VISIBLE : View.INVISIBLE);

        // When an exit reaches 0, the adapter is deactivated before the dialog is dismissed. An
        // enter animation passing through 0 triggers neither.
        if (isLeaving && position == 0f) {
            pagerAdapter.setActivated(false);
        }
        if(isLeaving && position == 0f){
            dismiss();
        }
    }
}
