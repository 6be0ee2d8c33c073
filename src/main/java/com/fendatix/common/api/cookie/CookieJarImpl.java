/*
 * Forwards OkHttp's save and load calls unchanged to the CookieStore given at construction. That
 * store decides how cookies are kept, replaced and expired.
 */
package com.fendatix.common.api.cookie;

import com.fendatix.common.api.cookie.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * An OkHttp cookie jar that keeps the cookies in a {@link CookieStore}.
 */
public class CookieJarImpl implements CookieJar {

    private final CookieStore mCookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mCookieStore.saveCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return mCookieStore.loadCookies(url);
    }
}
