/*
 * Stores and reads single values in one private SharedPreferences file, picking the typed accessor
 * from the runtime class of the value written or of the default read. A value must be read back
 * with a default of the same type it was written with, because SharedPreferences throws
 * ClassCastException when the types don't match.
 */
package com.fendatix.base.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences 存取工具，值的类型由默认值（读）或值本身（写）决定
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";

    private SPUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据：String、Integer、Boolean、Float、Long 按各自类型保存，其他对象保存其 toString()
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Doubles and other objects become strings: put(ctx, "k", 1.5) stores "1.5", and
            // get(ctx, "k", 0.0) later returns the String "1.5", not a Double.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so an
        // immediate get already sees the change.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型读取；键不存在时返回默认值，默认值为 null 时按 String 读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a String default, a null default and any other type; with a null default a
        // missing key gives null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 移除某个键及其值
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
