/*
 * Holds one static copy of a picture list shared across callers: copy stores a new list, clear
 * drops it and getDatas returns it.
 */
package com.selrenix.common.helper;

import com.selrenix.common.bean.PictureItemsBean;

import java.util.ArrayList;
import java.util.List;

public final class WhaleImageListHelper {


    private static ArrayList<PictureItemsBean> sList;

    public synchronized static void clear() {
        sList = null;
    }

    /**
     * A null list leaves the stored copy unchanged; otherwise it is replaced by a new list.
     * getDatas returns that list itself, or null.
     */
    public synchronized static void copy(List<PictureItemsBean> list) {
        if (list != null) {
            sList = new ArrayList<>();
            sList.addAll(list);
        }
    }

    public static List<PictureItemsBean> getDatas() {
        return sList;
    }
}
