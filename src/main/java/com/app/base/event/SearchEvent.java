/*
 * Immutable pair of a key string and an int position, both read through accessors named after the
 * fields.
 */
package com.app.base.event;

public class SearchEvent {

    private String key;
    private int position;

    public SearchEvent(String key, int position) {
        this.key = key;
        this.position = position;
    }

    public String key() {
        return key;
    }

    public int position() {
        return position;
    }
}
