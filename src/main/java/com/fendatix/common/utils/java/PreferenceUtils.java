/*
 * Stores an object as Gson JSON text through SPUtils and reads that text back into a given class.
 */
package com.fendatix.common.utils.java;

import android.content.Context;

import com.fendatix.base.support.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 类描述：以 JSON 文本保存对象，存取交给 SPUtils
 */
public class PreferenceUtils {

    private PreferenceUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 保存对象的 JSON
     */
    public static void putObject(Context context, String key, Object object) {
        // A null object is written as the text "null", which getObject reads back as null.
        SPUtils.put(context, key, new Gson().toJson(object));
    }

    /**
     * 读取对象，不存在或无法解析时返回 null
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = (String) SPUtils.get(context, key, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
