/*
 * Holds one advert that Gson can fill from JSON and that LitePal stores as a table row, with
 * saving and querying inherited from LitePalSupport. Apart from getters and setters it has no
 * logic of its own.
 */
package com.app.base.db;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

/**
 * 广告
 *
 */
public class AdBean extends LitePalSupport {

    /**
     * Only this field is renamed. The JSON key "id" lands in adId, while every other field is
     * matched by its own name, so keys such as close_at or playDay must appear in the JSON spelled
     * exactly as the field is.
     */
    @SerializedName("id")
    private int adId;
    /**
     * Renaming any of these fields changes both the JSON key Gson reads and the column LitePal
     * maps it to. Existing rows and incoming payloads would then stop lining up with the class.
     */
    private long close_at;
    private long created_at;
    private int leap_time;
    private String md5;
    private String path;
    private int playDay;
    private String sandboxPath;
    private int sort;
    private long start_at;
    private String text;
    private int type;
    private String url;

    public int getAdId() {
        return adId;
    }

    public long getClose_at() {
        return close_at;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getLeap_time() {
        return leap_time;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public int getPlayDay() {
        return playDay;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public int getSort() {
        return sort;
    }

    public long getStart_at() {
        return start_at;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setClose_at(long close_at) {
        this.close_at = close_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setLeap_time(int leap_time) {
        this.leap_time = leap_time;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayDay(int playDay) {
        this.playDay = playDay;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
