/*
 * Groups a title and a list of entries with a deletable flag, and reports a recycler type built
 * from both.
 */
package com.selrenix.remark.domain;

import com.evil.recycler.inface.IRecyclerData;

import java.util.ArrayList;

public class StoryEditMenu implements IRecyclerData {
    private String mTitle;
    private boolean isCanDelete;
    private ArrayList<StoryEditInfo> mLists;

    public StoryEditMenu(String title, boolean delete) {
        mTitle = title;
        isCanDelete = delete;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public ArrayList<StoryEditInfo> getLists() {
        return mLists;
    }

    public void setLists(ArrayList<StoryEditInfo> lists) {
        mLists = lists;
    }

    @Override
    public int recycleType() {
        // A non-empty list gives 3 if deletable, else 1; a null or empty list gives 2 if
        // deletable, else 0. mLists stays null until setLists is called.
        if (mLists != null && mLists.size() > 0) {
            return isCanDelete ? 3 : 1;
        }
        return isCanDelete ? 2 : 0;
    }
}
