package com.fendatix.common.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each request and its answer (headers and body) to the Android log.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "Http";

    private final okhttp3.logging.HttpLoggingInterceptor mLogger =
            new okhttp3.logging.HttpLoggingInterceptor(message -> Log.d(TAG, message))
                    .setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mLogger.intercept(chain);
    }
}
