/*
 * Robolectric shadow standing in for the native (C++) side of React Native's ReadableNativeArray: the
 * items live in a Java list here, and the natives that hand them and their types to the Java side read
 * from it, so the real class's getters and toArrayList work.
 */
package com.selsario.digit.host.shadows;

import com.facebook.react.bridge.ReadableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Items sit in this Java list, not in native memory; importTypeArray reuses the map shadow's
 * typeOf.
 */
@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray {
    final List<Object> items = new ArrayList<>();

    @Implementation
    protected Object[] importArray() {
        return items.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return items.stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }
}
