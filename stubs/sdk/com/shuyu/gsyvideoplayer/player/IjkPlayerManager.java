// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the ijkplayer decoder. ijkplayer's native
// decoder is not on this host, so no frame is decoded and the video size stays unknown (0).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
    private static int logLevel;

    /**
     * Stored only; the library sets ijkplayer's log level.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
