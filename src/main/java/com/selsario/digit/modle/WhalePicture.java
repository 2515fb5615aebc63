/*
 * Holds one picture post entirely as strings: author, text, time, picture url with its width and
 * height, counters, and the viewer's like and favourite flags. commentNum, favNum and viewNum can
 * be set but not read here, while likeNum has both. Width and height are strings, so a caller that
 * sizes a view must parse them.
 */
package com.selsario.digit.modle;

/** A whale picture post of the old app (picture url, size, counts, like / favourite state). */
public class WhalePicture {
    /**
     * Every field starts as "", so an unset one reads as empty; parsing it as a number would fail.
     */
    private String author = "";
    private String authorId = "";
    private String commentNum = "";
    private String content = "";
    private String dateline = "";
    private String favNum = "";
    private String height = "";
    /**
     * isFav and isLike are text rather than booleans, and their getters return that raw text.
     */
    private String isFav = "";
    private String isLike = "";
    private String likeNum = "";
    private String picUrl = "";
    private String type = "";
    private String typeId = "";
    private String viewNum = "";
    private String wid = "";
    private String width = "";

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    /**
     * likeNum has both a getter and a setter, so a changed count can be read back.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
