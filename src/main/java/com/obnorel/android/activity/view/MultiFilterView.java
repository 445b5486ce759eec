/*
 * Shows a tappable list of filter items over the screen and animates it in and out. showFilter
 * stores the listener, binds a fresh adapter holding the items and the current selection, and
 * reveals the view only if it is not already visible. Hiding only starts the hide animation. The
 * animation's end listener then sets the view GONE and reports onFilterHide, so visibility changes
 * after the animation finishes, not when hide is called. Picking a row reports the item and then
 * hides the view.
 */
package com.obnorel.android.activity.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnorel.android.R;
import com.obnorel.android.adapter.MultiFilterAdapter;
import com.obnorel.android.model.MultiFilterItem;

import java.util.List;

public class MultiFilterView extends LinearLayout {

    ListView mListView;
    private Animation mAnimShow;
    private Animation mAnimHide;

    /**
     * onFilterSelected fires when a row is tapped. onFilterHide fires only once the hide animation
     * has ended, never directly from hide.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(MultiFilterItem item);
        void onFilterHide();
    }
    /**
     * Replaced on every showFilter call; may be null, so each use checks it first.
     */
    private OnFilterSelectedListener callback;


    /**
     * Only starts the animation; the view stays visible until the hide animation's end listener
     * sets GONE and notifies the callback.
     */
    public void hide(){
        startAnimation(mAnimHide);
    }

    public MultiFilterView(Context context) {
        super(context);
        init(context);
    }

    public MultiFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public MultiFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors. The layout is inflated into this view, and the view starts
     * GONE, so nothing shows until showFilter runs.
     */
    private void init(Context context){
        inflate(context, R.layout.view_multi_filter,this);
        mListView = (ListView) findViewById(R.id.lv_filter);
        setVisibility(GONE);

        // tapping outside the list closes the filter
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });


        mAnimShow = AnimationUtils.loadAnimation(context, R.anim.slow_show);
        mAnimHide = AnimationUtils.loadAnimation(context, R.anim.slow_hide);
        // Completing the hide here, not in hide(), keeps the view on screen long enough for the
        // animation to play.
        mAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                if(callback != null){
                    callback.onFilterHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showFilter(MultiFilterItem selected, List<MultiFilterItem> datas, final OnFilterSelectedListener callback){
        this.callback = callback;

        final MultiFilterAdapter adapter = new MultiFilterAdapter();
        adapter.setData(datas);
        adapter.setSelected(selected);
        mListView.setAdapter(adapter);
        // The listener uses the final parameter rather than the field. It reports the item before
        // calling hide, so the selection arrives before onFilterHide.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(callback != null){
                    callback.onFilterSelected(adapter.getItem(position));
                }
                hide();
            }
        });
        // The guard stops the show animation from replaying when showFilter is called while the
        // view is open; in that case only the list contents and listener are swapped.
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);
            startAnimation(mAnimShow);
        }
    }
}
