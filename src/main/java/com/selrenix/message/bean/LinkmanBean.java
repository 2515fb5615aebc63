/*
 * Holds one followed contact for a letter-indexed side bar list: the followed AuthorInfo, an index
 * letter string, a pinyin string and a mutual flag. letters and pingyin are only stored here and
 * must be set by the caller, because the class does not derive them from the name.
 */
package com.selrenix.message.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.commonview.sidebar.ILetters;
import com.evil.recycler.inface.IRecyclerData;

public class LinkmanBean implements ILetters, IRecyclerData {
    private AuthorInfo followed_author;
    private String letters;
    private String pingyin;
    private int mutual;

    @Override
    public String getOriginalName() {
        // Returns an empty string when no author is attached, so callers never hit a null author.
        if (followed_author == null) {
            return "";
        }
        return followed_author.getUsername();
    }

    public AuthorInfo getFollowed_author() {
        return followed_author;
    }

    @Override
    public String getLetters() {
        return letters;
    }

    public int getMutual() {
        return mutual;
    }

    @Override
    public String getPingyin() {
        return pingyin;
    }

    public void setFollowed_author(AuthorInfo followed_author) {
        this.followed_author = followed_author;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setMutual(int mutual) {
        this.mutual = mutual;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    @Override
    public int recycleType() {
        // Every contact uses the single row type 0.
        return 0;
    }
}
