package com.fendatix.common.download;

/**
 * 下载回调（都在主线程调用），按需覆盖。status 是服务器的 HTTP 状态码。
 */
public class RetrofitDownloadAdapter {

    /**
     * 网络或写文件出错
     */
    public void onDownloadError(Throwable t) {
    }

    /**
     * 服务器没有返回文件（如 404）
     */
    public void onDownloadFailure(int status, String message) {
    }

    /**
     * 下载完成，文件已保存到 absolutePath
     */
    public void onDownloadSuccess(int status, String absolutePath) {
    }

    /**
     * 下载进度；totalBytes 未知时为 -1
     */
    public void onDownloading(int status, String message, long totalBytes, long downloadedBytes) {
    }
}
