/*
 * Holds one grid picture as plain mutable fields. A local path and a server address can both be
 * set, but isHttpImage looks only at httpUrl, so a bean carrying both counts as uploaded.
 */
package com.selrenix.common.bean;

import android.text.TextUtils;

/**
 * One picture in a post's picture grid: a local file, or one already uploaded (its address and id there).
 */
public class AddImageBean {
    /**
     * Local file path, set by the one-argument constructor and left null by the empty one.
     */
    protected String path;
    protected String httpUrl;
    /**
     * Zero until set.
     */
    protected int updateId;

    public AddImageBean() {
    }

    public AddImageBean(String path) {
        this.path = path;
    }

    /**
     * An image already on the server (it has an address there) rather than a local file.
     */
    public boolean isHttpImage() {
        return !TextUtils.isEmpty(httpUrl);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }
}
