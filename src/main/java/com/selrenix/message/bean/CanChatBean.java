/*
 * Holds an int status and a message string; each setter returns this, so calls chain, as in new
 * CanChatBean().setStatus(1).setMessage(text).
 */
package com.selrenix.message.bean;

public class CanChatBean {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public CanChatBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CanChatBean setMessage(String message) {
        this.message = message;
        return this;
    }
}
