// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): a zoomable image view.
// Zoom and pan come from gesture-views' GestureImageView; a confirmed single tap is reported to
// the OnViewTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;

public class PhotoView extends GestureImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                listener.onViewTap(PhotoView.this, event.getX(), event.getY());
                return true;
            }
        });
    }
}
