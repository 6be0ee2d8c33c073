/*
 * Converts dp and sp values to whole pixels using the context's display metrics.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.util.TypedValue;

/**
 * 类描述：dp、sp 与 px 的转换
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpVal) {
        // The cast truncates toward zero. For example, 1.5dp at density 1.5 gives 2.25, which
        // becomes 2 px, and anything under one pixel becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float spVal) {
        // sp also applies the user's font scale, so the result changes with the system text size.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                context.getResources().getDisplayMetrics());
    }
}
