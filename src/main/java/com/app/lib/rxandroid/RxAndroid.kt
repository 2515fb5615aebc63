/*
 * Wraps an Observable and changes it in place. Each thread method replaces the held observable
 * with one more operator and returns the same wrapper, and a subscribe call starts the chain.
 */
package com.app.lib.rxandroid

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * A small wrapper over RxJava 2 Observables for work off the main thread with results on it.
 * createOnThread runs the source on the io scheduler and delivers on the main thread.
 * Errors reaching a subscribe without an error handler are printed.
 */
class RxAndroid<T> private constructor(private var observable: Observable<T>) {

    companion object {
        /**
         * MAIN posts to the main Looper. mainThread runs a task inline when it is already on the
         * main thread instead of posting it, so a value emitted there arrives at once rather than
         * on a later loop turn.
         */
        private val MAIN = Handler(Looper.getMainLooper())

        /** The main thread; a task already on it runs at once. */
        @JvmStatic
        val mainThread: Scheduler = Schedulers.from(Executor { command ->
            if (Looper.myLooper() == Looper.getMainLooper()) command.run() else MAIN.post(command)
        })

        /** The source as it is: it runs on the thread that subscribes. */
        @JvmStatic
        fun <T> create(source: ObservableOnSubscribe<T>): RxAndroid<T> = RxAndroid(Observable.create(source))

        /** The source runs on the io scheduler; values arrive on the main thread. */
        @JvmStatic
        fun <T> createOnThread(source: ObservableOnSubscribe<T>): RxAndroid<T> =
            RxAndroid(Observable.create(source).subscribeOn(Schedulers.io()).observeOn(mainThread))

        /**
         * intervalRange runs on RxJava's computation scheduler unless changed. For example, start
         * 1, count 3, delay 0 and period 1 s emit 1, 2, 3 a second apart, so call observeOnMain
         * before touching views.
         */
        @JvmStatic
        fun intervalRange(start: Long, count: Long, initialDelay: Long, period: Long, unit: TimeUnit): RxAndroid<Long> =
            RxAndroid(Observable.intervalRange(start, count, initialDelay, period, unit))
    }

    /** Runs the source on the io scheduler. */
    fun subscribeOnThread(): RxAndroid<T> {
        // Only the subscribeOn nearest the source takes effect, so after createOnThread this
        // changes nothing.
        observable = observable.subscribeOn(Schedulers.io())
        return this
    }

    /** Delivers the values on the main thread. */
    fun observeOnMain(): RxAndroid<T> {
        observable = observable.observeOn(mainThread)
        return this
    }

    /** Delivers the values on the main thread (the same as observeOnMain). */
    fun subscribeOnMain(): RxAndroid<T> = observeOnMain()

    /**
     * Values are ignored, and an error is printed instead of going to RxJava's global error
     * handler.
     */
    fun subscribe(): Disposable = observable.subscribe({ }, { it.printStackTrace() })

    fun subscribe(onNext: Consumer<in T>): Disposable = observable.subscribe(onNext, Consumer { it.printStackTrace() })

    /** Like subscribe(onNext); an error is printed. */
    fun subscribeWithError(onNext: Consumer<in T>): Disposable = subscribe(onNext)

    /** The same, with the value's type named by the caller and taken on trust. */
    @JvmName("subscribeWithErrorAs")
    @Suppress("UNCHECKED_CAST")
    fun <R> subscribeWithError(onNext: Consumer<R>): Disposable = subscribe(onNext as Consumer<in T>)

    /** The observer's type is taken on trust (a source given as a Java lambda is typed Object). */
    @Suppress("UNCHECKED_CAST")
    fun subscribe(observer: SimpleObserver<*>) {
        // No Disposable is returned; the observer receives it in onSubscribe, which SimpleObserver
        // ignores unless a subclass overrides it.
        observable.subscribe(observer as Observer<in T>)
    }
}
