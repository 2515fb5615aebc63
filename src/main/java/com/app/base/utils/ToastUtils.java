/*
 * Shows short toasts on the main thread, posting to it when called from another thread; a flag set
 * from outside suppresses them while the app is hidden.
 */
package com.app.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.tool.Tools;

/**
 * Short toasts from any thread. While the app is in the background (no activity started) no toast
 * is shown; an empty message is never shown.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written from lifecycle code and read by showShort on whatever thread
     * calls it.
     */
    private static volatile boolean appGoBackGround = false;

    public static void setAppGoBackGround(boolean goBackGround) {
        appGoBackGround = goBackGround;
    }

    public static void showShort(String message) {
        if (TextUtils.isEmpty(message) || appGoBackGround) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Tools.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // The flag is checked at call time, so a toast posted just before the flag flips still
            // shows.
            MAIN.post(() -> Toast.makeText(Tools.getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }
}
