/*
 * Holds one album or event as read from the server. It has only getters, so its fields are filled
 * by deserialization. It is Serializable so it can be put into an Intent or Bundle extra.
 */
package com.selrenix.whaleimage.bean;

import java.io.Serializable;

/**
 * A wallpaper album (type 1) or event (type 2): its pictures for the home banner, the list and the
 * detail header, its text and how many took part.
 */
public class SpecialItemsBean implements Serializable {
    private int id;
    private int type;
    private String title;
    private String content;
    private String homepic;
    private String frontpic;
    private String backpic;
    /**
     * An int, so a count absent from the data reads as 0.
     */
    private int membernum;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHomepic() {
        return homepic;
    }

    public String getFrontpic() {
        return frontpic;
    }

    public String getBackpic() {
        return backpic;
    }

    public int getMembernum() {
        return membernum;
    }
}
