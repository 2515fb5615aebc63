/*
 * Keeps a list head's title and module as plain strings, and its picture and summary in the nested
 * Info. Info has no setters, so only code in the package or a subclass can fill its fields.
 */
package com.selrenix.common.bean;

/**
 * Head of a curated list: its title, the module it belongs to, and its picture and summary.
 */
public class ChoicenessInfo {
    protected String title;
    protected String module;
    /**
     * Null until setInfo runs, so getInfo can hand back null.
     */
    protected Info info;

    /**
     * The topic's picture and summary.
     */
    public static class Info {
        protected String path;
        protected String summary;

        public String getPath() {
            return path;
        }

        public String getSummary() {
            return summary;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }
}
