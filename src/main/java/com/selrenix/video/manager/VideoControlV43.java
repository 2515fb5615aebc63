/*
 * Builds an ARouter request to the detail route, with the item id under "aid", the url and the
 * start position, and starts it from activity.
 */
package com.selrenix.video.manager;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the video detail screen, which plays on from where the list stopped.
 */
public class VideoControlV43 {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SEEK = "seek";

    /**
     * seek comes in as an int and is put as a long extra.
     */
    public static void startTActivity(Activity activity, String url, int id, int seek) {
        ARouter.getInstance().build("/video/V43VideoDetailActivity")
                .withInt("aid", id)
                .withString(EXTRA_URL, url)
                .withLong(EXTRA_SEEK, seek)
                .navigation(activity);
    }
}
