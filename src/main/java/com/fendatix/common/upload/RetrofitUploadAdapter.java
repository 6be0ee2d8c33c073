package com.fendatix.common.upload;

/**
 * 上传结果回调（都在主线程调用），按需覆盖。
 * 服务器返回的 JSON 按类型参数 T 解析（如 new RetrofitUploadAdapter&lt;PhotoModel&gt;() {...}）；
 * 没有类型参数时 onUploadSuccess 收到返回的原文 String。
 */
public abstract class RetrofitUploadAdapter<T> {

    /**
     * @param code   HTTP 状态码
     * @param object 解析后的返回内容
     */
    public void onUploadSuccess(int code, T object) {
    }

    /**
     * 服务器返回了错误状态码
     */
    public void onUploadFailure(int code, String message) {
    }

    /**
     * 网络错误或返回内容无法解析
     */
    public void onUploadError(Throwable throwable) {
    }
}
