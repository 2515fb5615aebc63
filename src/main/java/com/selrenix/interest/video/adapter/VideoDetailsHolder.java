/*
 * Extends the base card with player callbacks. The constructor registers the holder as the
 * player's detail, progress, show-group and volume listener, so the player drives the seek bar,
 * the time labels, overlay visibility and the volume panel. Every UI state callback except
 * completion cancels a pending next-video countdown, while completion fills the bar and starts the
 * countdown. autoPlay, pausePlay, firstToPlay, onResume and onRestart are public entry points that
 * control playback from outside the holder.
 */
package com.selrenix.interest.video.adapter;

import android.view.View;

import com.app.tool.Tools;
import com.selrenix.interest.R;
import com.selrenix.video.listener.OnDetailVideoListener;
import com.selrenix.video.manager.SwitchUtil;
import com.selrenix.video.manager.VideoPlayManager;
import com.selrenix.video.utils.VolumeChangeObserver;
import com.selrenix.video.view.SwitchVideo;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class VideoDetailsHolder extends BaseVideoDetailsHolder
        implements OnDetailVideoListener,
        SwitchVideo.OnProgressSetListener,
        SwitchVideo.OnShowGroupListener,
        VolumeChangeObserver.VolumeChangeListener {


    public VideoDetailsHolder(View itemView) {
        super(itemView);
        videoPlayer.setNeedShowWifiTip(VideoPlayManager.isNeedWifiPlay);
        videoPlayer.setOnDetailVideoListener(this);
        videoPlayer.setOnProgressSetListener(this);
        videoPlayer.setOnShowGroupListener(this);
        seekBar.setOnSeekBarChangeListener(videoPlayer);
        rlContainer2.setAlpha(0.0f);
        videoPlayer.setVolumeChangeListener(this);
    }

    protected void initEvent() {
        super.initEvent();

        ivFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.onBackFullscreen();
            }
        });
    }

    /**
     * The callback read before SwitchUtil.clonePlayState is set back afterwards, so the player
     * keeps the callback it held before the clone. After that, the surface is attached and
     * SwitchUtil is told the switch is done.
     */
    public void firstToPlay() {
        VideoAllCallBack callBack = videoPlayer.getVideoAllCallBack();
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setReleaseWhenLossAudio(true);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setSwitchUrl(interestBean.getLink());
        videoPlayer.setSwitchCache(true);
        SwitchUtil.clonePlayState(videoPlayer);

        videoPlayer.setVideoAllCallBack(callBack);
        videoPlayer.setSurfaceToPlay();
        SwitchUtil.overPlayOne();
    }

    /**
     * Cancels any countdown first, so a pending tick cannot advance to the next video while this
     * one starts.
     */
    public void autoPlay() {
        cancelPlayNext();
        videoPlayer.startPlayLogic();
    }

    /**
     * Cancels the countdown, then pauses both the playback and the player's UI state.
     */
    public void pausePlay() {
        cancelPlayNext();
        videoPlayer.onVideoPause();
        videoPlayer.requestUiStateToPause();
    }

    @Override
    public void changeUiToPlayingShow() {
        cancelPlayNext();
    }

    @Override
    public void changeUiToCompleteShow() {
        cancelPlayNext();
        tvStartTime.setText(tvEndTime.getText().toString());
        seekBar.setProgress(100);
        startPlayNext();
    }

    @Override
    public void changeUiToError() {
        cancelPlayNext();
    }

    @Override
    public void changeUiToNormal() {
        cancelPlayNext();
    }

    @Override
    public void changeUiToPreparingShow() {
        cancelPlayNext();
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        cancelPlayNext();
    }

    @Override
    public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
        if (progress != 0)
            this.seekBar.setProgress((int) progress);
        tvEndTime.setText(CommonUtil.stringForTime(duration));
        if (currentPosition > 0)
            tvStartTime.setText(CommonUtil.stringForTime(currentPosition));
    }

    @Override
    public void onSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void showGroup() {
        Tools.Views.showViewWithAnim(rlContainer, 500);
        showToolBar();
    }

    @Override
    public void hideGroup() {
        Tools.Views.hideViewWithAnim(rlContainer, 500);
        rlContainer2.setAlpha(0f);
        hideToolBar();
    }

    /**
     * Reports the overlay as shown only when rlContainer is VISIBLE; INVISIBLE and GONE both count
     * as hidden.
     */
    @Override
    public boolean isShowing() {
        return rlContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Hides the volume panel; volumeChange posts it 3 seconds after the most recent change.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            rlContainer2.setAlpha(0);
        }
    };

    /**
     * Each change removes the pending hide, shows the panel and posts the hide again. Rapid
     * changes therefore keep the panel visible until 3 seconds after the last one.
     */
    public void volumeChange(int volume) {
        itemView.removeCallbacks(mRunnable);
        rlContainer2.setAlpha(1);
        if (seekVolume != null)
            seekVolume.setProgress(volume);

        if (volume <= 0) {
            if (ivVolume != null)
                ivVolume.setImageResource(R.drawable.volume_off_icon);
        } else {
            if (ivVolume != null)
                ivVolume.setImageResource(R.drawable.volume_icon);
        }
        itemView.postDelayed(mRunnable, 3000);
    }

    @Override
    public void onVolumeChanged(int volume) {
        volumeChange(volume);
    }

    /**
     * When the remaining time (duration minus current position) is 100 or less, the item counts as
     * finished: the replay label is set and the path is reloaded from zero. Otherwise, a player
     * that is not playing is put into the paused state and paused UI.
     */
    public void onResume() {
        long time = videoPlayer.getCurrentPositionWhenPlaying();
        if ((videoPlayer.getDuration() - time) <= 100) {
            videoPlayer.setRelayText("重播");
            initVideoPath();
        } else {
            if (!videoPlayer.isPlaying()) {
                videoPlayer.onVideoPause();
                videoPlayer.requestUiStateToPause();
            }
        }
    }

    /**
     * A player that is not playing when this is called is paused, and its UI is set to the
     * complete state.
     */
    public void onRestart() {
        if (!videoPlayer.isPlaying()) {
            videoPlayer.onVideoPause();
            videoPlayer.requestUiStateToComplete();
        }
    }
}
