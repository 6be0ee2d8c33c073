package com.fendatix.base.data;

import c.b.a.m;
import c.c.a.a_2;

import com.fendatix.base.app.BaseApplication;

public class Repository {
    private static CacheProviders cacheProviders;

    /**
     * Synchronized so concurrent first calls build only one instance, which every later call
     * reuses.
     */
    public synchronized static CacheProviders getCacheProviders() {
        if (cacheProviders == null) {
            cacheProviders = new m.a_2()
                    .a(BaseApplication.getCoreApplication().getExternalCacheDir(), new a_2())
                    .a(CacheProviders.class);
        }
        return cacheProviders;
    }
}
