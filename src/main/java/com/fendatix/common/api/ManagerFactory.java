/*
 * Hands out one Retrofit service instance per interface from a single process-wide factory.
 * getManager first calls getRetrofit, which rebuilds the Retrofit and clears the cache whenever
 * the configured base URL or client no longer matches. Cached services therefore always come from
 * the current Retrofit. getManager is synchronized because it guards both the map and the Retrofit
 * field.
 */
package com.fendatix.common.api;

import com.fendatix.common.support.ConfigurationHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services on the base URL and OkHttp client of {@link ConfigurationHelper}
 * and keeps one instance of each. The services are made again when the base URL or the client
 * changes.
 */
public class ManagerFactory {

    private static final ManagerFactory sFactory = new ManagerFactory();

    /**
     * Keyed by service interface; emptied whenever the Retrofit is rebuilt.
     */
    private final Map<Class<?>, Object> mManagers = new HashMap<>();
    private Retrofit mRetrofit;

    private ManagerFactory() {
    }

    public static ManagerFactory getFactory() {
        return sFactory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getManager(Class<T> service) {
        // Must run before the cache lookup, since a rebuild clears the cache.
        Retrofit retrofit = getRetrofit();
        T manager = (T) mManagers.get(service);
        if (manager == null) {
            manager = retrofit.create(service);
            mManagers.put(service, manager);
        }
        return manager;
    }

    private Retrofit getRetrofit() {
        String baseUrl = ConfigurationHelper.getBaseUrl();
        OkHttpClient client = ConfigurationHelper.getOkhttpClient();
        // The base URL is compared as text with the one Retrofit holds; a null configured client
        // keeps the current Retrofit as long as the URL matches.
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)
                || (client != null && mRetrofit.callFactory() != client)) {
            mManagers.clear();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client != null ? client : new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
