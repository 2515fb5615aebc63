/*
 * A plain mutable holder that the post editor fills with setters before sending. It does no
 * checks, so an unset int stays 0 and an unset string stays null.
 */
package com.selrenix.whaleimage.model;

/**
 * What a wallpaper post sends: the first picture's id, the tag, the text, the uploaded pictures
 * and how many there are.
 */
public class WpEditorModel {
    private int aid;
    private int tagId;
    private String content;
    /**
     * A single string rather than a list, so any joining of several pictures into it is left to
     * the caller.
     */
    private String image_list;
    private int number;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
