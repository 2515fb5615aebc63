/*
 * LifecycleVideoView that hides a cover image from outside when the picture starts, and reports
 * completion to one of two listener kinds. Each setVideoListener overload replaces the whole
 * callback with one that answers only onAutoComplete, so only the last listener set is told, and
 * null clears it.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Bare full-screen player for the intro clips: no controls, a cover image shown until the picture plays,
 * and a listener told when a clip has played to its end.
 */
public class SimpleVideoView extends LifecycleVideoView {
    private ImageView ivCover;

    public SimpleVideoView(Context context) {
        super(context);
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image over the player, hidden once the video plays. */
    public void setIvCover(ImageView ivCover) {
        this.ivCover = ivCover;
    }

    public void setVideoListener(VideoListener listener) {
        // Only the natural end of a clip is reported; errors and stops are not.
        setVideoAllCallBack(listener == null ? null : new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                listener.onVideoFinish();
            }
        });
    }

    public void setVideoListener(OnPlayNextVideoListener listener) {
        setVideoAllCallBack(listener == null ? null : new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                listener.onPlayNext();
            }
        });
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The cover is only ever hidden here; nothing in this class shows it again.
        if (ivCover != null) ivCover.setVisibility(View.GONE);
    }

    public interface VideoListener {
        void onVideoFinish();
    }

    public interface OnPlayNextVideoListener {
        void onPlayNext();
    }
}
