/*
 * Holds upload settings that Builder fills in and RetrofitUploadManager reads through
 * package-private fields. Builder starts with an empty params map and the form field name "file".
 * build copies the builder's current values, so one builder can produce further configs.
 */
package com.fendatix.common.upload;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传设置：地址、随文件一起发送的参数、文件的表单字段名、描述（作为 description 字段发送）和回调。
 */
public class RetrofitUploadConfig {

    /**
     * Package-private so that RetrofitUploadManager, in the same package, reads them directly.
     */
    final String uploadUrl;
    final Map<String, Object> paramsMap;
    final String fileKey;
    final String descriptionString;
    final RetrofitUploadAdapter<?> adapter;

    private RetrofitUploadConfig(Builder builder) {
        uploadUrl = builder.uploadUrl;
        // The map reference is shared, not copied, so later changes to a map passed to
        // setParamsMap show up in this config.
        paramsMap = builder.paramsMap;
        fileKey = builder.fileKey;
        descriptionString = builder.descriptionString;
        adapter = builder.adapter;
    }

    public static class Builder {
        private String uploadUrl;
        private Map<String, Object> paramsMap = new HashMap<>();
        /**
         * Form field name used for the file when setFileKey is never called.
         */
        private String fileKey = "file";
        private String descriptionString;
        private RetrofitUploadAdapter<?> adapter;

        /**
         * @param context 调用者（上传本身不需要它）
         */
        public Builder(Context context) {
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setParamsMap(Map<String, Object> paramsMap) {
            // A null map becomes an empty one, so uploadFile can iterate the entries without a
            // null check.
            this.paramsMap = paramsMap != null ? paramsMap : new HashMap<>();
            return this;
        }

        public Builder setFileKey(String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        public Builder setDescriptionString(String descriptionString) {
            this.descriptionString = descriptionString;
            return this;
        }

        public Builder setRetrofitUploadAdapter(RetrofitUploadAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Nothing is validated here; a null or malformed uploadUrl only surfaces when the upload
         * starts, through onUploadError.
         */
        public RetrofitUploadConfig build() {
            return new RetrofitUploadConfig(this);
        }
    }
}
