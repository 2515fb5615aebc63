/*
 * Builds the shared AdThread. It tries to instantiate a named class by reflection and otherwise
 * falls back to AdThreadImpl, a pool-backed executor that can hand work to the main thread through
 * a Handler.
 */
package com.app.addition.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class Util {
    static <T> T newInstance(String clazz){
        T instance = null;
        try {
            // The class needs a public no-arg constructor; if the class is missing or construction
            // fails, the trace is printed and null is returned.
            instance = (T) Class.forName(clazz).newInstance();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return instance;
    }

    static AdThread thread(){
        AdThread adThread = (AdThread) newInstance("com.selrenix.common.sdk.MobileAdThreadModel");
        if (adThread==null){
            adThread = new AdThreadImpl();
        }
        return adThread;
    }

    static class AdThreadImpl implements AdThread {
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolExecutor poolExecutor ;
        public AdThreadImpl() {
            // With an unbounded queue the pool stays at 10 threads and extra tasks wait in the
            // queue; allowing core timeout lets idle threads exit after 5 s.
            poolExecutor = new ThreadPoolExecutor(10, 1000, 5, TimeUnit.SECONDS,  new LinkedBlockingQueue<>());
            poolExecutor.allowCoreThreadTimeOut(true);
        }
        /**
         * 异步 不回调
         *
         * @param run
         */
        @Override
        public void runOnThread(Runnable run) {
            poolExecutor.submit(run);
        }

        @Override
        public <T> Future<T> runOnThread(Callable<T> callable) {
            return poolExecutor.submit(callable);
        }

        /**
         * 异步，回调到主线程
         *
         * @param run
         */
        @Override
        public void runOnThreadToUi(Runnable run) {
            // The pool thread only posts run, and run itself executes on the main looper.
            poolExecutor.submit(()-> handler.post(run));
        }

        @Override
        public void recycler() {
            // This must be the last call on the instance, because afterwards both fields are null.
            handler = null;
            poolExecutor.shutdownNow();
            poolExecutor = null;
        }
    }
}
