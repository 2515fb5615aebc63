/*
 * A lazily created single instance over the private "read_history" preferences, storing an int
 * scroll offset under each url key. Writes use apply, so they update memory at once and reach disk
 * in the background.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsario.digit.DigitApp;

/** Where the user stopped reading each page (its scroll offset by url), kept across runs. */
public class ReadHistory {
    private static ReadHistory instance;
    private final SharedPreferences prefs;

    private ReadHistory() {
        prefs = DigitApp.getInstance().getSharedPreferences("read_history", Context.MODE_PRIVATE);
    }

    public static synchronized ReadHistory getInstance() {
        // Synchronized so two threads cannot create two instances. It needs DigitApp's instance to
        // exist already.
        if (instance == null) instance = new ReadHistory();
        return instance;
    }

    public boolean has(String url) {
        return url != null && prefs.contains(url);
    }

    public int get(String url) {
        // Returns 0 when there is no entry; use has to tell a stored 0 from no entry.
        return prefs.getInt(url, 0);
    }

    public void put(String url, int scrollY) {
        if (url != null) prefs.edit().putInt(url, scrollY).apply();
    }

    public void remove(String url) {
        if (url != null) prefs.edit().remove(url).apply();
    }
}
