/*
 * Holds the download settings that a Builder collects. The constructor fills in defaults: the
 * context's package name when none is set, and a do-nothing RetrofitDownloadAdapter when none is
 * given, so the manager calls config.adapter without null checks. savingFile has no default, and
 * the notification may stay null so that the manager builds its own.
 */
package com.fendatix.common.download;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * 下载设置：保存的文件、通知栏进度（为 null 时用默认的通知）、apk 下载完后是否打开安装界面。
 */
public class RetrofitDownloadConfig {

    final Context context;
    final File savingFile;
    final NotificationCompat.Builder notification;
    final String packageName;
    final boolean autoInstallApk;
    final RetrofitDownloadAdapter adapter;

    private RetrofitDownloadConfig(Builder builder) {
        context = builder.context;
        savingFile = builder.savingFile;
        notification = builder.notification;
        packageName = builder.packageName != null ? builder.packageName : builder.context.getPackageName();
        autoInstallApk = builder.autoInstallApk;
        adapter = builder.adapter != null ? builder.adapter : new RetrofitDownloadAdapter();
    }

    public static class Builder {
        private final Context context;
        private File savingFile;
        private NotificationCompat.Builder notification;
        private String packageName;
        private boolean autoInstallApk;
        private RetrofitDownloadAdapter adapter;

        public Builder(Context context) {
            // Keeps the application context, so a config that outlives an Activity does not hold
            // that Activity. It can still post notifications and start the installer.
            this.context = context.getApplicationContext();
        }

        public Builder setSavingFile(File savingFile) {
            this.savingFile = savingFile;
            return this;
        }

        /**
         * @param notification 显示下载进度的通知，null 时用默认样式
         */
        public Builder setNotification(NotificationCompat.Builder notification) {
            this.notification = notification;
            return this;
        }

        /**
         * @param packageName 应用包名，安装 apk 时 FileProvider 的 authority 为 包名 + ".fileprovider"
         */
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAutoInstallApk(boolean autoInstallApk) {
            this.autoInstallApk = autoInstallApk;
            return this;
        }

        public Builder setRetrofitDownloadAdapter(RetrofitDownloadAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * No field is checked here. A missing saving file shows up only when writeFile runs, as an
         * error passed to onDownloadError.
         */
        public RetrofitDownloadConfig build() {
            return new RetrofitDownloadConfig(this);
        }
    }
}
