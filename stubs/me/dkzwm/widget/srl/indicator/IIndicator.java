// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.indicator.IIndicator): where a pull
// stands, in pixels from the resting position.
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {
    int getCurrentPos();

    int getLastPos();

    int getOffsetToRefresh();

    boolean hasTouched();
}
