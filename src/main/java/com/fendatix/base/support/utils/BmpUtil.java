/*
 * Writes a bitmap to a file, choosing the image format from the file name.
 */
package com.fendatix.base.support.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 类描述：位图工具
 */
public class BmpUtil {

    private BmpUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 把位图写入文件：扩展名为 .png 时按 PNG 保存，否则按质量 80 的 JPEG 保存
     */
    public static void compressBmpToFile(File file, Bitmap bitmap) throws IOException {
        // The name is lowercased first, so photo.PNG is saved as PNG; any other ending, including
        // .jpg or none, gives JPEG. PNG is lossless and ignores the quality 80.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 80, out);
        }
    }
}
