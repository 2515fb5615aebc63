/*
 * Base for a source that needs an input: the value given to the constructor stays in data for the
 * subclass's subscribe to read.
 */
package com.app.lib.rxandroid;

import io.reactivex.ObservableOnSubscribe;

/**
 * An ObservableOnSubscribe that carries a value handed in when it is made.
 */
public abstract class DataObservableOnSubscribe<T, D> implements ObservableOnSubscribe<T> {
    protected final D data;

    public DataObservableOnSubscribe(D data) {
        this.data = data;
    }
}
