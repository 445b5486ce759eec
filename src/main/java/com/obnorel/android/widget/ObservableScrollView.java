/*
 * A ScrollView that reports each change in scroll position to one optional listener, passing
 * itself along with the new and old offsets.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Holds a single listener: setting another replaces it, and passing null stops notifications.
	 */
	private OnScrollChangeListenerV2 scrollViewListener = null;

	public void setOnScrollChangedListener(OnScrollChangeListenerV2 scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if(scrollViewListener != null) {
			// The arguments go to the listener in the order the method received them: new x and y,
			// then old x and y.
			scrollViewListener.onScrollChange(this, x, y, oldx, oldy);
		}
	}
	
	public interface OnScrollChangeListenerV2 {
        void onScrollChange(View scrollView, int x, int y, int oldx, int oldy);
    }
}
