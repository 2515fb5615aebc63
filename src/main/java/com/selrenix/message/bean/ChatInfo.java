package com.selrenix.message.bean;

/**
 * The chat (Easemob) account of the signed-in user, as v1/message/get-user answers it.
 */
public class ChatInfo {
    private String user_id;
    private String password;

    public String getUser_id() {
        return user_id;
    }

    public String getPassword() {
        return password;
    }
}
