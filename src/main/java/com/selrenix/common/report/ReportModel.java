/*
 * Plain holder for one report form: it carries the identifiers of what is reported, a chosen
 * reason type and free text, plus two flags saying whether content or a user is meant. No method
 * checks the values, and nothing enforces that only one flag is set.
 */
package com.selrenix.common.report;

/**
 * What a report is about (a piece of content, a comment, or a user) and the reason picked or written.
 */
public class ReportModel {
    private int aid;
    private int apiType;
    private int type;
    private String content;
    private String userId;
    /**
     * Both flags start false and neither setter clears the other, so the caller keeps them
     * consistent with the ids it fills in.
     */
    private boolean reportArticle;
    private boolean reportUser;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isReportArticle() {
        return reportArticle;
    }

    public void setReportArticle(boolean reportArticle) {
        this.reportArticle = reportArticle;
    }

    public boolean isReportUser() {
        return reportUser;
    }

    public void setReportUser(boolean reportUser) {
        this.reportUser = reportUser;
    }
}
