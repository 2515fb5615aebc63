/*
 * Persists one uploaded picture as a LitePal row and turns its location and pixel size into the
 * map the registration call sends. The plain setters let the uploader fill the row step by step,
 * with uploadId written last once the server answers.
 */
package com.selrenix.common.qiniu;

import org.litepal.crud.LitePalSupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One picture put in the cloud store: its path there, size and pixel size, the tag of the local
 * file it came from, when it was uploaded (epoch milliseconds), and the id the server gave it
 * (0 until registered).
 */
public class QNImageModel extends LitePalSupport {
    private String urlPath;
    private int width;
    private int height;
    private long size;
    private String tag;
    private long time;
    private int uploadId;

    /**
     * What the image registration (v2/image) is told of this picture.
     */
    public Map<String, Object> toUploadInfo() {
        // A LinkedHashMap keeps insertion order, so the keys go out as path, width, height, size;
        // tag, time and uploadId are never part of the request.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("path", urlPath);
        // The int and long fields are boxed into Integer and Long values in the map, so a missing
        // size is sent as 0, not left out.
        info.put("width", width);
        info.put("height", height);
        info.put("size", size);
        return info;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }
}
