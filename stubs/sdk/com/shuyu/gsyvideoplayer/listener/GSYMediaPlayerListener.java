// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): what the manager tells the playing view.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onVideoPause();

    void onVideoResume();

    void onVideoReset();
}
