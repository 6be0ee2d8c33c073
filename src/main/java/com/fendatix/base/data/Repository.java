/*
 * Lazily builds one RxCache-backed CacheProviders, persisting entries with Gson in the
 * application's external cache directory.
 */
package com.fendatix.base.data;

import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import com.fendatix.base.app.BaseApplication;

public class Repository {
    private static CacheProviders cacheProviders;

    /**
     * Synchronized on the class, so concurrent first calls build only one instance, and every
     * later call returns that same object.
     */
    public synchronized static CacheProviders getCacheProviders() {
        if (cacheProviders == null) {
            cacheProviders = new RxCache.Builder()
                    .persistence(BaseApplication.getCoreApplication().getExternalCacheDir(), new GsonSpeaker())
                    .using(CacheProviders.class);
        }
        return cacheProviders;
    }
}
