/*
 * Replaces missing text for display: "--" where a visible value is needed and "" where nothing
 * should show.
 */
package com.fendatix.base.support.utils;

/**
 * 类描述：列表、详情中显示文本时对空值的处理
 */
public class TextUtils {

    private TextUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 为 null 或空白时返回 "--"，否则原样返回
     */
    public static String getText(String text) {
        // The empty check comes first, so trim never runs on null; a blank "  " also gives "--".
        return android.text.TextUtils.isEmpty(text) || text.trim().isEmpty() ? "--" : text;
    }

    /**
     * 为 null 时返回空字符串，否则原样返回
     */
    public static String getTextEmpty(String text) {
        return text == null ? "" : text;
    }
}
