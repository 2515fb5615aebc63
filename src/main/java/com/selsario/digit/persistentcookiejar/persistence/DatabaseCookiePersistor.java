/*
 * Bridges OkHttp cookies and MyCookie records stored through LogicControl. Loading turns each
 * stored record back into a Cookie and fills in defaults for a missing expiry, domain or path.
 * Saving turns each Cookie into a record whose fields are strings. Removal goes by cookie name,
 * and clear deletes every record.
 */
package com.selsario.digit.persistentcookiejar.persistence;

import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.MyCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class DatabaseCookiePersistor implements CookiePersistor {
    @Override
    public List<Cookie> loadAll() {
        List<Cookie> result = new ArrayList<>();
        // The cast assumes LogicControl returns an ArrayList. A null result is treated as an empty
        // store, so loadAll then returns an empty list.
        ArrayList<MyCookie> myCookieArrayList = (ArrayList<MyCookie>) LogicControl.getMyCookies();
        if (myCookieArrayList == null) myCookieArrayList = new ArrayList<>();
        for (int i = 0; i < myCookieArrayList.size(); i++) {
            MyCookie myCookie = myCookieArrayList.get(i);
            // Records with an empty name or value are skipped, because the Cookie builder needs
            // both.
            if (myCookie.getName() == null || myCookie.getName().equals("") || myCookie.getValue() == null || myCookie.getValue().equals("")) {
                continue;
            }
            try {
                Cookie.Builder builder = new Cookie.Builder();
                builder.name(myCookie.getName());
                builder.value(myCookie.getValue());
                long time;
                try {
                    // Cookies whose names contain "auth" or "saltkey" always get a fresh 30-day
                    // expiry from now: 30*24*60*60*1000L = 2,592,000,000 ms. The trailing L makes
                    // the product long.
                    if (myCookie.getName().contains("auth") || myCookie.getName().contains("saltkey")) {
                        time = System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L;
                    } else {
                        // An expiry already in the past is also pushed 30 days ahead. An expiry
                        // that cannot be parsed, including null, lands in the catch below with the
                        // same result.
                        if (Long.parseLong(myCookie.getExpires()) < System.currentTimeMillis()) {
                            time = System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L;
                        } else {
                            time = Long.parseLong(myCookie.getExpires());
                        }
                    }
                } catch (Exception e) {
                    time = System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L;
                }
                builder.expiresAt(time);
                String domain;
                try {
                    domain = myCookie.getDomain();
                    if (domain == null || domain.equals("")) {
                        domain = "selrenix.com";
                    } else {
                        if (domain.startsWith(".")) {
                            // replaceFirst takes a regex, so "." matches any first character. Here
                            // that character is the leading dot, so the dot is removed.
                            domain = domain.replaceFirst(".", "");
                        }
                    }
                } catch (Exception e) {
                    domain = "selrenix.com";
                }
                builder.domain(domain);
                String path;
                path = myCookie.getPath();
                if (path == null || path.equals("")) {
                    path = "/";
                } else if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                builder.path(path);
                // The flags are compared as the strings "true". A null flag throws, and the outer
                // catch drops only that cookie.
                if (myCookie.getSecure().equals("true")) builder.secure();
                if (myCookie.getHttpOnly().equals("true")) builder.httpOnly();
                // hostOnlyDomain is applied after domain and replaces it with the same value,
                // marking the cookie host-only.
                if (myCookie.getHostOnly().equals("true")) builder.hostOnlyDomain(domain);
                Cookie cookie = builder.build();
                result.add(cookie);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            if (cookie.name() == null || cookie.name().equals("")) continue;
            MyCookie myCookie = new MyCookie();
            myCookie.setDomain(cookie.domain());
            // Session cookies have no real expiry, so they are stored with 30 days from now. They
            // therefore survive a reload as persistent cookies.
            if (cookie.persistent()) {
                myCookie.setExpires(String.valueOf(cookie.expiresAt()));
            } else {
                myCookie.setExpires(String.valueOf(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L));
            }
            myCookie.setName(cookie.name());
            myCookie.setValue(cookie.value());
            myCookie.setPath(cookie.path());
            myCookie.setHttpOnly(cookie.httpOnly() + "");
            myCookie.setHostOnly(cookie.hostOnly() + "");
            LogicControl.insertMyCookie(myCookie);
        }
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Only the name is passed, so the delete matches stored records by name alone,
            // whatever their domain or path.
            LogicControl.deleteMyCookieWithName(cookie.name());
        }
    }

    @Override
    public void clear() {
        LogicControl.deleteAllMyCookie();
    }
}
