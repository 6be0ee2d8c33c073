/*
 * Shows a Toast with the given text for the short duration.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：Toast 显示
 */
public class T {

    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时间显示 Toast
     */
    public static void showShort(Context context, CharSequence message) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
