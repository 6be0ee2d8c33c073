/*
 * Creates short Snackbars whose background colour follows a message type from 1 to 4; the caller
 * decides when to show them.
 */
package com.fendatix.base.support.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * 类描述：带类型背景色的 Snackbar
 */
public class SnackBarUtil {

    /**
     * 类型 1 提示（蓝）、2 确认（绿）、3 警告（橙）、4 错误（红）的背景色
     */
    private static final int[] COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336};

    private SnackBarUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时显示的 Snackbar，由调用方 show()；type 不在 1 到 4 之间时用默认背景
     */
    public static Snackbar ShortSnackbar(View view, String message, int type) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        // Type 3 takes COLORS[2]; a type of 0, 5 or any negative number keeps the Snackbar's own
        // background.
        if (type >= 1 && type <= COLORS.length) {
            snackbar.getView().setBackgroundColor(COLORS[type - 1]);
        }
        return snackbar;
    }
}
