/*
 * Contract for running work off the main thread, optionally posting back to it, with THREAD as the
 * one shared instance chosen by Util.thread().
 */
package com.app.addition.ad;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface AdThread {
    AdThread THREAD = Util.thread();

    /**
     * 异步 不回调
     * @param run
     */
    void runOnThread(Runnable run);
    <T> Future<T> runOnThread(Callable<T> callable);

    /**
     * 异步，回调到主线程
     * @param run
     */
    void runOnThreadToUi(Runnable run);

    /**
     * 回收资源
     */
    void recycler();
}
