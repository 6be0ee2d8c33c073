/*
 * Non-final string keys for JSON data, type, activity and URL entries.
 */
package com.fendatix.base.constant;

public class BaseConstant {
    public static String KEY_JSON_DATA = "json";
    public static String KEY_TYPE = "type";
    public static String KEY_ACTIVITY = "act";
    public static String KEY_URL = "url";
}
