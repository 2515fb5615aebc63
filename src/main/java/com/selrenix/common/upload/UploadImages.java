/*
 * Holds either a local file path or a remote address with its id. isHttpImage decides the kind
 * only by whether httpUrl is non-empty, so a picture with both set counts as remote.
 */
package com.selrenix.common.upload;

import android.text.TextUtils;

/**
 * One picture of a list to upload: a local file, or one already on the server (its address and
 * the id it has there).
 */
public class UploadImages {
    private String localPath;
    private String httpUrl;
    private String httpId;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Address and id are set together, so a remote picture carries the id the list upload records
     * for it.
     */
    public void setHttpUrl(String httpUrl, String httpId) {
        this.httpUrl = httpUrl;
        this.httpId = httpId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getHttpId() {
        return httpId;
    }

    public boolean isHttpImage() {
        return !TextUtils.isEmpty(httpUrl);
    }
}
