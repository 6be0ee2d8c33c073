/*
 * Splits delimited text into a list of trimmed, non-blank items.
 */
package com.fendatix.base.support.utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 类描述：字符串工具
 */
public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 按分隔符拆成列表，每项去掉首尾空白，空项略过；str 为 null 或空时返回空列表
     */
    public static ArrayList<String> strToArrayList(String str, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (str == null || str.isEmpty()) {
            return list;
        }
        // Pattern.quote makes the separator literal, so "|" or "." split on that character; "a,
        // ,b" with "," gives [a, b]. separator must not be null.
        for (String item : str.split(Pattern.quote(separator))) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
