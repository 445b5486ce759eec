/*
 * A ViewPager that still gets multi-finger events after a child has asked it not to intercept
 * them. It lifts that request for the length of one dispatch. The last disallow flag is recorded
 * so it can be restored afterwards.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MultiTouchViewPager extends ViewPager { 
	private boolean mIsDisallowIntercept = false;

	public MultiTouchViewPager(Context context) {
		super(context);
	}
	public MultiTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean b) {
		mIsDisallowIntercept = b;
		super.requestDisallowInterceptTouchEvent(b);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Clearing the flag for the duration of the dispatch lets the pager's own intercept logic
		// see events with several pointers. Requesting true again afterwards restores the child's
		// request, which also passes up to ancestors.
		if(ev.getPointerCount() > 1 && mIsDisallowIntercept) {
			this.requestDisallowInterceptTouchEvent(false);
			boolean handle = super.dispatchTouchEvent(ev);
			this.requestDisallowInterceptTouchEvent(true);
			return handle;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
