/*
 * Groups a Group with a list of Article topics and two saved integers, lastPosition and
 * lastOffset, that callers store and read back to restore a place in that list.
 */
package com.selsario.digit.modle;

import java.util.ArrayList;

public class RecommendGroup {
    private Group group;
    private int lastPosition = 0;
    private int lastOffset = 0;
    private ArrayList<Article> topicList;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    /**
     * Creates the list on first use; a null topic is ignored.
     */
    public void addTopic(Article topic) {
        if (topicList == null) {
            topicList = new ArrayList<Article>();
        }
        if (topic != null)
            topicList.add(topic);
    }

    public void setTopicList(ArrayList<Article> topicList) {
        this.topicList = topicList;
    }

    /**
     * When no list exists, returns a new empty list that is not stored, so items added to it are
     * lost; use addTopic instead.
     */
    public ArrayList<Article> getTopicList() {
        if (topicList == null)
            return new ArrayList<Article>();
        return topicList;
    }
}
