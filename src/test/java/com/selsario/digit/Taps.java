package com.selsario.digit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** How the tests tap the app as a person does: only a view that is shown, has a size and is on the screen. */
public final class Taps {
    private Taps() {
    }

    /** Fails unless a person can see the view; scrolls it onto the screen first, as a person would. */
    public static View seen(View view) {
        assertTrue("no such view", view != null);
        String name = name(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name + " is off the screen", view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** Taps the view once a person can see it, then runs what the tap posted. */
    public static void tap(View view) {
        // a check box toggles on a tap without a listener
        assertTrue(name(seen(view)) + " does not take a tap", seen(view).performClick() || view instanceof Checkable);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (a RecyclerView's child) under root that shows that text. */
    public static View row(View root, String text) {
        if (root.getParent() instanceof RecyclerView && shows(root, text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a text view under the view shows that text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
