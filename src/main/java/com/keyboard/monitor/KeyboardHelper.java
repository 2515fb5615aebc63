/*
 * Detects soft keyboard changes by listening to global layouts of an activity's decor view and
 * measuring how much of it the visible frame leaves uncovered at the bottom. Each registration
 * creates a Watcher, stores it in a static map under the activity's identity hash and a tag, and
 * adds it as a layout listener. Unregistering removes the Watcher from both the map and the
 * listener list. The Watcher remembers the last shown flag and height, so the listener is called
 * only when one of them changes.
 */
package com.keyboard.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when an activity's soft keyboard opens or closes: on each layout of the
 * window, the part of the window the visible frame leaves uncovered at the bottom, less the
 * navigation bar, is taken as the keyboard when it is over a sixth of the window. Listeners are
 * kept per activity and tag, and told when the keyboard opens, closes or changes height.
 */
public final class KeyboardHelper {

    private static final String DEFAULT_TAG = "default";
    private static final Map<String, Watcher> WATCHERS = new HashMap<>();

    private KeyboardHelper() {
    }

    public static void registerKeyboardListener(Activity activity, OnKeyboardListener listener) {
        registerKeyboardListener(activity, DEFAULT_TAG, listener);
    }

    public static void registerKeyboardListener(Context context, String tag, OnKeyboardListener listener) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        // Any watcher already stored under this activity and tag is detached first, so registering
        // again replaces it.
        unregisterKeyboardListener(activity, tag);
        Watcher watcher = new Watcher(activity.getWindow().getDecorView(), listener);
        WATCHERS.put(key(activity, tag), watcher);
        watcher.root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
    }

    public static void unregisterKeyboardListener(Activity activity) {
        unregisterKeyboardListener(activity, DEFAULT_TAG);
    }

    public static void unregisterKeyboardListener(Context context, String tag) {
        Activity activity = activityOf(context);
        // As in register, a context that leads to no Activity is ignored.
        Watcher watcher = activity == null ? null : WATCHERS.remove(key(activity, tag));
        if (watcher != null) {
            watcher.root.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
        }
    }

    private static String key(Activity activity, String tag) {
        return System.identityHashCode(activity) + "/" + tag;
    }

    private static Activity activityOf(Context context) {
        // Walks the chain of base contexts until it reaches an Activity; an application context or
        // a context that is not a wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static final class Watcher implements ViewTreeObserver.OnGlobalLayoutListener {
        final View root;
        final OnKeyboardListener listener;
        private final Rect frame = new Rect();
        private boolean shown;
        private int height;

        Watcher(View root, OnKeyboardListener listener) {
            this.root = root;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            root.getWindowVisibleDisplayFrame(frame);
            int total = root.getHeight();
            // This is the height below the visible frame: a 2000px window with its frame bottom at
            // 1200px leaves 800px.
            int covered = total - frame.bottom;
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
            if (insets != null) {
                Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                covered -= nav.bottom;
            }
            // A gap over a sixth of the window counts as a keyboard. For example, 800px less a
            // 100px navigation bar is 700px, which is above 333, so the keyboard is reported as
            // shown with height 700. Smaller gaps are reported as hidden with height 0.
            boolean show = total > 0 && covered > total / 6;
            int newHeight = show ? covered : 0;
            // Repeated layouts with the same result are not reported.
            if (show != shown || newHeight != height) {
                shown = show;
                height = newHeight;
                listener.onKeyBoardEvent(show, newHeight);
            }
        }
    }
}
