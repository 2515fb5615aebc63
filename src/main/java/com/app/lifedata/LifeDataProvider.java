/*
 * Builds, caches and tears down per-screen objects as a group. get looks the key up in the map; on
 * a miss it builds an object by reflection in create and registers it on the owner's lifecycle.
 * onStateChanged waits for ON_DESTROY, detaches each object that does not detach itself, empties
 * the map and unregisters the provider.
 */
package com.app.lifedata;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.app.mvp.LifecycleState;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance per key (the class name unless given) of each LifecycleData a screen asks for,
 * made with its (Context) constructor, else its no-argument one. Each is added as an observer of
 * the screen's lifecycle (so it hears the events from the start); when the screen is destroyed
 * each is detached and dropped.
 */
public class LifeDataProvider implements LifecycleEventObserver {
    private final LifecycleOwner owner;
    private final ContextSource contextSource;
    /**
     * Keeps insertion order, so teardown visits objects in the order they were first requested.
     */
    private final Map<String, LifecycleData> datas = new LinkedHashMap<>();

    /** Gives the context lazily: a fragment has none before it is attached. */
    public interface ContextSource {
        Context getContext();
    }

    public LifeDataProvider(LifecycleOwner owner, ContextSource contextSource) {
        this.owner = owner;
        this.contextSource = contextSource;
        // Registered at construction, so teardown needs no call from the screen.
        owner.getLifecycle().addObserver(this);
    }

    public <T extends LifecycleData> T get(Class<T> clazz) {
        return get(clazz.getName(), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T extends LifecycleData> T get(String key, Class<T> clazz) {
        LifecycleData data = datas.get(key);
        // An object of another class stored under the same key is replaced by a fresh instance of
        // clazz.
        if (data == null || !clazz.isInstance(data)) {
            data = create(clazz);
            datas.put(key, data);
            owner.getLifecycle().addObserver(data);
        }
        return (T) data;
    }

    private <T> T create(Class<T> clazz) {
        try {
            try {
                // The Context constructor is tried first, and the context is fetched only when
                // that constructor exists, so a class without one never touches contextSource.
                // Only NoSuchMethodException falls through to the no-argument constructor.
                Constructor<T> constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return constructor.newInstance(contextSource.getContext());
            } catch (NoSuchMethodException e) {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (Exception e) {
            // Any other failure surfaces as one IllegalStateException naming the class: an
            // abstract class, no usable constructor, or an exception thrown by the constructor.
            throw new IllegalStateException("cannot make " + clazz.getName(), e);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Iterates over a copy, so an onDetach that calls back into this provider cannot
            // change the map during the loop.
            for (LifecycleData data : new ArrayList<>(datas.values())) {
                // a LifecycleState detaches itself on ON_DESTROY
                if (!(data instanceof LifecycleState)) data.onDetach();
            }
            datas.clear();
            owner.getLifecycle().removeObserver(this);
        }
    }
}
