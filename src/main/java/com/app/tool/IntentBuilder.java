/*
 * Builds and launches an activity intent in one chain. The builder is itself the Intent, so
 * setClass, setAction, setData and the putExtra overrides all fill the same object that start
 * hands to the platform. A constructor or with(context) fixes where the launch comes from. A
 * fragment source wins over an activity, and a bare context needs a new task. The class or the
 * action must be set before start or startActivityForResult is called.
 */
package com.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An Intent that knows where it is started from (an activity, a fragment or a context), so it can
 * be filled in a chain and started: with(context).clazz(X.class).putExtra(..).start().
 */
public class IntentBuilder extends Intent {
    /**
     * Used by clazz for setClass and by start as the fallback launcher. It is final, so the launch
     * source cannot change after construction.
     */
    private final Context context;
    private Activity activity;
    private Fragment fragment;

    /**
     * Private, so callers go through with or the public constructors. An Activity context is also
     * kept in activity, so start knows the new-task flag is not needed.
     */
    private IntentBuilder(Context context) {
        this.context = context;
        if (context instanceof Activity) activity = (Activity) context;
    }

    public static IntentBuilder with(Context context) {
        return new IntentBuilder(context);
    }

    public IntentBuilder(Activity activity, Class<? extends Activity> clazz) {
        this(activity);
        setClass(activity, clazz);
    }

    public IntentBuilder(String action, Activity activity) {
        this(activity);
        setAction(action);
    }

    public IntentBuilder(String action, Uri uri, Activity activity) {
        this(activity);
        setAction(action);
        setData(uri);
    }

    public IntentBuilder(Fragment fragment, Class<? extends Activity> clazz) {
        // requireContext throws IllegalStateException when the fragment is not attached, so the
        // fragment constructors must run while it is attached.
        this(fragment.requireContext());
        this.fragment = fragment;
        setClass(fragment.requireContext(), clazz);
    }

    public IntentBuilder(String action, Fragment fragment) {
        this(fragment.requireContext());
        this.fragment = fragment;
        setAction(action);
    }

    public IntentBuilder(String action, Uri uri, Fragment fragment) {
        this(fragment.requireContext());
        this.fragment = fragment;
        setAction(action);
        setData(uri);
    }

    /**
     * Accepts any class, unlike the Activity bound on the constructors, and resolves it against
     * the builder's context.
     */
    public IntentBuilder clazz(Class<?> clazz) {
        setClass(context, clazz);
        return this;
    }

    /**
     * The covariant return type keeps the chain typed as IntentBuilder. Intent's putExtra
     * overloads that are not overridden here return a plain Intent and end the chain.
     */
    @Override
    public IntentBuilder putExtra(String name, String value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder putExtra(String name, int value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder putExtra(String name, Serializable value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder putExtra(String name, Parcelable value) {
        super.putExtra(name, value);
        return this;
    }

    @Override
    public IntentBuilder putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        super.putParcelableArrayListExtra(name, value);
        return this;
    }

    public void start() {
        if (fragment != null) {
            fragment.startActivity(this);
        } else {
            // Without an activity, the context may be the application context, and that context
            // cannot start an activity outside a new task.
            if (activity == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(this);
        }
    }

    @SuppressWarnings("deprecation")
    public void startActivityForResult(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(this, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(this, requestCode);
        } else {
            // With neither a fragment nor an activity there is nothing to deliver a result to, so
            // the intent is launched plainly and requestCode is dropped.
            start();
        }
    }
}
