/*
 * A LinearLayout that takes every touch in its subtree and turns vertical finger movement into
 * DragCallBack events. On each move it reports the negated change in raw Y since the last event.
 * On release or cancel it reports the raw Y where the press started and the raw Y where it ended.
 * Children never receive touches because interception always returns true.
 */
package com.obnorel.android.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.midatia.common.kit.utils.TLog;

public class DragCallbackView extends LinearLayout {
    /**
     * Raw screen Y at ACTION_DOWN. It is kept only to be reported back in onDragDone.
     */
    private float initY;
    /**
     * Raw Y of the previous event, used to turn each move into a step rather than a total
     * distance.
     */
    private float lastY;

    public void setCallBack(DragCallBack callBack) {
        this.callBack = callBack;
    }

    private DragCallBack callBack;

    public DragCallbackView(Context context) {
        super(context);
    }

    public DragCallbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragCallbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragCallbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw Y is relative to the screen, so the values stay consistent even if the callback
        // moves this view during the drag.
        float y = event.getRawY();
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callBack != null) {
                    callBack.onDragDone(initY, y);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                initY = event.getRawY();
                lastY = initY;
                // Returning true claims the gesture, so the later MOVE and UP events are delivered
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: if lastY is 500 and y is 480, dis is -20 and onDragView gets 20, so an
                // upward drag is reported as positive.
                float dis = y - lastY;
                TLog.log("DragView:" + y + " last:" + lastY + " dis:" + dis);
                if (callBack != null) {
                    callBack.onDragView(-dis);
                }
                lastY = y;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting sends every gesture, including ones that start on a child, to this
        // view's onTouchEvent.
        return true;
    }

    public interface DragCallBack {
        void onDragView(float dis);

        void onDragDone(float downY, float y);

    }


}
