/*
 * Holds a topic's details, its loaded articles, paging (downloadedPage out of totalPage) and where
 * the reader stopped (lastPosition, lastOffset). getArticleList returns the live list: addArticle
 * appends to it, and setArticleList replaces it.
 */
package com.selsario.digit.modle;

import java.util.ArrayList;

/** A topic collection (zhuanti) of the old app with its articles and the reading position kept for it. */
public class Subject {
    /**
     * Starts as an empty list. Because the getter hands out this same list, changes a caller makes
     * to it show up here.
     */
    private ArrayList<Article> articleList = new ArrayList<>();
    private String banner = "";
    private String cid = "";
    private String dateline = "";
    private String description = "";
    private int downloadedPage;
    private boolean group;
    /**
     * The getter is named isreset(), after the field, and the setter is setIsreset.
     */
    private boolean isreset;
    /**
     * lastOffset and lastPosition are only stored and returned; nothing in this class changes
     * them.
     */
    private int lastOffset;
    private int lastPosition;
    private String name = "";
    private int totalPage;

    public ArrayList<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<Article> articleList) {
        this.articleList = articleList;
    }

    public String getBanner() {
        return banner;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadedPage() {
        return downloadedPage;
    }

    public void setDownloadedPage(int downloadedPage) {
        this.downloadedPage = downloadedPage;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isreset() {
        return isreset;
    }

    public void setIsreset(boolean isreset) {
        this.isreset = isreset;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /** The page count as the server sends it; text that is no number counts as 0. */
    public void setTotalPage(String totalPage) {
        try {
            // Trimming first stops surrounding spaces from failing the parse.
            this.totalPage = Integer.parseInt(totalPage.trim());
        } catch (Exception e) {
            this.totalPage = 0;
        }
    }

    /**
     * Appends to whatever list is current, including one given through setArticleList.
     */
    public void addArticle(Article article) {
        articleList.add(article);
    }
}
