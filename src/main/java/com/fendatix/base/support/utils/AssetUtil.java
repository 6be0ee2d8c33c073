/*
 * Opens files from the app's assets through the context's AssetManager, either as a raw stream or
 * decoded into a Bitmap; on IOException both methods print the stack trace and return null.
 */
package com.fendatix.base.support.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：assets 加载文件转换成 inputstream
 */
public class AssetUtil {
    /**
     * Public but always throws, so the class is only usable through its static methods.
     */
    public AssetUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 转换 assets 目录下的文件，返回的流由调用方关闭
     */
    public static InputStream getFileFromAssetsFile(Context context, String filename) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(filename);
        } catch (IOException e) {
            // A failed open leaves is null, so callers must null-check before reading.
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 转换 assets 目录下的图片
     */
    public static Bitmap getImageFromAssetsFile(Context context, String filename) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed here after decoding; if open throws, this is skipped and null
            // is returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
