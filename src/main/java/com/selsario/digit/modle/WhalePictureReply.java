/*
 * Holds one reply's fields as strings, each starting as an empty string, so a value never set
 * reads as "" rather than null. It only stores and returns values, with no checks or conversion.
 */
package com.selsario.digit.modle;

/** A reply under a whale picture comment. */
public class WhalePictureReply {
    /**
     * The ids, the date and the like count are kept as text as well, so any numeric parsing is
     * left to whoever reads them.
     */
    private String author = "";
    private String authorId = "";
    private String cid = "";
    private String comment = "";
    private String dateline = "";
    private String likeTimes = "";
    private String parentId = "";
    private String replyId = "";
    private String toUid = "";
    private String toUser = "";
    private String wid = "";

    public String getAuthor() {
        return author;
    }

    /**
     * The setters store what they are given unchanged, so passing null replaces the empty default
     * with null.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setLikeTimes(String likeTimes) {
        this.likeTimes = likeTimes;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
