/*
 * Reads a response body as text, hands that text to an optional listener, then parses it with a
 * Gson adapter. The body is read once into a string because the listener and the parser both need
 * it.
 */
package com.selrenix.network.converter;

import android.text.TextUtils;

import com.app.tool.Tools;
import com.selrenix.network.interceptor.HttpSourceInterceptorListener;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @purpose 将响应的数据，转换成Json对象
 */
public class HttpGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;
    private HttpSourceInterceptorListener mHttpSourceInterceptorListener;

    public HttpGsonResponseBodyConverter(TypeAdapter<T> adapter, HttpSourceInterceptorListener httpSourceInterceptorListener) {
        this.adapter = adapter;
        mHttpSourceInterceptorListener = httpSourceInterceptorListener;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the stream; it cannot be read a second time.
        final String string = value.string();
        value.close();
        // Empty or null text is parsed without notifying the listener.
        if (mHttpSourceInterceptorListener != null && !TextUtils.isEmpty(string)) {
            // The callback is posted before parsing, so the listener receives the text even when
            // fromJson then throws.
            Tools.Handlers.post(new Runnable() {
                @Override
                public void run() {
                    mHttpSourceInterceptorListener.onResponse(string);
                }
            });
        }
        return adapter.fromJson(string);
    }


}
