/*
 * Uploads one local image as the multipart field file to upload/ossup.do under the configured base
 * URL, together with a form parameter json built from a one-entry map. upload shows the fragment's
 * modal loading, builds a RetrofitUploadConfig whose adapter posts each of its three outcomes to a
 * main-looper Handler, and then starts the transfer. A usable url goes to the caller's OnUploaded,
 * while every other outcome goes through fail, which closes the loading and shows a short toast.
 * Each main-thread step first checks that the fragment is still added.
 */
package com.fendatix.userlib.support;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendatix.base.model.PhotoModel;
import com.fendatix.common.base.BaseFragment;
import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.common.upload.RetrofitUploadAdapter;
import com.fendatix.common.upload.RetrofitUploadConfig;
import com.fendatix.common.upload.RetrofitUploadManager;
import com.fendatix.common.utils.android.T;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把一张本地图片上传到图片服务（服务地址下的 upload/ossup.do，表单字段 file），
 * 上传时页面显示加载框，在主线程把服务器给出的图片地址交给页面。
 */
public final class PhotoUploadHelper {

    public interface OnUploaded {
        /**
         * Runs on the main thread with a non-empty url, and only while the fragment is still
         * added.
         */
        void onUploaded(String url);
    }

    private PhotoUploadHelper() {
    }

    /**
     * 图片服务地址：接口地址下的 upload/ossup.do
     */
    public static String getUploadUrl() {
        String baseUrl = ConfigurationHelper.getBaseUrl();
        // A null base URL becomes empty, so the result is the relative path /upload/ossup.do
        // rather than a NullPointerException.
        if (baseUrl == null) {
            baseUrl = "";
        }
        // The slash is added only when missing, so a base of a and a base of a/ both give
        // a/upload/ossup.do.
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + "upload/ossup.do";
    }

    /**
     * 显示加载框并上传；页面已移除时不再回调。失败时关闭加载框并提示原因，成功时把地址交给
     * onUploaded（加载框由它关闭）。
     */
    public static void upload(BaseFragment<?, ?> fragment, File file, final OnUploaded onUploaded) {
        fragment.showModalLoading();
        // The adapter's callbacks reach the fragment and the toast only through this main-looper
        // handler, whatever thread the upload reports on.
        final Handler handler = new Handler(Looper.getMainLooper());
        Map<String, Object> backMap = new HashMap<>();
        backMap.put("app", "rainbow");
        Map<String, Object> paramsMap = new HashMap<>();
        // The server gets this extra data as one form parameter json, whose value is the Gson text
        // of the single-key backMap.
        paramsMap.put("json", new Gson().toJson(backMap));
        RetrofitUploadConfig config = new RetrofitUploadConfig.Builder(fragment.getActivity())
                .setUploadUrl(getUploadUrl())
                .setParamsMap(paramsMap)
                .setFileKey("file")
                .setDescriptionString("upload image")
                .setRetrofitUploadAdapter(new RetrofitUploadAdapter<PhotoModel>() {
                    @Override
                    public void onUploadSuccess(int code, PhotoModel photoModel) {
                        // A null model or an empty url counts as failure because there is no
                        // address to hand over, so it gets the generic message.
                        if (photoModel != null && !TextUtils.isEmpty(photoModel.url)) {
                            handler.post(() -> {
                                // If the fragment was removed while the upload ran, the url is
                                // dropped and the callback is not called.
                                if (fragment.isAdded()) {
                                    onUploaded.onUploaded(photoModel.url);
                                }
                            });
                        } else {
                            handler.post(() -> fail(fragment, "图片上传失败"));
                        }
                    }

                    @Override
                    public void onUploadFailure(int code, String message) {
                        // The server's message is shown when it has one; otherwise the generic
                        // text is shown.
                        handler.post(() -> fail(fragment, TextUtils.isEmpty(message) ? "图片上传失败" : message));
                    }

                    @Override
                    public void onUploadError(Throwable throwable) {
                        handler.post(() -> fail(fragment, "图片上传失败"));
                    }
                })
                .build();
        new RetrofitUploadManager(config).uploadFile(file);
    }

    /**
     * This is the shared failure path, and it is skipped entirely once the fragment is no longer
     * added, so a removed page's loading and toast are never touched.
     */
    private static void fail(BaseFragment<?, ?> fragment, String message) {
        if (fragment.isAdded()) {
            fragment.closeModalLoading();
            T.showShort(fragment.getActivity(), message);
        }
    }
}
