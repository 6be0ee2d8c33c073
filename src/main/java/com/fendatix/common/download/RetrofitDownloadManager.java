/*
 * Downloads a URL with Retrofit on the io scheduler. A Flowable copies the body in chunks into a
 * .tmp file next to the target and emits Progress objects, then swaps the temp file in for the
 * target. On the main thread, onProgress updates the notification and the adapter. A run ends in
 * onSuccess, in the failure branch for an HTTP error, or in onError for a thrown exception. The
 * notification builder is made lazily and kept between downloads, so downloadFile first undoes the
 * finished state left by the previous run. A finished apk gets an install Intent on the
 * notification, started directly when autoInstallApk is set.
 */
package com.fendatix.common.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.fendatix.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 用 Retrofit 把一个 URL 下载到设置的文件（先写临时文件，完成后替换旧文件），
 * 进度回调到 RetrofitDownloadAdapter 并显示在通知栏；下载的是 apk 且设置了自动安装时打开安装界面。
 */
public class RetrofitDownloadManager {

    private static final String TAG = "RetrofitDownload";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 0x0D0A;

    interface DownloadService {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    /**
     * 下载线程交给主线程的一次进度或结果
     */
    private static class Progress {
        final int status;
        final String message;
        final long total;
        final long downloaded;
        /**
         * Marks the last Progress. On success its message holds the saved path; on failure it
         * holds the HTTP message, and status decides which.
         */
        final boolean finished;

        Progress(int status, String message, long total, long downloaded, boolean finished) {
            this.status = status;
            this.message = message;
            this.total = total;
            this.downloaded = downloaded;
            this.finished = finished;
        }
    }

    private final RetrofitDownloadConfig config;
    /**
     * Taken from the config, or built with defaults, by getNotification, then reused for later
     * downloads. Every update uses the same id, so it replaces one notification.
     */
    private NotificationCompat.Builder notification;

    public RetrofitDownloadManager(RetrofitDownloadConfig config) {
        this.config = config;
    }

