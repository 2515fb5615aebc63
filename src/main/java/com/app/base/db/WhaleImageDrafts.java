/*
 * LitePal row of a picture-post draft that implements IDrafts by returning content and time, so it
 * shares the drafts list with DynamicDrafts.
 */
package com.app.base.db;

import com.app.base.bean.IDrafts;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;

/**
 * A saved draft of a picture post: its text, the local paths of its pictures, and when it was
 * saved (epoch milliseconds).
 */
public class WhaleImageDrafts extends LitePalSupport implements IDrafts {
    private long id;
    private String content;
    /**
     * Declared as ArrayList rather than List, so getPic and setPic take and return that concrete
     * type.
     */
    private ArrayList<String> pic;
    /**
     * Epoch milliseconds, passed to the drafts list through getDraftsTime.
     */
    private long time;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getDraftsContent() {
        return content;
    }

    @Override
    public long getDraftsTime() {
        return time;
    }
}
