package com.qiniu.android.storage;

import com.qiniu.android.http.request.handler.RequestProgressHandler;

/**
 * The app's uploader: Qiniu's UploadManager that also tells a RequestProgressHandler of the bytes
 * written, which QiNiuUploadFile turns into an upload speed.
 */
public class QiNiuUploadManager extends UploadManager {

    public QiNiuUploadManager(Configuration config) {
        super(config);
    }

    public void setRequestProgressHandler(RequestProgressHandler handler) {
        this.requestProgressHandler = handler;
    }
}
