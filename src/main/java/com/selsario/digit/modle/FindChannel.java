/*
 * Holds a find-page channel and offers getters only, with no setters.
 */
package com.selsario.digit.modle;

/** A channel block of the old find page: title, summary and up to three articles. */
public class FindChannel {
    /**
     * An article field stays null when none was given, so a channel with fewer than three leaves
     * the later ones null.
     */
    private Article article1;
    private Article article2;
    private Article article3;
    /**
     * The text fields start as "", so an absent value reads as empty rather than null.
     */
    private String summary = "";
    private String title = "";
    private int type;

    public Article getArticle1() {
        return article1;
    }

    public Article getArticle2() {
        return article2;
    }

    public Article getArticle3() {
        return article3;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
