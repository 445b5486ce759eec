/*
 * Hosts a FeedListFragment for the tag passed in the Intent, under a full-screen image pager
 * placed in the same layout. Other code fills the pager with setPagerAdapterData, switches it with
 * setPagerActivated, and fades it in and out through onPositionUpdate, using a value from 0
 * (hidden) to 1 (fully shown). Back presses from the system, from the pager toolbar's navigation
 * and from a tap on a pager image all go to the fragment first. The activity closes only if the
 * fragment does not consume them.
 */
package com.obnorel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.android.commons.texts.SpannableBuilder;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.adapter.MultiImagePagerAdapter;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.base.MBaseFragment;
import com.obnorel.android.fragment.FeedListFragment;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Tag;

import java.util.ArrayList;

public class FeedTagListActivity extends MBaseActivity implements MultiImagePagerAdapter.OnImageOptionDelegate {

    /**
     * Extra key for the Tag Parcelable that init reads.
     */
    private final static String KEY_TAG = "key_id";

    private MBaseFragment fragment;
    private ViewsTransitionAnimator<Integer> animator;
    private MultiImagePagerAdapter pagerAdapter;

    ViewPager pager;
    Toolbar pagerToolbar;
    TextView pagerTitle;
    View pagerBackground;

    private ViewPager.OnPageChangeListener pagerListener;

    /**
     * Two launchers, so the result returns either to a fragment or to an activity. Both pass the
     * tag under KEY_TAG.
     */
    public static void goFeedTagList(Fragment fragment, Tag tag, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FeedTagListActivity.class);
        intent.putExtra(KEY_TAG, tag);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goFeedTagList(Activity activity, Tag tag, int requestCode) {
        Intent intent = new Intent(activity, FeedTagListActivity.class);
        intent.putExtra(KEY_TAG, tag);
        activity.startActivityForResult(intent, requestCode);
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
    protected int getLayoutRes() {
        return R.layout.activity_feed_tag_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The pager is set up first. The tag is then read from the Intent, names the action bar
        // and builds the list fragment, which replaces whatever is in the container.
        // commitAllowingStateLoss lets the commit run even after state has been saved, so the
        // change can be lost on restore.
        initPager();
        Tag tag = getIntent().getParcelableExtra(KEY_TAG);
        setActionBarTitle(tag.getName());
        fragment = FeedListFragment.newInstance(tag);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first; when it returns true, the activity stays open.
        if (fragment != null && fragment.onBackPressed()) return;
        super.onBackPressed();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.advanced_pager);
        pagerToolbar = (Toolbar) findViewById(R.id.advanced_full_toolbar);
        pagerTitle = (TextView) findViewById(R.id.advanced_full_title);
        pagerBackground = findViewById(R.id.advanced_full_background);

        // Setting up pager
        pagerAdapter = new MultiImagePagerAdapter(pager, this);
        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the pager title.
                onPhotoInPagerSelected(position);
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerListener);
        pager.setPageTransformer(true, new DepthPageTransformer());

        // Setting up toolbar
        pagerToolbar.setNavigationIcon(R.drawable.ic_back);
        pagerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pagerToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // No menu item is handled here, and returning false reports that the click was not
                // consumed.
                return false;
            }
        });
    }

    private void onPhotoInPagerSelected(int position) {
        Media photo = pagerAdapter.getPhoto(position);

        // When no photo exists at the position, the title is cleared.
        if (photo == null) {
            pagerTitle.setText(null);
        } else {
            SpannableBuilder textBuilder = new SpannableBuilder(this);
            pagerTitle.setText(textBuilder.build());
        }
    }

    public MultiImagePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }
    
    public ViewPager getPager() {
        return pager;
    }

    public void onPositionUpdate(float positionInListPortion, boolean isLeaving) {
        // Any non-zero value counts as visible and turns the status bar black. For example, 0.5
        // sets the background alpha to 127 and the toolbar alpha to 0.5. The title stays hidden at
        // 0.5 because it shows only at exactly 1.
        boolean isVisible = positionInListPortion != 0;
        pagerBackground.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        pagerBackground.getBackground().setAlpha((int) (255 * positionInListPortion));

        pagerToolbar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        pagerToolbar.setAlpha(positionInListPortion);

        pagerTitle.setVisibility(positionInListPortion == 1f ? View.VISIBLE : View.INVISIBLE);

        // The adapter is switched off only when the pager has fully faded out while leaving.
        // Reaching 0 while opening leaves it active.
        if (isLeaving && positionInListPortion == 0f) {
            pagerAdapter.setActivated(false); // Deactivating pager adapter when leaving
        }

        updateStatusBarColor(isVisible ? R.color.black : R.color.main_color);
    }

    private void updateStatusBarColor(int color) {
        // Updating status bar color as we need
        Window window = getWindow();
        // setStatusBarColor takes effect only when translucent status is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why the flags change first. The call
        // needs API 21 or later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(color));
    }

    public void setPagerAdapterData(ArrayList<Media> mediaList) {
        pagerAdapter.setPhotos(mediaList);
    }

    public void setPagerActivated(boolean activated) {
        pagerAdapter.setActivated(activated);
    }

    @Override
    public void onClickImage(int index, String url) {
        // Tapping a full-screen image acts as a back press, which the fragment gets to handle
        // first.
        onBackPressed();
    }
}
