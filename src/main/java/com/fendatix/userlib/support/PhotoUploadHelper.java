package com.fendatix.userlib.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendatix.base.model.PhotoModel;
import com.fendatix.common.support.ConfigurationHelper;
import com.fendatix.common.upload.RetrofitUploadAdapter;
import com.fendatix.common.upload.RetrofitUploadConfig;
import com.fendatix.common.upload.RetrofitUploadManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把一张本地图片上传到图片服务（服务地址下的 upload/ossup.do，表单字段 file），
 * 在主线程回调服务器给出的图片地址。
 */
public final class PhotoUploadHelper {

    public interface Callback {
        void onUploaded(String url);

        void onFailed(String message);
    }

    private PhotoUploadHelper() {
    }

    /**
     * 图片服务地址：接口地址下的 upload/ossup.do
     */
    public static String getUploadUrl() {
        String baseUrl = ConfigurationHelper.getBaseUrl();
        if (baseUrl == null) {
            baseUrl = "";
        }
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + "upload/ossup.do";
    }

    public static void upload(Context context, File file, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Map<String, Object> backMap = new HashMap<>();
        backMap.put("app", "rainbow");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("json", new Gson().toJson(backMap));
        RetrofitUploadConfig config = new RetrofitUploadConfig.Builder(context)
                .setUploadUrl(getUploadUrl())
                .setParamsMap(paramsMap)
                .setFileKey("file")
                .setDescriptionString("upload image")
                .setRetrofitUploadAdapter(new RetrofitUploadAdapter() {
                    @Override
                    public void onUploadSuccess(int code, Object object) {
                        PhotoModel photoModel = object instanceof PhotoModel ? (PhotoModel) object : null;
                        if (photoModel != null && !TextUtils.isEmpty(photoModel.url)) {
                            handler.post(() -> callback.onUploaded(photoModel.url));
                        } else {
                            handler.post(() -> callback.onFailed("图片上传失败"));
                        }
                    }

                    @Override
                    public void onUploadFailure(int code, String message) {
                        handler.post(() -> callback.onFailed(TextUtils.isEmpty(message) ? "图片上传失败" : message));
                    }

                    @Override
                    public void onUploadError(Throwable throwable) {
                        handler.post(() -> callback.onFailed("图片上传失败"));
                    }
                })
                .build();
        new RetrofitUploadManager(config).uploadFile(file);
    }
}
