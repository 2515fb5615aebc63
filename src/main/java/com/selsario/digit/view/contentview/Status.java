/*
 * Load state of content: not yet known, loaded, or failed.
 */
package com.selsario.digit.view.contentview;

enum Status {
    UNKNOWN,
    LOADED,
    FAILED
}
