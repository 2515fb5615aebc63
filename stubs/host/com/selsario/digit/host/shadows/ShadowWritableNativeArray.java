/*
 * Robolectric shadow standing in for the native (C++) side of React Native's WritableNativeArray (whose
 * class loads libreactnativejni.so): no native object is made, and each push goes into the Java list of
 * ShadowReadableNativeArray, as a plain list.
 */
package com.selsario.digit.host.shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation
    protected static HybridData initHybrid() {
        // No HybridData is made.
        return null;
    }

    @Implementation
    protected void pushNull() { items.add(null); }

    @Implementation
    protected void pushBoolean(boolean value) { items.add(value); }

    @Implementation
    protected void pushDouble(double value) { items.add(value); }

    /**
     * Ints are stored as doubles, so they read back as Double numbers.
     */
    @Implementation
    protected void pushInt(int value) { items.add((double) value); }

    @Implementation
    protected void pushString(String value) { items.add(value); }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray value) { items.add(value); }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap value) { items.add(value); }
}
