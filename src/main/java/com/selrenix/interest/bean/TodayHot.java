/*
 * Data for one item of the today-hot list: author, cover, title, id, a type value and a hot figure
 * held as a long. Setters return this so fields can be chained while building an item.
 */
package com.selrenix.interest.bean;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;

public class TodayHot implements IRecyclerData {
    private AuthorInfo author;
    private String cover;
    private long hot;
    private int id;
    private String title;
    private int type;

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public long getHot() {
        return hot;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Always 0, so every today-hot item uses the same view type whatever its type field holds.
     */
    @Override
    public int recycleType() {
        return 0;
    }

    public TodayHot setAuthor(AuthorInfo author) {
        this.author = author;
        return this;
    }

    public TodayHot setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public TodayHot setHot(long hot) {
        this.hot = hot;
        return this;
    }

    public TodayHot setId(int id) {
        this.id = id;
        return this;
    }

    public TodayHot setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodayHot setType(int type) {
        this.type = type;
        return this;
    }
}
