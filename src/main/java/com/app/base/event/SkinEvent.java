/*
 * Immutable holder for one push click. Its accessors use the field names without a get prefix, and
 * extras is read according to type.
 */
package com.app.base.event;

/**
 * A clicked push to route while the app runs: the object type, its id (aid) and extras (a link or
 * a user id, by type).
 */
public class SkinEvent {
    private final int type;
    private final int aid;
    private final String extras;

    public SkinEvent(int type, int aid, String extras) {
        this.type = type;
        this.aid = aid;
        this.extras = extras;
    }

    public int type() {
        return type;
    }

    public int aid() {
        return aid;
    }

    public String extras() {
        return extras;
    }
}
