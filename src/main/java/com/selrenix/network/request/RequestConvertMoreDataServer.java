/*
 * Paged version of RequestConvertDataServer. It parses the JSON with GsonUtils into the third type
 * argument of the direct superclass, then maps the result to DATA through the subclass's convert.
 * A subclass that sits one level further down fails the ParameterizedType cast, and the Retrofit
 * adapter is not used.
 */
package com.selrenix.network.request;

import com.app.lib.gson.GsonUtils;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 此request先把json解析为第三个泛型参数的类型，再转换为返回数据
 *
 * @param <DATA>   请求返回的数据
 * @param <CUSTOM> json解析的实体
 */
public abstract class RequestConvertMoreDataServer<API, DATA, CUSTOM,
        T extends RequestConvertMoreDataServer>
        extends RequestMoreDataServer<API, DATA, T> {
    private Type dataType;

    @Override
    public DATA convert(TypeAdapter<?> adapter, String json) throws IOException {
        // Only parsing is replaced; page counting and callbacks in RequestMoreDataServer stay the
        // same.
        return convert(GsonUtils.get(json, getDataType()));
    }

    private Type getDataType() {
        if (dataType == null) {
            ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
            Type[] types = superClass.getActualTypeArguments();
            //第三个参数必须传实体类
            dataType = types[2];
        }
        return dataType;
    }

    protected abstract DATA convert(CUSTOM bean);
}
