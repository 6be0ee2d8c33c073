package com.fendatix.common.api.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where {@link com.fendatix.common.api.cookie.CookieJarImpl} keeps its cookies.
 */
public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * The cookies that are still valid for the given URL.
     */
    List<Cookie> loadCookies(HttpUrl url);
}
