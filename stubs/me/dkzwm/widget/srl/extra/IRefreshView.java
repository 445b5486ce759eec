// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra.IRefreshView): a header or footer
// view that a SmoothRefreshLayout shows while it is pulled and refreshing. getCustomHeight is
// the size along the pull and the distance that starts a refresh. The status passed on a
// position change is 1 idle, 2 being pulled, 3 refreshing, 4 complete. getType and getStyle are
// not read by the stand-in layout.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

public interface IRefreshView {
    int getType();

    int getStyle();

    int getCustomHeight();

    View getView();

    void onFingerUp(SmoothRefreshLayout layout, IIndicator indicator);

    void onReset(SmoothRefreshLayout layout);

    void onRefreshPrepare(SmoothRefreshLayout layout);

    void onRefreshBegin(SmoothRefreshLayout layout, IIndicator indicator);

    void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful);

    void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator);

    void onPureScrollPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator);
}
