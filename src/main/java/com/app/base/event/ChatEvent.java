/*
 * Immutable holder of a single int code; whoever posts and handles it fixes what each code means.
 */
package com.app.base.event;

/**
 * A chat happening, told by its code (e.g. 787, 789, 75826; see the posters).
 */
public class ChatEvent {
    private final int code;

    public ChatEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
