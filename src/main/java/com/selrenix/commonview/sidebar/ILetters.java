/*
 * Contract through which PinyinComparator and TitleItemDecoration read list entries.
 */
package com.selrenix.commonview.sidebar;

/**
 * An entry of a letter-indexed list: its name, the pinyin it sorts by, and its index letter
 * ("A".."Z" or "#").
 */
public interface ILetters {
    String getOriginalName();

    String getPingyin();

    String getLetters();
}
