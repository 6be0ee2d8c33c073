/*
 * Copies a stream into a file in 8 KB chunks.
 */
package com.fendatix.common.utils.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述：文件工具
 */
public class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 把输入流全部写入文件（覆盖原内容），完成后关闭输入流
     */
    public static void convertInputStreamToFile(InputStream inputStream, File file) throws IOException {
        // try-with-resources closes both streams even when reading or writing throws.
        // FileOutputStream truncates an existing file, so a failed copy leaves a partial file
        // behind.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
