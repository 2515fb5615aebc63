/*
 * Immutable triple of an int type, an int aid and an extras string, fixed at construction and read
 * through accessors named after the fields.
 */
package com.app.base.event;

public class SkipEvent {

    private int type;
    private int aid;
    private String extras;

    public SkipEvent(int type, int aid, String extras) {
        this.type = type;
        this.aid = aid;
        this.extras = extras;
    }

    public int aid() {
        return aid;
    }

    public String extras() {
        return extras;
    }

    public int type() {
        return type;
    }
}
