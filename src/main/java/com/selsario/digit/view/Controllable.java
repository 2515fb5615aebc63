/*
 * Lifecycle callbacks a host page forwards to its parts, plus a refresh hook.
 */
package com.selsario.digit.view;

/** A part of a page that follows the page's lifecycle and can reload its data. */
public interface Controllable {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onRefresh();
}
