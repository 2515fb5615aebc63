/*
 * Holds avatar, introduction and verification flag. Avatar and introduction can be changed in
 * place through their setters, while identification can only be read.
 */
package com.app.base.bean;

/**
 * The profile part of the logged-in user's info.
 */
public class ProfileBean {
    private String avatar_path;
    private String introduce;
    private int identification;

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIdentification() {
        return identification;
    }
}
