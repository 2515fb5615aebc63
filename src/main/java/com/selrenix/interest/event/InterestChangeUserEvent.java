/*
 * Event carrying one flag, isUser, which is set once through the constructor.
 */
package com.selrenix.interest.event;

public class InterestChangeUserEvent {

    public boolean isUser;

    public InterestChangeUserEvent(boolean isUser) {
        this.isUser = isUser;
    }
}
