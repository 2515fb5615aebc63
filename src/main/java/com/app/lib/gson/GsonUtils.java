package com.app.lib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * One shared Gson for the app's JSON.
 */
public final class GsonUtils {
    private static Gson sGson;

    private GsonUtils() {
    }

    public static synchronized void init() {
        if (sGson == null) {
            sGson = new GsonBuilder().disableHtmlEscaping().create();
        }
    }

    public static Gson getGson() {
        if (sGson == null) init();
        return sGson;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T get(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T get(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    public static <T> T get(String json, TypeToken<T> typeToken) {
        return getGson().fromJson(json, typeToken.getType());
    }
}
