/*
 * Converts sp and dp values to whole pixels using the display metrics from TDevice, adding 0.5
 * before truncating so positive results round to nearest; e.g. 3 dp at density 1.5 is 4.5, which
 * becomes 5. The Context overload ignores its context argument.
 */
package com.obnorel.android.widget.rangebar;

import android.content.Context;

import com.midatia.common.kit.utils.TDevice;

public class DisplayUtil {

    public static int spToPx(float spValue) {
        final float fontScale = TDevice.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int dpToPx(float brDpx) {
        final float density = TDevice.getDisplayMetrics().density;
        return (int) (brDpx * density + 0.5f);
    }

    public static int dpToPx(Context context, float brDpx) {
        final float density = TDevice.getDisplayMetrics().density;
        return (int) (brDpx * density + 0.5f);
    }
}
