/*
 * LitePal row of one received push, with a setter for every field so it can be filled in and
 * saved; getTimeString formats time for the list.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A push notification that arrived, kept for the notice list. time is epoch milliseconds.
 */
public class PushInfo extends LitePalSupport {
    /**
     * Must be epoch milliseconds, since getTimeString passes it straight to Date; a value in
     * seconds would format as a date in January 1970.
     */
    private long time;
    private String title;
    private String content;
    private int type;
    private String url;
    private int aid;
    private String image;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The arrival time as "yyyy-MM-dd HH:mm". */
    public String getTimeString() {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe;
        // Locale.CHINA fixes the digits, while the time zone stays the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
