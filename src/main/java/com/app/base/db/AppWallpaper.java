/*
 * LitePal row describing the offered wallpaper; isImage and isVideo decode type. localPath is the
 * only field with a setter, so it is the one value filled in on the device rather than read from
 * the server.
 */
package com.app.base.db;

import org.litepal.crud.LitePalSupport;

/**
 * The start-screen wallpaper the server offers, kept with the local path of its downloaded file.
 * type 1 is an image (imgs_url), type 2 a video (url); start_time/end_time are epoch seconds.
 */
public class AppWallpaper extends LitePalSupport {
    /**
     * Only 1 and 2 are tested, so any other value leaves both isImage and isVideo false.
     */
    private int type;
    private String imgs_url;
    private String url;
    private String video;
    /**
     * Epoch seconds, unlike the millisecond times of the other tables, so compare them with
     * System.currentTimeMillis() / 1000.
     */
    private long start_time;
    private long end_time;
    private String localPath;

    public boolean isImage() {
        return type == 1;
    }

    public boolean isVideo() {
        return type == 2;
    }

    public String getImgs_url() {
        return imgs_url;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
