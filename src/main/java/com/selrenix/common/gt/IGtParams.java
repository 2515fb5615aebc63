/*
 * Delivers API1 JSON, or null on failure, so verification can continue.
 */
package com.selrenix.common.gt;

public interface IGtParams {
    void requestAPI1(String json);
}
