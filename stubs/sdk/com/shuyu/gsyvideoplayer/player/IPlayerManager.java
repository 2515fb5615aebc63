// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the decoder behind a player view.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public interface IPlayerManager {
    /** Opens the video at url (a path, or file:// url) for reading; http urls cannot be read here. */
    default void setDataSource(Context context, MediaMetadataRetriever retriever, String url) {
        String path = url.startsWith("file://") ? url.substring(7) : url;
        if (path.startsWith("http")) throw new IllegalArgumentException("not a local video: " + url);
        retriever.setDataSource(path);
    }

    int getVideoWidth();

    int getVideoHeight();
}
