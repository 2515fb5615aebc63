/*
 * Runs ad SDK work on a private thread pool, with an option to hop back to the UI thread, and can
 * rebuild the pool after a teardown.
 */
package com.selrenix.common.sdk;

import com.app.addition.ad.AdThread;
import com.app.tool.Tools;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MobileAdThreadModel implements AdThread {

    private ThreadPoolExecutor poolExecutor;

    public MobileAdThreadModel() {
        poolExecutor = newPool();
    }

    private static ThreadPoolExecutor newPool() {
        // Because the queue is unbounded, tasks wait in it once five threads are busy instead of
        // starting more threads.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                5, 100, 5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads, core ones included, exit after 5 s, so an unused pool holds no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        return poolExecutor;
    }

    @Override
    public void runOnThread(Runnable runnable) {
        poolExecutor.submit(runnable);
    }

    @Override
    public <T> Future<T> runOnThread(Callable<T> callable) {
        return poolExecutor.submit(callable);
    }

    @Override
    public void runOnThreadToUi(final Runnable runnable) {
        // The task is first queued on a worker and then posted to the UI handler, so it runs on
        // the UI thread after the worker picks it up.
        poolExecutor.submit(() -> Tools.Handlers.post(runnable));
    }

    @Override
    public void recycler() {
        // shutdownNow interrupts running tasks and discards queued ones, so work submitted before
        // a recycle may never run.
        poolExecutor.shutdownNow();
        // The instance is the shared AdThread.THREAD, so a fresh pool takes the next runOnThread.
        poolExecutor = newPool();
    }
}
