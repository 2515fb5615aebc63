/*
 * Base player of lists. It adds to LifecycleVideoView a click route, a cache flag used by every
 * setUp, a tag, a Wi-Fi rule and a remembered pause position. A click goes to the owner's
 * single-click listener if one is set, otherwise to clickStartIcon. onVideoPause stores the
 * position when it pauses a playing video, resumeLastPosition turns that into the next start
 * position, and completion clears it.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.utils.DGUtil;
import com.selrenix.video.manager.VideoPlayManager;

/**
 * Player of a list row or a detail page: tapped once it does what its owner says (open the detail), tapped on
 * its start icon it plays or pauses; it starts by itself only on Wi-Fi when so set, and remembers where a
 * paused video stood.
 */
public class ListVideo extends LifecycleVideoView {
    protected String mPlayTag;
    protected boolean mSwitchCache;
    /**
     * Copied when the view is built, so a later change to VideoPlayManager.isNeedWifiPlay does not
     * reach existing players.
     */
    protected boolean mNeedShowWifiTip = VideoPlayManager.isNeedWifiPlay;
    private long lastPosition;
    private View.OnClickListener singleClickListener;

    public ListVideo(Context context) {
        super(context);
        init();
    }

    public ListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (singleClickListener != null) singleClickListener.onClick(v);
            else clickStartIcon();
        });
    }

    public void setOnSingleClickListener(View.OnClickListener listener) {
        singleClickListener = listener;
    }

    public boolean isPlaying() {
        // Preparing counts as playing, so callers such as autoWifiPlay do not start a video that
        // is still loading.
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING;
    }

    /** Sets the url without loading anything until play is asked for. */
    public void setUpLazyUrl(String url) {
        // setUp reads mSwitchCache at this moment, so setSwitchCache has to come first for the
        // flag to apply to this url.
        setUp(url, mSwitchCache, null);
    }

    public void setSwitchUrl(String url) {
        setUp(url, mSwitchCache, null);
    }

    public void setSwitchCache(boolean cache) {
        mSwitchCache = cache;
    }

    public boolean isSwitchCache() {
        return mSwitchCache;
    }

    public void setPlayTag(String tag) {
        mPlayTag = tag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public String getPlayUrl() {
        return mOriginUrl;
    }

    /** Whether, off Wi-Fi, the player waits for a tap instead of starting by itself. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    /** Starts the video when it may start by itself: on Wi-Fi, or anywhere when no Wi-Fi is asked for. */
    public void autoWifiPlay() {
        if (isPlaying() || mOriginUrl == null) return;
        // With the tip needed on a mobile network nothing starts; with the tip off, the video
        // starts on any network.
        if (!mNeedShowWifiTip || DGUtil.isWifiNet()) startPlayLogic();
    }

    /** The start icon: plays a stopped video, pauses a playing one, resumes a paused one. */
    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            // Every other state, including preparing, error and completion, goes through
            // startPlayLogic.
            startPlayLogic();
        }
    }

    /** The next play starts where the last pause left the video. */
    public void resumeLastPosition() {
        if (lastPosition > 0) setSeekOnStart(lastPosition);
    }

    @Override
    public void onVideoPause() {
        // Only a playing video records its position; pausing while preparing or already paused
        // keeps the earlier value.
        if (mCurrentState == CURRENT_STATE_PLAYING) lastPosition = getCurrentPositionWhenPlaying();
        super.onVideoPause();
    }

    /** Shows the paused look (cover over the picture). */
    public void requestUiStateToPause() {
        if (mCurrentState == CURRENT_STATE_PAUSE) mThumbImageViewLayout.setVisibility(VISIBLE);
    }

    /** Puts the controls in the look of the current state again. */
    public void resolveTypeUI() {
        setState(mCurrentState);
    }

    public int getCurrentPosition() {
        return (int) getCurrentPositionWhenPlaying();
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // Reset on completion so resumeLastPosition does not seek into a finished video.
        lastPosition = 0;
    }
}
