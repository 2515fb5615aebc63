/*
 * View contract that receives the raw JSON text of a response.
 */
package com.selrenix.network.mvp;

public interface LoadJsonView {

    void responseJson(String json);
}
