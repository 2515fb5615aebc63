/*
 * Carries a single integer id, set once at construction, for a tapped picture tag.
 */
package com.selrenix.whaleimage.bean;

public class ClickPicTagEvent {

    public int id;

    public ClickPicTagEvent(int id) {
        this.id = id;
    }
}
