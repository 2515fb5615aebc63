/*
 * Robolectric shadow standing in for the native part of Facebook's SoLoader: this host has no Android
 * .so files to unpack or load, so init does nothing and loadLibrary reports the library as loaded.
 */
package com.selsario.digit.host.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both init overloads do nothing, and loadLibrary always returns true without loading anything.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
