/*
 * Keeps a process-wide map from a local picture path to its name on the server. The map is loaded
 * once from the app's private SharedPreferences when the class is first used, and the whole map is
 * rewritten as JSON after every put or remove. The public methods synchronize on the class, so
 * threads share one consistent map.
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

class WhalePictureUploadHistory {

    private static final String KEY = "whale_picture_upload_history";

    private static HashMap<String, String> history = new HashMap<>();

    private static Gson gson = new Gson();

    private static Type type = new TypeToken<HashMap<String, String>>() {
    }.getType();

    static {
        // This block runs after the field initializers above it, so gson and type are already set
        // when load runs. Placed above them, it would call load with those fields still null.
        load();
    }

    public static synchronized void put(String pathAtLocal, String nameAtServer) {
        history.put(pathAtLocal, nameAtServer);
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
        // apply() writes in the background, but the in-memory map already holds the change, so get
        // sees it at once.
        getSp().edit().putString(KEY, gson.toJson(history, type)).apply();
    }

    private static void load() {
        String saved = getSp().getString(KEY, "{}");
        history = gson.fromJson(saved, type);
        // Gson returns null for an empty stored string, so this keeps history usable in that case.
        if (history == null) {
            history = new HashMap<>();
        }
    }

    private static SharedPreferences getSp() {
        return DigitApp.getInstance().getSharedPreferences("dgtel_preference", Context.MODE_PRIVATE);
    }

    static synchronized boolean contain(String pathAtLocal) {
        return history.containsKey(pathAtLocal);
    }
}
