// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl.extra.footer.ClassicFooter): the footer shown
// at the end of the content, a spinner that fades in with the pull and stays while refreshing.
// T names the layout it is used in; nothing reads it.
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.ClassicRefreshView;

public class ClassicFooter<T extends SmoothRefreshLayout> extends ClassicRefreshView {

    public ClassicFooter(Context context) {
        this(context, null);
    }

    public ClassicFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 1;
    }
}
