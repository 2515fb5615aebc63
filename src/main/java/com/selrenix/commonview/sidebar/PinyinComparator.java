/*
 * Sorts letter-indexed entries in two steps. filledData first derives each entry's pinyin initials
 * and index letter and builds the filled entry through the caller's Filler. compare then orders
 * the filled entries by letter and then by pinyin.
 */
package com.selrenix.commonview.sidebar;

import android.text.TextUtils;

import com.app.tool.Tools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders letter-indexed entries by letter, "#" (names not starting with a letter) last, then by
 * pinyin.
 */
public class PinyinComparator implements Comparator<ILetters> {

    /** Makes the copy of an entry that carries its pinyin and index letter. */
    public interface Filler<T, R> {
        R fill(T data, String pinyin, String letters);
    }

    /**
     * Computes each entry's pinyin (its initials) and index letter from its name, and gives the
     * filled copies in the same order; null gives an empty list.
     */
    public static <T extends ILetters, R> ArrayList<R> filledData(List<T> list, Filler<T, R> filler) {
        ArrayList<R> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T data : list) {
            String name = data.getOriginalName();
            // An empty or null name gets empty pinyin, and so the # letter.
            String pinyin = TextUtils.isEmpty(name) ? "" : Tools.Pinyin.getPinyinFirstLetter(name).toUpperCase();
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
            // Any first character outside A to Z also puts the entry under #.
            if (!letter.matches("[A-Z]")) {
                letter = "#";
            }
            result.add(filler.fill(data, pinyin, letter));
        }
        return result;
    }

    @Override
    public int compare(ILetters o1, ILetters o2) {
        String l1 = String.valueOf(o1.getLetters()), l2 = String.valueOf(o2.getLetters());
        if (!l1.equals(l2)) {
            // # sorts after every letter: "#" against "B" gives 1, so "B" comes first.
            if ("#".equals(l1)) return 1;
            if ("#".equals(l2)) return -1;
            return l1.compareTo(l2);
        }
        // Within the same letter, pinyin decides in plain String order.
        return String.valueOf(o1.getPingyin()).compareTo(String.valueOf(o2.getPingyin()));
    }
}
