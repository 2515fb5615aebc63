/*
 * Read-only holder of the level data; fields keep the server's snake_case key names, and the int
 * day counts stay 0 when never set.
 */
package com.app.base.bean;

/**
 * The user's level: its name, the next one, and the login days of the span and still to go.
 */
public class GradeBean {
    private String level;
    private String next_level;
    private int amount_day;
    private int leave_day;
    private String avatar_path;

    public String getLevel() {
        return level;
    }

    public String getNext_level() {
        return next_level;
    }

    public int getAmount_day() {
        return amount_day;
    }

    public int getLeave_day() {
        return leave_day;
    }

    public String getAvatar_path() {
        return avatar_path;
    }
}
