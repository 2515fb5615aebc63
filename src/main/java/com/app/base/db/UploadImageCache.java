/*
 * LitePal row linking a local file and api type to the server's upload id and address. The
 * three-argument constructor fills those keys, and uploadPath, reviewId and time are set
 * separately through setters.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

/**
 * A finished upload of a local file (path) for one api type: the server's id and address of it,
 * and when it was made (epoch milliseconds), so the same file is not uploaded again soon after.
 */
public class UploadImageCache extends LitePalSupport {
    private String path;
    private String uploadId;
    private String apiType;
    /**
     * Written through setReviewId; this class has no getter for it.
     */
    private int reviewId;
    private String uploadPath;
    /**
     * Epoch milliseconds; comparing it with the current time tells how old a cached upload is.
     */
    private long time;

    public UploadImageCache() {
    }

    public UploadImageCache(String path, String uploadId, String apiType) {
        this.path = path;
        this.uploadId = uploadId;
        this.apiType = apiType;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
