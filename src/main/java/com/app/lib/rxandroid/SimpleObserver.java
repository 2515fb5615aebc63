/*
 * Base Observer that ignores onSubscribe and onComplete and prints errors, so a subclass writes
 * only onNext; RxAndroid.subscribe(observer) accepts it.
 */
package com.app.lib.rxandroid;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer where only onNext must be written; errors are printed.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
