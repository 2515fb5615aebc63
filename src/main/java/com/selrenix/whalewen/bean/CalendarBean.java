/*
 * Stores a timestamp together with its display text, which is built once in the constructor as the
 * string form of Tools.Time.getDate(time).
 */
package com.selrenix.whalewen.bean;

import com.app.tool.Tools;

public class CalendarBean {
    private String text;
    private long time;

    public CalendarBean(long time) {
        this.time = time;
        text = String.valueOf(Tools.Time.getDate(time));
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
