/*
 * A single no-argument callback, so a lambda can serve as the listener.
 */
package com.selrenix.commonview.empty;

/**
 * Told when the user asks to load again from an error or blank page.
 */
public interface OnReloadListener {
    void onReload();
}
