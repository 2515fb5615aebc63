/*
 * Pairs a picture's path with its file's last-modified time, as filled in by
 * MediaChoseActivity.loadPictures.
 */
package com.selsario.digit.photo;

/** A picture on the device: its path and when it was last changed (ms). */
public class FileInfo {
    public String path;
    public long lastModified;

    public FileInfo(String path, long lastModified) {
        this.path = path;
        this.lastModified = lastModified;
    }
}
