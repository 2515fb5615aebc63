/*
 * Re-indents JSON text with four spaces and writes it to the Android log at a chosen level.
 * formatJson re-indents only text starting with "{" or "["; anything else, or text that fails to
 * parse, is kept as is. The result is prefixed with a line separator, and each log method splits
 * it on that separator and logs every line under the tag.
 */
package com.selrenix.network.interceptor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormat {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Example: {"a":1} becomes the separator followed by "{", then "    \"a\": 1", then "}". Text
     * with leading whitespace does not start with a brace, so it is left unformatted.
     */
    public static String formatJson(String json) {
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                json = jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                json = jsonArray.toString(4);
            }
        } catch (JSONException ignored) {
        }

        return LINE_SEPARATOR + json;
    }

    public static void v(String TAG, String json) {
        // The leading separator makes the first array element an empty string, so a blank line is
        // logged first. Each JSON line is then its own log entry.
        String[] message = formatJson(json).split(LINE_SEPARATOR);
        for (String s : message) {
            Log.v(TAG, s);
        }
    }

    public static void i(String TAG, String json) {
        String[] message = formatJson(json).split(LINE_SEPARATOR);
        for (String s : message) {
            Log.i(TAG, s);
        }
    }

    public static void d(String TAG, String json) {
        String[] message = formatJson(json).split(LINE_SEPARATOR);
        for (String s : message) {
            Log.d(TAG, s);
        }
    }

    public static void w(String TAG, String json) {
        String[] message = formatJson(json).split(LINE_SEPARATOR);
        for (String s : message) {
            Log.w(TAG, s);
        }
    }

    public static void e(String TAG, String json) {
        String[] message = formatJson(json).split(LINE_SEPARATOR);
        for (String s : message) {
            Log.e(TAG, s);
        }
    }

}
