/*
 * Result callback where doSuccess takes an untyped result and doFail takes nothing.
 */
package com.selsario.digit.web;

public interface ApiCallback {
    void doSuccess(Object data);
    void doFail();
}
