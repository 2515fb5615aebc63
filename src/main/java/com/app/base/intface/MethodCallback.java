/*
 * Callback with no arguments and no result, for passing code around.
 */
package com.app.base.intface;

public interface MethodCallback {

    void method();
}
