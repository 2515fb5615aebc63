/*
 * Holds cookies in a LinkedHashMap keyed by their identity, iterating in first-insertion order.
 * PersistentCookieJar walks this iterator to match and remove cookies.
 */
package com.selsario.digit.persistentcookiejar.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.Cookie;

/** Cookies in memory, one per name, domain and path: a newer cookie replaces the older one. */
public class SetCookieCache implements CookieCache {
    /**
     * The key also includes the secure and host-only flags, so two cookies that differ only in
     * those are both kept. Putting an existing key again replaces the cookie but keeps its place
     * in the order.
     */
    private final HashMap<String, Cookie> cookies = new LinkedHashMap<>();

    private static String key(Cookie c) {
        return c.name() + "|" + c.domain() + "|" + c.path() + "|" + c.secure() + "|" + c.hostOnly();
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie c : newCookies) cookies.put(key(c), c);
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        // Removing through this iterator removes the map entry, which PersistentCookieJar relies
        // on to drop cookies.
        return cookies.values().iterator();
    }
}
