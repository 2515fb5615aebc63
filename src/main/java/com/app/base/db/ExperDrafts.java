/*
 * Carries an experience draft between Android components by writing its six fields into a Parcel
 * and rebuilding it through CREATOR. Writing and reading must follow the same order, and setters
 * return this so a draft can be assembled by chaining calls.
 */
package com.app.base.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经验草稿
 *
 */
public class ExperDrafts implements Parcelable {
    /**
     * The two ints are parcelled first, then the four strings. Note that tag_id is a String, not
     * an int, and is written with writeString.
     */
    private int test_id;
    private int draftsId;
    private String cover;
    private String title;
    private String content;
    private String tag_id;

    public ExperDrafts() {}

    /**
     * Reads in the order writeToParcel writes: int, int, then four strings. Swapping or adding a
     * field on one side only would misplace every value after it.
     */
    protected ExperDrafts(Parcel in) {
        test_id = in.readInt();
        draftsId = in.readInt();
        cover = in.readString();
        title = in.readString();
        content = in.readString();
        tag_id = in.readString();
    }

    /**
     * Android finds this field by name to recreate instances, so it must stay public and static.
     */
    public static final Creator<ExperDrafts> CREATOR = new Creator<ExperDrafts>() {
        @Override
        public ExperDrafts createFromParcel(Parcel in) {
            return new ExperDrafts(in);
        }

        @Override
        public ExperDrafts[] newArray(int size) {
            return new ExperDrafts[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public int getDraftsId() {
        return draftsId;
    }

    public String getTag_id() {
        return tag_id;
    }

    public int getTest_id() {
        return test_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters return the same instance, so a caller can write new
     * ExperDrafts().setTitle(t).setTag_id(ids).
     */
    public ExperDrafts setContent(String content) {
        this.content = content;
        return this;
    }

    public ExperDrafts setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public ExperDrafts setDraftsId(int draftsId) {
        this.draftsId = draftsId;
        return this;
    }

    public ExperDrafts setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    public ExperDrafts setTest_id(int test_id) {
        this.test_id = test_id;
        return this;
    }

    public ExperDrafts setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout the protected constructor reads back.
        dest.writeInt(test_id);
        dest.writeInt(draftsId);
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(tag_id);
    }
}
