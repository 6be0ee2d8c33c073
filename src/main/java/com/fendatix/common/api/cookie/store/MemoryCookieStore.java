/*
 * Keeps cookies in memory, in lists keyed by the host of the request URL; both methods are
 * synchronized over the shared map. Saving replaces stored cookies that match on name, domain and
 * path. Loading deletes expired cookies from the store and returns those that match the URL.
 */
package com.fendatix.common.api.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies in memory, per host; a new cookie replaces the one of the same name, domain
 * and path, and expired cookies are dropped.
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * Keyed by url.host(), not by cookie domain, so cookies saved for one host are only looked up
     * for that same host.
     */
    private final Map<String, List<Cookie>> mCookies = new HashMap<>();

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = mCookies.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            mCookies.put(url.host(), stored);
        }
        for (Cookie cookie : cookies) {
            // Removes every stored cookie with the same name, domain and path before adding, so
            // when one response repeats a cookie, the last copy wins.
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> stored = mCookies.get(url.host());
        if (stored == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = stored.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are removed from the list, not merely skipped.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
