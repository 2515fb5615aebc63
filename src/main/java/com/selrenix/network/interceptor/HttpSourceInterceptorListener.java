/*
 * Callback that receives a response as a single string.
 */
package com.selrenix.network.interceptor;

public interface HttpSourceInterceptorListener {
    void onResponse(String response);
}
