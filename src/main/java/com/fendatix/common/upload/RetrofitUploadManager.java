/*
 * Sends one file plus text parameters as a multipart POST and reports the outcome to the config's
 * adapter. uploadFile builds a new Retrofit service on each call and wraps the file body in
 * ProgressRequestBody so written bytes are counted. It then runs the blocking call on an io thread
 * and handles the result on the main thread in onResponse or onError. onResponse parses the body
 * into the adapter's declared type argument, which responseType finds by reflection, and deliver
 * hands it over. The progress listener is read while bytes are written, so it must be set before
 * uploadFile is called.
 */
package com.fendatix.common.upload;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 用 Retrofit 以 multipart/form-data 上传一个文件和参数，结果回调到 RetrofitUploadAdapter，
 * 文件发送进度回调到 UploadProgressListener。
 */
public class RetrofitUploadManager {

    interface UploadService {
        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params,
                                  @Part MultipartBody.Part file);
    }

    /**
     * Every parameter value, description included, is sent as UTF-8 plain text.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final RetrofitUploadConfig config;
    private UploadProgressListener uploadProgressListener;

    public RetrofitUploadManager(RetrofitUploadConfig config) {
        this.config = config;
    }

    public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }

    public void uploadFile(final File file) {
        final UploadService service;
        try {
            service = new Retrofit.Builder()
                    .baseUrl(HttpUrl.get(config.uploadUrl).resolve("/"))
                    .client(new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
                    .build()
                    .create(UploadService.class);
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : config.paramsMap.entrySet()) {
            // String.valueOf turns a null value into the text "null" and a number into its decimal
            // text.
            params.put(entry.getKey(), RequestBody.create(TEXT, String.valueOf(entry.getValue())));
        }
        if (config.descriptionString != null) {
            // An entry named "description" in paramsMap is replaced by this one.
            params.put("description", RequestBody.create(TEXT, config.descriptionString));
        }
        // Every file is sent as application/octet-stream whatever its extension; only this part is
        // counted for progress, not the text parts.
        RequestBody fileBody = new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final MultipartBody.Part part = MultipartBody.Part.createFormData(config.fileKey, file.getName(), fileBody);
        // execute blocks, which is why it runs on Schedulers.io. Its Response, or any exception it
        // throws, reaches onResponse or onError on the main thread.
        Flowable.fromCallable(() -> service.upload(config.uploadUrl, params, part).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse, this::onError);
    }

    private void onResponse(Response<ResponseBody> response) {
        // With no adapter there is nobody to tell, so the body is never read.
        if (config.adapter == null) {
            return;
        }
        if (!response.isSuccessful()) {
            // For a non-2xx status the body is not read; the status line's message is passed
            // instead.
            config.adapter.onUploadFailure(response.code(), response.message());
            return;
        }
        Object result;
        try {
            String body = response.body() != null ? response.body().string() : "";
            Type type = responseType(config.adapter);
            // Example: an anonymous new RetrofitUploadAdapter<PhotoModel>() {} yields
            // PhotoModel.class, so the JSON is parsed. An anonymous raw subclass yields String, so
            // the text is passed unchanged. A Gson parse error is a RuntimeException and ends in
            // onUploadError.
            result = type == String.class ? body : new Gson().fromJson(body, type);
        } catch (IOException | RuntimeException e) {
            onError(e);
            return;
        }
        deliver(config.adapter, response.code(), result);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(RetrofitUploadAdapter<T> adapter, int code, Object result) {
        // The unchecked cast holds because result was built for the adapter's own type argument;
        // since the cast is erased, it checks nothing at run time.
        adapter.onUploadSuccess(code, (T) result);
    }

    /**
     * 回调类声明的类型参数，没有时为 String
     */
    private static Type responseType(RetrofitUploadAdapter<?> adapter) {
        // Only the direct superclass is examined. An adapter subclassed twice, or one declared
        // with a type variable, falls back to String.
        Type superclass = adapter.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            // Accepting ParameterizedType lets a type such as List<PhotoModel> be parsed together
            // with its element type.
            if (type instanceof Class || type instanceof ParameterizedType) {
                return type;
            }
        }
        return String.class;
    }

    private void onError(Throwable throwable) {
        if (config.adapter != null) {
            config.adapter.onUploadError(throwable);
        }
    }

    /**
     * 统计已写出字节数的请求体
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;

        ProgressRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read before writing starts; done becomes true when the written count
            // reaches it.
            final long total = contentLength();
            // Buffering over the forwarding sink makes every delegate write pass through
            // write(Buffer, long), where the bytes are counted. A new counter is made on each
            // writeTo, so a repeated write starts again at zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Runs on the upload thread once per chunk, not on the main thread.
                    if (uploadProgressListener != null) {
                        uploadProgressListener.onProgress(written, total, written == total);
                    }
                }
            });
            delegate.writeTo(counting);
            // Flushing pushes the last buffered bytes into sink, so the final chunk and its done
            // callback happen before the multipart body moves on.
            counting.flush();
        }
    }
}