    public void downloadFile(final String url) {
        final DownloadService service;
        try {
            service = new Retrofit.Builder()
                    .baseUrl(HttpUrl.get(url).resolve("/"))
                    .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS).build())
                    .build()
                    .create(DownloadService.class);
        } catch (RuntimeException e) {
            config.adapter.onDownloadError(e);
            return;
        }
        if (notification != null) {
            // 上一次下载结束时改过的通知状态恢复为下载中
            notification.setAutoCancel(false).setContentIntent(null)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.download_notification_title));
        }
        // total 0 shows an indeterminate bar until the first chunk reports a length.
        showNotification(0, 0);
        // BUFFER holds every Progress until the main thread takes it, so no update or final result
        // is dropped when the writer outruns the UI.
        Flowable.<Progress>create(emitter -> {
            // execute runs the request synchronously on the io thread. Any exception thrown inside
            // create, such as an IOException here or in writeFile, reaches onError.
            Response<ResponseBody> response = service.download(url).execute();
            ResponseBody body = response.body();
            // A non-2xx response, such as 404, ends with a single finished Progress carrying that
            // code, which onProgress reports as a failure.
            if (!response.isSuccessful() || body == null) {
                emitter.onNext(new Progress(response.code(), response.message(), 0, 0, true));
                emitter.onComplete();
                return;
            }
            writeFile(response.code(), body, emitter);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProgress, this::onError);
    }

    private void writeFile(int status, ResponseBody body, io.reactivex.FlowableEmitter<Progress> emitter) throws IOException {
        File target = config.savingFile;
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Writing to a .tmp file next to the target keeps the previous file intact until the new
        // one is complete. A download that fails midway leaves only the temp file behind.
        File temp = new File(target.getPath() + ".tmp");
        long total = body.contentLength();
        long downloaded = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                // 每变化 1% 报告一次（总长未知时每块都报告）
                int percent = total > 0 ? (int) (downloaded * 100 / total) : -1;
                // Take a total of 10,000,000 bytes with full 8192-byte reads. The first chunk
                // emits 0%, and after that roughly every 13th chunk crosses into the next percent.
                // With contentLength -1 every chunk emits.
                if (percent != lastPercent || total <= 0) {
                    lastPercent = percent;
                    emitter.onNext(new Progress(status, "downloading", total, downloaded, false));
                }
            }
        }
        // Delete first, then rename, because File.renameTo is not guaranteed to replace an
        // existing file. Between the two steps the target is briefly missing.
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot rename " + temp + " to " + target);
        }
        // On success the path travels in the message field.
        emitter.onNext(new Progress(status, target.getAbsolutePath(), total, downloaded, true));
    }

    private void onProgress(Progress progress) {
        if (!progress.finished) {
            showNotification(progress.total, progress.downloaded);
            config.adapter.onDownloading(progress.status, progress.message, progress.total, progress.downloaded);
        } else if (progress.status >= 200 && progress.status < 300) {
            onSuccess(progress.status, progress.message);
        } else {
            showFinished(getString(R.string.download_notification_failed), null);
            config.adapter.onDownloadFailure(progress.status, progress.message);
        }
    }

    private void onError(Throwable t) {
        showFinished(getString(R.string.download_notification_failed), null);
        config.adapter.onDownloadError(t);
    }

    private void onSuccess(int status, String absolutePath) {
        Intent install = null;
        // The check ignores case, so FILE.APK also counts as an apk.
        if (absolutePath.toLowerCase().endsWith(".apk")) {
            install = createInstallIntent(new File(absolutePath));
        }
        showFinished(getString(R.string.download_notification_done), install);
        config.adapter.onDownloadSuccess(status, absolutePath);
        // The installer opens only when an Intent could be built and the config asks for it.
        // Otherwise the Intent just sits on the finished notification.
        if (install != null && config.autoInstallApk) {
            config.context.startActivity(install);
        }
    }

    /**
     * 打开 apk 安装界面的 Intent；7.0 起经 FileProvider（authority 为 包名 + ".fileprovider"）
     */
    private Intent createInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(config.context, config.packageName + ".fileprovider", apk);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "No FileProvider for " + apk, e);
                return null;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    private void showNotification(long total, long downloaded) {
        NotificationCompat.Builder builder = getNotification();
        // 2,500,000 of 10,000,000 bytes gives 25. An unknown or zero total gives 0 with an
        // indeterminate bar.
        int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
        builder.setProgress(100, progress, total <= 0).setOngoing(true);
        NotificationManagerCompat.from(config.context).notify(NOTIFICATION_ID, builder.build());
    }

    private void showFinished(String text, Intent contentIntent) {
        NotificationCompat.Builder builder = getNotification();
        // Clears the bar and lets the user dismiss the notification. downloadFile and
        // showNotification reverse these changes for the next download.
        builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true).setContentTitle(text)
                .setSmallIcon(android.R.drawable.stat_sys_download_done);
        if (contentIntent != null) {
            // Android 12 and later require FLAG_IMMUTABLE (or mutable) on a PendingIntent.
            // UPDATE_CURRENT lets a later apk replace the earlier Intent under the same request
            // code.
            builder.setContentIntent(PendingIntent.getActivity(config.context, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(config.context).notify(NOTIFICATION_ID, builder.build());
    }

    private NotificationCompat.Builder getNotification() {
        // A builder given in the config is used as it is and kept for later calls.
        if (notification == null) {
            notification = config.notification;
        }
        if (notification == null) {
            Context context = config.context;
            // Notification channels exist from Android 8.0 on. Creating an existing channel again
            // does not duplicate it, and this runs once per manager because the builder is then
            // kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
            }
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(context.getString(R.string.download_notification_title))
                    .setOnlyAlertOnce(true);
        }
        return notification;
    }

    private String getString(int resId) {
        return config.context.getString(resId);
    }
}
