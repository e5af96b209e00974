/*
 * Converts dp to pixels using the system display density, and measures views that have no parent.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.res.Resources;
import android.view.View;

public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Measures an unattached view; returns {width, height}.
     */
    public static int[] measureView(View view) {
        // UNSPECIFIED with size 0 lets the view take the size it wants in both directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
