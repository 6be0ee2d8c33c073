/*
 * Forwards dp-to-pixel and sp-to-pixel conversion to the common module's DensityUtils and returns
 * its result unchanged, so rounding and rules come from that class.
 */
package com.fendatix.base.support.utils;

import android.content.Context;

/**
 * 类描述：单位转换，交给 common 模块的 DensityUtils
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int dp2px(Context context, float dpVal) {
        return com.fendatix.common.utils.android.DensityUtils.dp2px(context, dpVal);
    }

    public static int sp2px(Context context, float spVal) {
        return com.fendatix.common.utils.android.DensityUtils.sp2px(context, spVal);
    }
}
