/*
 * Reads the screen size in pixels and converts density-independent units to pixels using the
 * current display metrics.
 */
package com.raldalix.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil {

    /** The screen's width and height in px. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds half up for positive values. For example, 10 dip at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float applyDimension(Context context, int unit, float value) {
        // The unit is one of TypedValue's COMPLEX_UNIT constants. The result is not rounded.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
