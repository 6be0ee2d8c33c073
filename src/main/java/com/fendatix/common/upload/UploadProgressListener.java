package com.fendatix.common.upload;

/**
 * 上传进度监听（在上传线程中调用）
 */
public interface UploadProgressListener {
    /**
     * @param currentBytes 已发送的文件字节数
     * @param totalBytes   文件总字节数
     * @param done         文件是否已全部发送
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
