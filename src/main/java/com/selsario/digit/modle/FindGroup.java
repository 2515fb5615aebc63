/*
 * Holds a Group and two Articles, each starting as a new empty instance, and sortArticle swaps the
 * articles so that article1 has the later dateline.
 */
package com.selsario.digit.modle;

public class FindGroup {
    Group group;
    Article article1, article2;

    public FindGroup() {
        group = new Group();
        article1 = new Article();
        article2 = new Article();
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Article getArticle1() {
        return article1;
    }

    public void setArticle1(Article article1) {
        this.article1 = article1;
    }

    public Article getArticle2() {
        return article2;
    }

    public void setArticle2(Article article2) {
        this.article2 = article2;
    }

    // 较新的文章排在 article1
    public void sortArticle() {
        // Swaps only when both datelines are non-empty numbers and article2's is larger, for
        // example "100" and "200" are swapped while equal values are not. A null article, an empty
        // dateline or non-numeric text leaves the order unchanged.
        if ((this.article1 != null) && (this.article2 != null)) {
            String time1 = this.article1.getDateline();
            String time2 = this.article2.getDateline();
            try {
                if (!time1.equals("") && !time2.equals("")) {
                    long date1 = Long.parseLong(time1);
                    long date2 = Long.parseLong(time2);
                    if (date2 > date1) {
                        Article temp = article1;
                        article1 = article2;
                        article2 = temp;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
