/*
 * Plain data holder whose field names mirror the server's JSON keys, hence names like video_link;
 * it has only getters.
 */
package com.selrenix.video.bean;

import com.app.base.bean.AuthorInfo;

/**
 * One video of the video list.
 */
public class VideoBean {
    private int id;
    private String title;
    private String cover;
    private String video_link;
    /** length in seconds */
    private int duration;
    private String relative_time;
    /**
     * The author may be null, and the detail page reads it through safe calls.
     */
    private AuthorInfo author;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo_link() {
        return video_link;
    }

    public int getDuration() {
        return duration;
    }

    public String getRelative_time() {
        return relative_time;
    }

    public AuthorInfo getAuthor() {
        return author;
    }
}
