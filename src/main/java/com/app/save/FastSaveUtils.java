/*
 * Wraps one SharedPreferences file in two ways. The static methods open it on every call and
 * commit each write alone. The singleton keeps an editor from editStart, so several save calls
 * land in one commit at editEnd. The batch state lives on the shared INSTANCE, so one batch runs
 * at a time.
 */
package com.app.save;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value settings kept in the app's "FastSave" preferences. Several writes can be
 * grouped: get().editStart(context), save(...)..., editEnd() commits them together.
 */
public class FastSaveUtils {
    private static final String NAME = "FastSave";
    private static final FastSaveUtils INSTANCE = new FastSaveUtils();

    /**
     * Set only by editStart, so the instance getBoolean needs editStart to have run first.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private FastSaveUtils() {
    }

    public static FastSaveUtils get() {
        return INSTANCE;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public FastSaveUtils editStart(Context context) {
        preferences = preferences(context);
        editor = preferences.edit();
        return this;
    }

    public void save(String key, boolean value) {
        // Valid only between editStart and editEnd, while editor is set. The value stays pending
        // until editEnd commits it.
        editor.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void editEnd() {
        // commit writes synchronously. Clearing editor makes a second editEnd do nothing.
        if (editor != null) editor.commit();
        editor = null;
    }

    public static void save(Context context, String key, boolean value) {
        // Each static save opens its own editor and commits at once, outside any batch.
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static void save(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Activity activity, String key) {
        return getBoolean(activity, key, false);
    }

    public static boolean getBoolean(Activity activity, String key, boolean defValue) {
        return preferences(activity).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
