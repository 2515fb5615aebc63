/*
 * Immutable one-flag event; receivers read isLogin to tell a login from a logout.
 */
package com.app.base.event;

/**
 * Posted when the user logged in (true) or out (false).
 */
public class LoginEvent {
    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
