/*
 * Generic callback that receives one value of type T.
 */
package com.app.base.intface;

public interface TMethodCallback<T> {

    void method(T t);
}
