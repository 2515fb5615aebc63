/*
 * Receives the raw JSON text of a response, which RequestDataServer.convert posts through
 * Tools.Handlers.
 */
package com.selrenix.network.request;

public interface OnResponseJsonView {
    void onResponseJson(String json);
}
