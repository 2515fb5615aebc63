/*
 * A two-value callback; RxView.DestineClick passes it the view and the click count, 1 or 2.
 */
package com.app.lib.rxview;

public interface OnFunction<T, R> {
    void function(T t, R r);
}
