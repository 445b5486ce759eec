/*
 * View that sets its own height to the status bar inset so it can stand in the space behind the
 * status bar. Only API 35 and up get the insets listener; on older versions the height is whatever
 * the layout gives.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public class StatusBarTopView extends View {
    public StatusBarTopView(Context context) {
        super(context);
        init(context);
    }

    public StatusBarTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBarTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StatusBarTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Insets statusBar = insets.getInsets(WindowInsets.Type.statusBars());
                    // Relies on the view already having layout params from its parent when insets
                    // are dispatched.
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // The difference of the two edges is taken as the bar height, e.g. top 63 and
                    // bottom 0 gives 63.
                    lp.height = Math.abs(statusBar.top - statusBar.bottom);
                    setLayoutParams(lp);
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }
}
