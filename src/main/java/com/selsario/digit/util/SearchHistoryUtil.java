/*
 * All callers share one static list, loaded on first use. Every change edits that same list
 * object, writes it back into AppSettings joined by newlines, and persists the settings.
 * getCurrentHistorylist replaces the cached list with a new one, so lists handed out earlier no
 * longer follow later changes.
 */
package com.selsario.digit.util;

import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The search keywords the user entered, newest first (at most 10), kept in the settings
 * (history_search, one keyword a line). getHistorylist gives the shared list the search pages
 * show; the history views remove from it through remove / clear, which store the change.
 */
public class SearchHistoryUtil {
    private static final int MAX = 10;
    /**
     * Null until first use.
     */
    private static ArrayList<String> history;

    public static ArrayList<String> getHistorylist() {
        if (history == null) history = load();
        return history;
    }

    /** A fresh copy read from the settings, for a page told that another page changed the history. */
    public static ArrayList<String> getCurrentHistorylist() {
        history = load();
        return history;
    }

    public static void addKeyword(String keyword) {
        // Null, empty and blank keywords are ignored.
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) return;
        // A newline inside a keyword would split it in storage, so it becomes a space.
        String k = keyword.trim().replace('\n', ' ');
        ArrayList<String> list = getHistorylist();
        // An equal earlier entry is removed first, so repeating a search moves it to the front
        // without a duplicate.
        list.remove(k);
        // When an 11th keyword is added, the oldest is dropped from the end.
        list.add(0, k);
        while (list.size() > MAX) list.remove(list.size() - 1);
        save(list);
    }

    public static void remove(String keyword) {
        ArrayList<String> list = getHistorylist();
        list.remove(keyword);
        save(list);
    }

    public static void clear() {
        ArrayList<String> list = getHistorylist();
        list.clear();
        save(list);
    }

    private static ArrayList<String> load() {
        String s = settings().history_search;
        ArrayList<String> list = new ArrayList<>();
        // An empty setting gives an empty list; split also drops trailing empty strings.
        if (!TextUtils.isEmpty(s)) list.addAll(Arrays.asList(s.split("\n")));
        return list;
    }

    private static void save(ArrayList<String> list) {
        settings().history_search = TextUtils.join("\n", list);
        DigitApp.getInstance().persistSave();
    }

    private static AppSettings settings() {
        return DigitApp.getInstance().getAppSettings();
    }
}
