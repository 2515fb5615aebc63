/*
 * Holds one Gson, built on first use, that writes characters such as < and & as they are. It also
 * wraps parsing so that bad input gives null instead of an exception. init builds the instance
 * once and getGson calls it when needed, so calling init up front is optional.
 */
package com.app.lib.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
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

    /** The object the JSON describes; null when the text is not JSON of that shape (an error page, say). */
    public static <T> T get(String json, Class<T> clazz) {
        return get(json, (Type) clazz);
    }

    public static <T> T get(String json, Type type) {
        try {
            // JsonSyntaxException is a JsonParseException, so malformed text is caught here too;
            // the caller gets null and must check for it.
            return getGson().fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * A TypeToken keeps generic arguments that a Class cannot express; for example, new
     * TypeToken<List<String>>(){} parses a list of strings.
     */
    public static <T> T get(String json, TypeToken<T> typeToken) {
        return get(json, typeToken.getType());
    }
}
