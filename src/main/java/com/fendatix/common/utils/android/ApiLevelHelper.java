/*
 * Compares the device's Build.VERSION.SDK_INT with a given API level.
 */
package com.fendatix.common.utils.android;

import android.os.Build;

/**
 * 类描述：系统版本判断
 */
public class ApiLevelHelper {

    private ApiLevelHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前系统的 API 级别是否不低于 level
     */
    public static boolean isAtLeast(int level) {
        // Inclusive: isAtLeast(21) is true on API 21 itself.
        return Build.VERSION.SDK_INT >= level;
    }
}
