/*
 * Shows or hides the soft keyboard for a given EditText through the context's InputMethodManager.
 */
package com.fendatix.base.support.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 自定义的 KeyBordUtils
 */

public class KeyBoardUtils {

    /**
     * 打开现有 android 版本的输入法面板
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also toggles the input method with SHOW_FORCED as show flag and HIDE_IMPLICIT_ONLY as
        // hide flag; being a toggle, the visible result depends on the current keyboard state.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭现有 android 版本的输入法面板
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the EditText's window token, so the view must be attached to a window; flag
        // 0 adds no extra hide conditions.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
