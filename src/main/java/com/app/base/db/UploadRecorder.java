/*
 * LitePal row recording one upload: a tag, the file path, the response text and a time value.
 * Getters and chaining setters are its only methods, so saving and lookup rely on the methods
 * inherited from LitePalSupport.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

/**
 * 上传记录
 *
 */
public class UploadRecorder extends LitePalSupport {
    private int id;
    private String tag;
    private String filePath;
    private String response;
    private long time;

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getResponse() {
        return response;
    }

    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public UploadRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public UploadRecorder setId(int id) {
        this.id = id;
        return this;
    }

    public UploadRecorder setResponse(String response) {
        this.response = response;
        return this;
    }

    public UploadRecorder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public UploadRecorder setTime(long time) {
        this.time = time;
        return this;
    }

}
