/*
 * Builds and trims storage addresses by working on the first '?': removeSuffix cuts off the
 * processing part, and the other methods build on it. They add a frame-capture suffix for video
 * covers or parse out the bare storage key. All methods are static and keep no state, and null or
 * empty input is returned unchanged.
 */
package com.app.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Addresses of images and videos stored at Qiniu: processing suffixes ("?imageView2/...",
 * "?vframe/...") are added to or taken off the stored file's address.
 */
public class QiniuImageUtils {

    /** Qiniu's frame capture: the picture at second 1 of a video, as jpg. */
    private static final String VIDEO_FRAME = "?vframe/jpg/offset/1";

    /** The first frame picture of a video address. */
    public static String getVideoPicUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        // The old suffix is cut first, so an address that already ends in a frame request gets
        // just one; for example, v.mp4?vframe/jpg/offset/1 comes back the same.
        return removeSuffix(videoUrl) + VIDEO_FRAME;
    }

    /** The address without its processing suffix (everything from '?'). */
    public static String removeSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }

    /**
     * The stored file's key: an http(s) address without scheme, host and processing suffix (what
     * the server takes as a cover); any other text is returned as it is.
     */
    public static String removeHttpSuffix(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        String path = Uri.parse(removeSuffix(url)).getPath();
        if (path == null) {
            return url;
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** The address of the original file, to download. */
    public static String getDownloadUrl(String url) {
        return removeSuffix(url);
    }
}
