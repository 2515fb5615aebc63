// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, not served): only its log-level constants.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_SILENT = 8;
}
