/*
 * Bundles three lists and keeps whatever references the setters receive, with no copying. Whoever
 * holds the event therefore sees any later change the sender makes to those lists.
 */
package com.selrenix.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted by ImageManagerActivity when it closes: the images kept (in order), the ids of the removed ones and their positions in the launch list.
 */
public class ImageResultEvent {
    protected ArrayList<String> mList;
    protected ArrayList<String> mDeleteIds;
    /**
     * Any of the three lists is null until its setter is called, and these positions are held as
     * Integer objects.
     */
    protected List<Integer> deletePositions;

    public ArrayList<String> getmList() {
        return mList;
    }

    public void setmList(ArrayList<String> mList) {
        this.mList = mList;
    }

    public ArrayList<String> getmDeleteIds() {
        return mDeleteIds;
    }

    public void setmDeleteIds(ArrayList<String> mDeleteIds) {
        this.mDeleteIds = mDeleteIds;
    }

    public List<Integer> getDeletePositions() {
        return deletePositions;
    }

    public void setDeletePositions(List<Integer> deletePositions) {
        this.deletePositions = deletePositions;
    }
}
