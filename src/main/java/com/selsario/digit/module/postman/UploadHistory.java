/*
 * Keeps a map from a local file path to the name the server gave that upload, so a file is not
 * uploaded again. The map is stored as one JSON string in the app's private shared preferences. It
 * is read once when the class loads, and every put or remove rewrites the whole string. The public
 * methods are synchronized on the class, so callers on different threads see one consistent map.
 */
package com.selsario.digit.module.postman;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.Nullable;

import com.selsario.digit.DigitApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

class UploadHistory {
    private static final String KEY = "upload_history";

    /**
     * Replaced by load() during class initialisation.
     */
    private static HashMap<String, String> history = new HashMap<>();
    private static Gson gson = new Gson();
    private static Type type = new TypeToken<HashMap<String, String>>() {
    }.getType();

    static {
        // Runs once, the first time the class is used.
        load();
    }

    public static synchronized void put(String pathAtLocal, String nameAtServer) {
        history.put(pathAtLocal, nameAtServer);
        // apply() writes the preferences asynchronously, so the in-memory map changes first.
        save();
    }

    public static synchronized void remove(String pathAtLocal) {
        history.remove(pathAtLocal);
        save();
    }

    @Nullable
    public static synchronized String get(String pathAtLocal) {
        return history.get(pathAtLocal);
    }

    private static void save() {
        getSp().edit().putString(KEY, gson.toJson(history, type)).apply();
    }

    private static void load() {
        // A missing key defaults to "{}", which parses to an empty map.
        String value = getSp().getString(KEY, "{}");
        history = gson.fromJson(value, type);

        // Gson returns null for the literal JSON "null" and for empty input, so the map is never
        // left null.
        if (history == null)
            history = new HashMap<>();
    }

    private static SharedPreferences getSp() {
        return DigitApp.getInstance().getSharedPreferences("dgtel_preference", Context.MODE_PRIVATE);
    }

    static synchronized boolean contain(String pathAtLocal) {
        return history.containsKey(pathAtLocal);
    }
}
