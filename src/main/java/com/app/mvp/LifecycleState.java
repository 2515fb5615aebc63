/*
 * Gives a model a one-way active flag to check before it delivers late results. Only this class's
 * onDetach clears the flag, so a subclass that overrides onDetach has to call super to keep
 * isActive correct.
 */
package com.app.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.lifedata.LifecycleData;

/**
 * A model tied to a screen's lifecycle: active until the screen is destroyed (or onDetach is
 * called), after which results should be dropped. Not bound to any screen, it stays active.
 */
public abstract class LifecycleState implements LifecycleData {
    private volatile boolean detached;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregisters first, so the object hears no later events from that screen.
            source.getLifecycle().removeObserver(this);
            if (!detached) onDetach();
        }
    }

    @Override
    public void onDetach() {
        detached = true;
    }

    public boolean isActive() {
        return !detached;
    }
}
