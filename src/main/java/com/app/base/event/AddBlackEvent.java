/*
 * Mutable bean for one blacklist change, holding the user's id and whether that user is now
 * blacklisted. Both fields stay false and null until the poster sets them.
 */
package com.app.base.event;

/**
 * Posted after a user was added to (black = true) or removed from the blacklist.
 */
public class AddBlackEvent {
    private boolean black;
    private String userId;

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
