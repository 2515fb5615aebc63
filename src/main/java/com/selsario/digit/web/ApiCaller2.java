/*
 * Deprecated helpers that fetch a URL through OkUtil, pass the body to ResponseHandler, and turn
 * IOExceptions into error Observables whose message is an Error.encode string.
 */
package com.selsario.digit.web;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;

import rx.Observable;

@Deprecated
public class ApiCaller2 {
    private static final String and = "&";
    private static final String equal = "=";

    /**
     * Appends &key=value for each entry, in HashMap order and with values as they are, so baseUrl
     * must already hold the query start: "a?x=1" with {k: v} gives "a?x=1&k=v".
     */
    private static String url(String baseUrl, HashMap<String, String> params) {
        Set<String> keys = params.keySet();
        String mUrl = baseUrl;
        for (String key : keys) {
            mUrl += (and + key + equal + params.get(key));
        }
        return mUrl;
    }

    public static Observable<HashMap<String, Object>> getSomething(String something) {
        return null;
    }

    private static Observable<HashMap<String, Object>> getString(String url) {
        try {
            return ResponseHandler.handleSomething(OkUtil.getString(url));
        } catch (IOException e) {
            e.printStackTrace();
            return handleException(e);
        }

    }

    /**
     * Timeouts and unknown hosts share the network message, and every other IOException gets the
     * request-failed one; all carry status -1 so Error.parse can recover them.
     */
    static private Observable handleException(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return Observable.error(new Throwable(Error.encode(-1, "网络异常, 请稍后再试")));
        } else if (e instanceof UnknownHostException) {
            return Observable.error(new Throwable(Error.encode(-1, "网络异常, 请稍后再试")));
        } else {
            return Observable.error(new Throwable(Error.encode(-1, "请求失败, 请稍后再试")));
        }
    }

}
