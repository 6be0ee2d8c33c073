/*
 * Static wrappers that pass asset reads to the base module's AssetUtil, with the arguments and
 * results unchanged.
 */
package com.fendatix.common.utils.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.fendatix.base.support.utils.AssetUtil;

import java.io.InputStream;

/**
 * 类描述：assets 文件读取，交给 base 模块的 AssetUtil
 */
public class AssetUtils {

    private AssetUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static InputStream getFileFromAssetsFile(Context context, String filename) {
        return AssetUtil.getFileFromAssetsFile(context, filename);
    }

    public static Bitmap getImageFromAssetsFile(Context context, String filename) {
        // What happens with a missing file or a failed decode is decided by AssetUtil.
        return AssetUtil.getImageFromAssetsFile(context, filename);
    }
}
