/*
 * ListVideo that plays a taken-over video on and reports to two listeners. setState starts a
 * progress ticker each time the state becomes playing. The ticker reposts itself every 300 ms
 * while the state stays playing, and any other state stops it. The show-group listener hides the
 * controls while playing and shows them in every other state.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Player that takes over a video another player was playing (SwitchUtil.clonePlayState) and plays it on
 * from there; it reports its progress and the showing of its controls.
 */
public class SwitchVideo extends ListVideo {
    private static final long PROGRESS_INTERVAL = 300;
    protected OnProgressSetListener mOnProgressSetListener;
    protected OnShowGroupListener mOnShowGroupListener;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public SwitchVideo(Context context) {
        super(context);
    }

    public SwitchVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the taken-over video from its saved position. */
    public void setSurfaceToPlay() {
        // Does nothing without a url or while already playing or preparing, so a second call does
        // not restart the video.
        if (mOriginUrl != null && !isPlaying()) startPlayLogic();
    }

    public void setOnProgressSetListener(OnProgressSetListener listener) {
        mOnProgressSetListener = listener;
    }

    public void setOnShowGroupListener(OnShowGroupListener listener) {
        mOnShowGroupListener = listener;
    }

    protected void reportProgress() {
        long duration = getDuration();
        long position = getCurrentPositionWhenPlaying();
        if (mOnProgressSetListener != null && duration > 0) {
            // Percent in whole numbers: 30000 ms into a 120000 ms video gives 25; the second
            // progress is always 0 here.
            mOnProgressSetListener.onProgress(position * 100 / duration, 0, position, duration);
        }
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // Any pending tick is removed first, so repeated playing states never start a second
        // ticker chain.
        removeCallbacks(progressTick);
        if (state == CURRENT_STATE_PLAYING) post(progressTick);
        // Completion stops the ticker, so one last report gives the listener the end position.
        if (state == CURRENT_STATE_AUTO_COMPLETE) reportProgress();
        if (mOnShowGroupListener != null) {
            if (state == CURRENT_STATE_PLAYING) mOnShowGroupListener.hideGroup();
            else mOnShowGroupListener.showGroup();
        }
    }

    public interface OnProgressSetListener {
        /** progress in percent of duration; position and duration in ms */
        void onProgress(long progress, long secProgress, long currentPosition, long duration);

        void onSeekProgress(int progress);
    }

    public interface OnShowGroupListener {
        void showGroup();

        void hideGroup();

        boolean isShowing();
    }
}
