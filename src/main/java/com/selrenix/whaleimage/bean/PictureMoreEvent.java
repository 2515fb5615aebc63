/*
 * Carries only a String tag, set once at construction.
 */
package com.selrenix.whaleimage.bean;

public class PictureMoreEvent {
    private String tag;
    public PictureMoreEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
