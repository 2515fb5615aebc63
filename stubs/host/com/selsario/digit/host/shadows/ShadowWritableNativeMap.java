/*
 * Robolectric shadow standing in for the native (C++) side of React Native's WritableNativeMap (whose
 * class loads libreactnativejni.so): no native object is made, and each put goes into the Java map of
 * ShadowReadableNativeMap, as a plain map.
 */
package com.selsario.digit.host.shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    protected void putBoolean(String key, boolean value) { entries.put(key, value); }

    @Implementation
    protected void putDouble(String key, double value) { entries.put(key, value); }

    /**
     * As in the array shadow, ints are kept as doubles; initHybrid returns null, so no native
     * object backs the map.
     */
    @Implementation
    protected void putInt(String key, int value) { entries.put(key, (double) value); }

    @Implementation
    protected void putNull(String key) { entries.put(key, null); }

    @Implementation
    protected void putString(String key, String value) { entries.put(key, value); }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) { entries.put(key, value); }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) { entries.put(key, value); }
}
