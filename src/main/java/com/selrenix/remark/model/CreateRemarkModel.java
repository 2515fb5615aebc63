/*
 * A plain form object, filled through setters and read back through getters when the review is
 * sent. Nothing is checked or derived here, so each value goes out exactly as it was set.
 */
package com.selrenix.remark.model;

/**
 * What a review post or edit sends: the product, have (1 own with a score, 0 want), content,
 * chosen tag ids, uploaded image urls, whether it also goes to the feed, and for an edit the
 * review's id.
 */
public class CreateRemarkModel {
    private int product_id;
    /**
     * Stays 0 for a new review, and is read together with update.
     */
    private int remarkId;
    private int have;
    private int score;
    private String content;
    /**
     * Both strings are kept exactly as given; nothing is joined or split in this class.
     */
    private String tags_id;
    private String imgs_url;
    /**
     * Both flags default to false: a new review that stays out of the feed.
     */
    private boolean update;
    private boolean syncFeed;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(int remarkId) {
        this.remarkId = remarkId;
    }

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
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

    public String getTags_id() {
        return tags_id;
    }

    public void setTags_id(String tags_id) {
        this.tags_id = tags_id;
    }

    public String getImgs_url() {
        return imgs_url;
    }

    public void setImgs_url(String imgs_url) {
        this.imgs_url = imgs_url;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isSyncFeed() {
        return syncFeed;
    }

    public void setSyncFeed(boolean syncFeed) {
        this.syncFeed = syncFeed;
    }
}
