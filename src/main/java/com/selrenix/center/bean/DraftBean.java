/*
 * Read-only server draft that the drafts list reads through IDrafts, title as content.
 */
package com.selrenix.center.bean;

import com.app.base.bean.IDrafts;

/**
 * A draft kept on the server (article or test report): its id, title and last change in seconds.
 */
public class DraftBean implements IDrafts {
    private int id;
    private String title;
    private long updated_at;

    public int getId() {
        return id;
    }

    @Override
    public String getDraftsContent() {
        return title;
    }

    @Override
    public long getDraftsTime() {
        // Seconds become milliseconds through a long multiplication: 90 becomes 90000.
        return updated_at * 1000L;
    }
}
