/*
 * Carries a summary for three message groups, comment, like and notify, plus an id. Each group has
 * an int count, a latest title string and a long updated_at value. The class does not extend
 * LitePalSupport, so nothing here is written to the local database. It is a plain holder, and its
 * getters and setters copy values without checks or conversion.
 */
package com.selrenix.message.bean;

public class NetMessageBean {
    private int comment_count;
    private String comment_latest_title;
    /**
     * Kept exactly as set. Unlike getLocalTime in ChatRecord, no getter here multiplies by 1000,
     * so callers need to convert the unit themselves when a method expects milliseconds.
     */
    private long comment_updated_at;
    private int id;
    private int like_count;
    private String like_latest_title;
    private long like_updated_at;
    private int notify_count;
    private String notify_latest_title;
    private long notify_updated_at;

    /**
     * Counts are plain ints with no lower bound enforced, so a negative value set by a caller is
     * returned unchanged.
     */
    public int getComment_count() {
        return comment_count;
    }

    /**
     * May be null when never set, since no default title is assigned.
     */
    public String getComment_latest_title() {
        return comment_latest_title;
    }

    public long getComment_updated_at() {
        return comment_updated_at;
    }

    public int getId() {
        return id;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getLike_latest_title() {
        return like_latest_title;
    }

    public long getLike_updated_at() {
        return like_updated_at;
    }

    public int getNotify_count() {
        return notify_count;
    }

    public String getNotify_latest_title() {
        return notify_latest_title;
    }

    public long getNotify_updated_at() {
        return notify_updated_at;
    }


    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setComment_latest_title(String comment_latest_title) {
        this.comment_latest_title = comment_latest_title;
    }

    public void setComment_updated_at(long comment_updated_at) {
        this.comment_updated_at = comment_updated_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setLike_latest_title(String like_latest_title) {
        this.like_latest_title = like_latest_title;
    }

    public void setLike_updated_at(long like_updated_at) {
        this.like_updated_at = like_updated_at;
    }

    public void setNotify_count(int notify_count) {
        this.notify_count = notify_count;
    }

    public void setNotify_latest_title(String notify_latest_title) {
        this.notify_latest_title = notify_latest_title;
    }

    public void setNotify_updated_at(long notify_updated_at) {
        this.notify_updated_at = notify_updated_at;
    }

}
