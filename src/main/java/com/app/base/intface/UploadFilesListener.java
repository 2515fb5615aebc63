/*
 * Reports per-file success with new and old URLs, per-file errors, and overall completion.
 */
package com.app.base.intface;

/**
 * 上传多个文件
 */
public interface UploadFilesListener {

    void uploadSuccess(int progress, String url, String oldUrl);

    void uploadError(int progress, String message);

    void uploadAllSuccess(String message);
}
