/*
 * Shows a short Toast by passing the context and message unchanged to the common module's T.
 */
package com.fendatix.base.support.utils;

import android.content.Context;

/**
 * 类描述：Toast 显示，交给 common 模块的 T
 */
public class T {

    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence message) {
        com.fendatix.common.utils.android.T.showShort(context, message);
    }
}
