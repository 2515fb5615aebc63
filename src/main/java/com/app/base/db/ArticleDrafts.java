/*
 * Carries an article draft between Android components by flattening it into a Parcel and
 * rebuilding it through CREATOR. The fields travel in one fixed order, and setters return this so
 * a draft can be built in one chained expression.
 */
package com.app.base.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯草稿
 *
 */
public class ArticleDrafts implements Parcelable {
    /**
     * Starts at 0, and a draft built with the no-argument constructor keeps 0 until setId is
     * called.
     */
    private long id = 0;
    private String cover;
    private String title;
    private String content;
    private int category_id;

    public ArticleDrafts() {}

    /**
     * Reads back in the exact order writeToParcel writes: long, three strings, then int. Any
     * mismatch shifts every later field and yields wrong values.
     */
    protected ArticleDrafts(Parcel in) {
        id = in.readLong();
        cover = in.readString();
        title = in.readString();
        content = in.readString();
        category_id = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances on the receiving side, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<ArticleDrafts> CREATOR = new Creator<ArticleDrafts>() {
        @Override
        public ArticleDrafts createFromParcel(Parcel in) {
            return new ArticleDrafts(in);
        }

        @Override
        public ArticleDrafts[] newArray(int size) {
            return new ArticleDrafts[size];
        }
    };

    public int getCategory_id() {
        return category_id;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter stores its value and returns the same instance, e.g. new
     * ArticleDrafts().setTitle(t).setContent(c).
     */
    public ArticleDrafts setCategory_id(int t_class) {
        category_id = t_class;
        return this;
    }

    public ArticleDrafts setContent(String content) {
        this.content = content;
        return this;
    }

    public ArticleDrafts setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public ArticleDrafts setId(long id) {
        this.id = id;
        return this;
    }

    public ArticleDrafts setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract the Parcel constructor depends on.
        dest.writeLong(id);
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(category_id);
    }
}
