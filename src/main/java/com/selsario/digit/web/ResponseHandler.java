/*
 * Parses a response body as a JSON object and emits its top-level keys and values once as a map,
 * or emits an error.
 */
package com.selsario.digit.web;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import rx.Observable;

/** Turns a JSON answer into its values; an answer that is no JSON object becomes an error. */
public class ResponseHandler {

    public static Observable<HashMap<String, Object>> handleSomething(String body) {
        try {
            JSONObject o = new JSONObject(body);
            HashMap<String, Object> result = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values are stored exactly as org.json returns them, so nested objects and arrays
                // stay as JSON types.
                result.put(key, o.get(key));
            }
            return Observable.just(result);
        } catch (Exception e) {
            // Any exception while parsing or reading keys becomes the same -1 error, so
            // subscribers get onError instead of a thrown exception.
            return Observable.error(new Throwable(Error.encode(-1, "请求失败, 请稍后再试")));
        }
    }
}
