/*
 * Holds one comment reply as strings: author, comment and message, who it answers (comment_toname,
 * comment_touid), time, ids and score. id, rpid, score and useip have only setters. sortReply
 * orders a list in place by dateline, using num to read each one.
 */
package com.selsario.digit.modle;

import java.util.ArrayList;

/** A reply to a comment of the old app. */
public class Reply {
    private String author = "";
    private String authorid = "";
    private String comment = "";
    private String comment_message = "";
    private String comment_toname = "";
    private String comment_touid = "";
    private String dateline = "";
    private String id = "";
    private String pid = "";
    private String rpid = "";
    private String score = "";
    private String tid = "";
    private String useip = "";

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_message() {
        return comment_message;
    }

    public void setComment_message(String comment_message) {
        this.comment_message = comment_message;
    }

    public String getComment_toname() {
        return comment_toname;
    }

    public void setComment_toname(String comment_toname) {
        this.comment_toname = comment_toname;
    }

    public String getComment_touid() {
        return comment_touid;
    }

    public void setComment_touid(String comment_touid) {
        this.comment_touid = comment_touid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUseip(String useip) {
        this.useip = useip;
    }

    /** Oldest first, by dateline (a unix time); unreadable datelines count as 0. */
    public static void sortReply(ArrayList<Reply> list) {
        // Collections.sort is stable, so replies with equal datelines, including two unreadable
        // ones, keep their order.
        java.util.Collections.sort(list, new java.util.Comparator<Reply>() {
            @Override
            public int compare(Reply a, Reply b) {
                // Long.compare is used instead of subtraction, so very large or negative times
                // cannot overflow the sign.
                return Long.compare(num(a.dateline), num(b.dateline));
            }
        });
    }

    /**
     * Trims the text and parses it; null or non-numeric text gives 0. For example, datelines
     * "200", "abc", "100" sort as "abc", "100", "200".
     */
    private static long num(String s) {
        try {
            // A null dateline throws NullPointerException here, which the catch turns into 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
