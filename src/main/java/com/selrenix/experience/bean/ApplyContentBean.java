/*
 * Serializable holder for an application's display text and a selected_time integer, with plain
 * getters and setters; field names mirror the keys of the sample in the class comment.
 */
package com.selrenix.experience.bean;

import java.io.Serializable;

public class ApplyContentBean implements Serializable {

    /**
     * content : `体验报告`微信公众号已关注,<br>`体验官交流群`已加入
     * selected_time : 1
     */

    private String content;
    private int selected_time;

    public String getContent() {
        return content;
    }

    public int getSelected_time() {
        return selected_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelected_time(int selected_time) {
        this.selected_time = selected_time;
    }
}
