/*
 * Saved through LitePal: storing and querying come from LitePalSupport, with id as the row id.
 * Every field is a plain get/set pair with no checks, so score and pic are kept whatever type
 * holds.
 */
package com.selrenix.remark.bean;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;

/**
 * A review being written, kept locally per product (aid): type 1 for an own ("have") review with a
 * score and pictures (local paths), 0 for a "want" one; tag holds the chosen tags as JSON.
 */
public class RemarkDraft extends LitePalSupport {
    private long id;
    private int aid;
    private int type;
    private int score;
    private String content;
    private String tag;
    /**
     * Stays null until setPic is called, so a draft without pictures has a null list.
     */
    private ArrayList<String> pic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }
}
