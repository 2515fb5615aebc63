/*
 * As a LifecycleEventObserver, each object can be registered directly on the screen's lifecycle by
 * the provider.
 */
package com.app.lifedata;

import androidx.lifecycle.LifecycleEventObserver;

/**
 * An object kept by a screen's LifeDataProvider: it hears the screen's lifecycle events, and
 * onDetach when the screen is destroyed.
 */
public interface LifecycleData extends LifecycleEventObserver {
    void onDetach();
}
