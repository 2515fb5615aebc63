/*
 * Adapts a plain Context to the Source abstraction for code running without an Activity.
 * Activities are launched as new tasks, result-based launches throw UnsupportedOperationException,
 * and the rationale check calls shouldShowRequestPermissionRationale on the PackageManager through
 * reflection, returning false on any failure.
 */
package com.app.permission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 上下文，应用于在没有Activity情况下的环境中。
 */

public class ContextSource extends Source {

    private final Context mContext;

    public ContextSource(Context context) {
        this.mContext = context;
    }

    @Override
    public void startActivity(Intent intent) {
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; the
        // caller's Intent is modified in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        PackageManager packageManager = mContext.getPackageManager();
        Class<? extends PackageManager> aClass = packageManager.getClass();
        Method method;
        try {
            // getMethod finds only public methods. A missing method or any failure while invoking
            // it lands in the catch and yields false.
            method = aClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (Boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
