/*
 * Reads the private jsList of a BaseX5WebView by reflection and renders it with String.valueOf, so
 * a test can assert on the page calls queued there; an absent field becomes an
 * IllegalStateException.
 */
package com.selsario.digit;

import com.selrenix.network.web.BaseX5WebView;

import java.lang.reflect.Field;

/** What the app hands its H5 pages: Robolectric's WebView runs no JavaScript, so the calls stay queued in the view. */
public final class Pages {
    private Pages() {
    }

    /** The bridge.callMethod calls the web view has queued for its page, as one text. */
    public static String queued(BaseX5WebView page) {
        try {
            Field queued = BaseX5WebView.class.getDeclaredField("jsList");
            queued.setAccessible(true);
            return String.valueOf(queued.get(page));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
