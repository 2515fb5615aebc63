/*
 * Read-only holder of verification data; callers compare type with 1 and 2 and treat any other
 * value, including the default 0, as none.
 */
package com.app.base.bean;

/**
 * A user's verification: type 1 or 2 (other values: none), its category and title.
 */
public class IdentificationBean {
    private int type;
    private String category;
    private String title;

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }
}
