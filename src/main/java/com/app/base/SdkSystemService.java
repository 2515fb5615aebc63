/*
 * Decides whether a request for the telephony system service should be refused, going by which
 * third-party package prefixes appear on the calling stack. Per-prefix counters that last for the
 * whole process let a fixed number of requests through for each prefix, and the method refuses the
 * rest by returning true.
 */
package com.app.base;

import android.content.Context;

import com.app.lib.log.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkSystemService {
    private static final String PANG_NAME = "com.bytedance";
    private static final String PANG2_NAME = "bykvm_19do";
    private static final String PANG3_NAME = "ms.bd";
    private static final String UM_NAME = "com.umeng";
    private static final String QQ_NAME = "com.qq";
    private static final String JG_NAME = "cn.jiguang";
    /**
     * The counters are never reset; getAndIncrement is atomic, so concurrent callers each see a
     * distinct value.
     */
    private static final AtomicInteger UM = new AtomicInteger(0);
    private static final AtomicInteger QQ = new AtomicInteger(0);
    private static final AtomicInteger JG = new AtomicInteger(0);

    /**
     * 拦截第三方SDK超出次数地获取手机设备服务
     */
    public static boolean interceptSystemService(String name) {
        // Any other service name returns false at once.
        if (Context.TELEPHONY_SERVICE.equals(name)) {
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            // Starts at index 5, skipping the innermost frames, then checks every remaining frame,
            // so a stack with two matching frames from one prefix counts twice in a single call.
            for (int i = 5; i < traces.length; i++) {
                String className = traces[i].getClassName();
                if (className.startsWith(QQ_NAME)) {
                    AtomicInteger counter = QQ;
                    int value = counter.getAndIncrement();
                    // Trace for QQ_NAME: the first two matches see 0 and 1 and pass, and the third
                    // sees 2, is refused and logs 3.
                    if (value >= 2) { //腾讯可以获取两次
                        LogUtils.e("SdkSystemService", "拦截优量汇 获取手机设备:" + counter.get());
                        return true;
                    }
                }
                if (className.startsWith(UM_NAME)) {
                    AtomicInteger counter = UM;
                    int value = counter.getAndIncrement();
                    // Here the first match sees 0 and passes, and the second sees 1 and is
                    // refused; JG_NAME below works the same way.
                    if (value >= 1) { //友盟可以获取一次
                        LogUtils.e("SdkSystemService", "拦截友盟 获取手机设备:" + counter.get());
                        return true;
                    }
                }
                if (className.startsWith(JG_NAME)) {
                    AtomicInteger counter = JG;
                    int value = counter.getAndIncrement();
                    if (value >= 1) { //极光可以获取一次
                        LogUtils.e("SdkSystemService", "拦截极光 获取手机设备:" + counter.get());
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
