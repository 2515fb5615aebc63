/*
 * Holds optional fields of a feed item; each kind of item fills only the ones it uses, and the
 * rest keep Java defaults: 0 for numbers, null for text and the list. Most fields can only be
 * read. time, content, from, num, unit, live status and the start and end times also have setters,
 * so code can fill or change them.
 */
package com.app.home.bean;

import com.app.base.bean.AuthorInfo;

import java.util.List;

/**
 * Extra data of a home feed item, by its kind: module, video length, daily word, read number, live, lottery,
 * PK, new product and test states.
 */
public class ExtraBean {
    private int module_id;
    private String module_name;
    private String product_name;
    /**
     * In seconds, so 125 is two minutes and five seconds.
     */
    private int duration;
    private long time;
    private String content;
    private String from;
    /**
     * Kept as text so it holds what it is given as it is; a unit, if any, is kept apart in unit.
     */
    private String num;
    private String unit;
    private int live_status;
    /**
     * Together with end_time, a span in seconds; Java millisecond APIs need the value times 1000,
     * so 60 s is 60000 ms.
     */
    private long start_time;
    private long end_time;
    private int lottery_status;
    /**
     * A colour kept as text as given; parsing it is left to the caller.
     */
    private String background_color;
    private String agree_point;
    private String disagree_point;
    private long issue_date;
    private int list_status;
    private String price;
    private int sign_num;
    /**
     * Null when not filled, not an empty list.
     */
    private List<AuthorInfo> sign_up_user_list;

    public int getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    /** video length in seconds */
    public int getDuration() {
        return duration;
    }

    /** seconds */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNum(int num) {
        // Stores the number as text, so 1200 becomes "1200" and getNum always returns a String.
        this.num = String.valueOf(num);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    /** seconds */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /** seconds */
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getLottery_status() {
        return lottery_status;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getAgree_point() {
        return agree_point;
    }

    public String getDisagree_point() {
        return disagree_point;
    }

    /** seconds */
    public long getIssue_date() {
        return issue_date;
    }

    public int getList_status() {
        return list_status;
    }

    public String getPrice() {
        return price;
    }

    public int getSign_num() {
        return sign_num;
    }

    public List<AuthorInfo> getSign_up_user_list() {
        return sign_up_user_list;
    }
}
