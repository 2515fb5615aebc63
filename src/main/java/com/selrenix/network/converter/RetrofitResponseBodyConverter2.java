/*
 * Reads a response body as text and returns either the result of a supplied RetrofitConverter or
 * the Gson adapter's parse of that text.
 */
package com.selrenix.network.converter;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @purpose 将响应的数据，转换成Json对象
 */
public class RetrofitResponseBodyConverter2<T> implements Converter<ResponseBody, T> {

    /**
     * Held as a wildcard type so one factory can serve every response type; the result is cast to
     * T below.
     */
    private final TypeAdapter<?> adapter;
    private RetrofitConverter<T> converter;

    public RetrofitResponseBodyConverter2(TypeAdapter<?> adapter, RetrofitConverter<T> converter) {
        this.adapter = adapter;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        final String string = value.string();
        value.close();
        if (converter != null) {
            // The custom converter gets both the adapter and the raw text and decides how to
            // parse.
            return converter.convert(adapter, string);
        }
        return (T) adapter.fromJson(string);
    }

}
