package com.selrenix.interest.bean;

import java.util.List;

/**
 * A user recommended to follow: profile, follower count, whether the current user follows them
 * (is_focus 1) and the pictures of their latest posts (ins).
 */
public class RecommendUser {

    private String id;
    private String username;
    private String avatar_path;
    private String introduce;
    private int identification;
    private int gender;
    private int fans;
    private int is_focus;
    private List<String> ins;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIdentification() {
        return identification;
    }

    public int getGender() {
        return gender;
    }

    public int getFans() {
        return fans;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public List<String> getIns() {
        return ins;
    }
}
