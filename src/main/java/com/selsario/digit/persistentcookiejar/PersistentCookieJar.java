/*
 * Bridges OkHttp's cookie calls to an in-memory CookieCache backed by a CookiePersistor. The
 * constructor fills the cache from storage. saveFromResponse filters incoming cookies, purges the
 * rejected ones, then stores the rest in both places. loadForRequest prunes expired cookies from
 * both and returns the ones matching the URL, optionally filtered again. All public methods lock
 * on the jar, so cache and storage change together.
 */
package com.selsario.digit.persistentcookiejar;

import com.selsario.digit.persistentcookiejar.cache.CookieCache;
import com.selsario.digit.persistentcookiejar.interceptor.CookieInterceptor;
import com.selsario.digit.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The old app's cookie jar: cookies in memory (the cache) and in the database (the persistor),
 * so a login survives restarts. The save interceptor may change what a response sets before it is
 * kept; cookies it drops are also removed from storage. The load interceptor may change what a
 * request sends.
 */
public class PersistentCookieJar implements ClearableCookieJar {
    private final CookieCache cache;
    private final CookiePersistor persistor;
    private CookieInterceptor saveInterceptor;
    private CookieInterceptor loadInterceptor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Cookies saved earlier are in the cache from the start, so the first request already
        // carries them.
        this.cache.addAll(persistor.loadAll());
    }

    public void setSaveInterceptor(CookieInterceptor saveInterceptor) {
        this.saveInterceptor = saveInterceptor;
    }

    public void setLoadInterceptor(CookieInterceptor loadInterceptor) {
        this.loadInterceptor = loadInterceptor;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = saveInterceptor == null ? cookies : saveInterceptor.intercept(url, cookies);
        // dropped holds what the interceptor rejected, compared by Cookie equality. For example,
        // if a response sets a=1 and b=deleted and the save interceptor keeps a, then b is removed
        // from storage and cache before a is stored.
        List<Cookie> dropped = new ArrayList<>(cookies);
        dropped.removeAll(kept);
        if (!dropped.isEmpty()) {
            persistor.removeAll(dropped);
            removeFromCache(dropped);
        }
        // Kept cookies go to both the cache and the persistor, so the two stay in step.
        cache.addAll(kept);
        persistor.saveAll(kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expiry is checked against the current time on every load. Expired cookies are
            // removed from the cache through the iterator, then from storage in one call after the
            // loop.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        if (!expired.isEmpty()) persistor.removeAll(expired);
        return loadInterceptor == null ? valid : loadInterceptor.intercept(url, valid);
    }

    private void removeFromCache(List<Cookie> cookies) {
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            for (Cookie d : cookies) {
                // Matches on name, domain and path only, so a cached cookie with those three
                // values is removed whatever its value or flags.
                if (c.name().equals(d.name()) && c.domain().equals(d.domain()) && c.path().equals(d.path())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }

    /**
     * Discards the in-memory cookies and reads storage again, so the cache ends up holding exactly
     * what storage holds.
     */
    @Override
    public synchronized void reLoadCookie() {
        cache.clear();
        cache.addAll(persistor.loadAll());
    }
}
