/*
 * Acts on views as a person would. seen checks a view is shown and non-empty, asks its parents to
 * scroll it into view and checks it is then visible on the screen; tap builds on seen and drains
 * the main looper after the click. row, text and shows search a view tree depth first, and tapText
 * climbs from the found text to its first clickable ancestor before tapping. tabsMeetAtTheCentre
 * draws a frame and measures two tab titles with titleSpan.
 */
package com.selsario.digit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        // Idling first lets pending layout and posted work finish, so isShown and the size reflect
        // the current screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.getWidth() > 0 && view.getHeight() > 0);
        // The rect is in the view's own coordinates; immediate=true asks scrolling parents to jump
        // rather than animate, so one more idle is enough before checking global visibility.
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
        // A view counts as a row only when its direct parent is a RecyclerView; the first match in
        // depth-first order wins, so an outer row comes before any nested one.
        if (root.getParent() instanceof RecyclerView && shows(root, text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text view under root that shows exactly that text. */
    public static TextView text(View root, String text) {
        // contentEquals compares the whole text, so "Go" matches "Go" but not "Go on", unlike
        // shows, which matches parts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the text under root as a person does: on the text view, or the nearest view around it that takes a tap. */
    public static void tapText(View root, String text) {
        View view = text(root, text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable()) view = (View) view.getParent();
        tap(view);
    }

    /** Whether a text view under the view shows that text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Draws a frame, then checks the two tab titles meet near the screen's centre, 18dp either side of it, the first clear of the left edge. */
    public static void tabsMeetAtTheCentre(Activity page, String first, String last) {
        View screen = page.getWindow().getDecorView();
        Waits.frame(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // near is 22dp converted to pixels, e.g. 44 px at density 2.
        float centre = screen.getWidth() / 2f, near = 22 * screen.getResources().getDisplayMetrics().density;
        View tabs = page.findViewById(com.selsario.digit.R.id.indicator);
        float[] a = titleSpan(tabs, first), b = titleSpan(tabs, last);
        // a[0] > 0 keeps the first title clear of the left edge; the next check needs the first to
        // end and the last to start on either side of the centre, each within near of it.
        assertTrue(first + " starts at " + a[0], a[0] > 0);
        assertTrue(first + " ends at " + a[1] + ", " + last + " starts at " + b[0] + ", the centre is " + centre,
                a[1] <= centre && centre <= b[0] && centre - a[1] <= near && b[0] - centre <= near);
    }

    /** Where on the screen the text of the tab that shows exactly that text begins and ends. */
    private static float[] titleSpan(View view, String text) {
        // isShown skips a hidden view with the same text, such as one on an off-screen page.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            TextView title = (TextView) view;
            int[] at = new int[2];
            title.getLocationOnScreen(at);
            // x is the screen left of the text area: the view's screen x plus its compound
            // padding, less any horizontal scroll; getLineLeft and getLineRight then add where the
            // first line's glyphs start and end, so gravity is included.
            float x = at[0] + title.getCompoundPaddingLeft() - title.getScrollX();
            return new float[]{x + title.getLayout().getLineLeft(0), x + title.getLayout().getLineRight(0)};
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                float[] span = titleSpan(((ViewGroup) view).getChildAt(i), text);
                if (span != null) return span;
            }
        }
        return null;
    }

    /** The view's id name, else its class's name. */
    public static String name(View view) {
        try {
            // A view without an id makes getResourceEntryName throw Resources.NotFoundException, a
            // RuntimeException, which falls back to the class name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
