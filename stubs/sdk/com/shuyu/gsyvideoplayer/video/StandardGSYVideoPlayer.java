// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer, not served). ijkplayer's native
// decoder is not on this host, so nothing is decoded: the view shows the video's first frame where
// Android can read it (else its thumb) and goes through the player states in time with the video's
// length (from its metadata), telling its VideoAllCallBack and the changeUiTo* hooks: preparing,
// playing, paused, completed. A video whose length cannot be read completes at once (a looping one plays on).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mLooping;
    protected long mSeekOnStart;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mIsTouchWiget = true;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected VideoAllCallBack mVideoAllCallBack;
    protected final ImageView mFrameView;
    protected final FrameLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    private long duration;
    private long position;
    private long playingSince;
    private final Runnable completion = this::onCompletion;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * fullFlag is ignored; in the library it marks the player created for full-screen playback.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrameView = new ImageView(context);
        mFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mFrameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * cacheWithPlay is ignored, so nothing is cached, whereas the library caches the video while
     * it plays when this is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mTitle = title;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        if (mOriginUrl == null) return;
        handler.removeCallbacks(completion);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) manager.listener().onVideoReset();
        manager.setListener(this);
        manager.setCurPlayerManager(PlayerFactory.getPlayManager());
        setState(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        readVideo();
        position = Math.min(mSeekOnStart, duration);
        mSeekOnStart = 0;
        handler.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
            play();
        });
    }

    private void readVideo() {
        duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            getGSYVideoManager().getCurPlayerManager().setDataSource(getContext(), retriever, mOriginUrl);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) duration = Long.parseLong(d);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) mFrameView.setImageBitmap(frame);
        } catch (RuntimeException e) {
            // A video that cannot be read never reaches CURRENT_STATE_ERROR or onPlayError here,
            // unlike the library; duration 0 only makes it complete at once.
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
        handler.postDelayed(completion, Math.max(0, duration - position));
    }

    private void onCompletion() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        position = duration;
        if (mLooping) {
            // A looping video never completes; one of unknown length just goes on playing.
            position = 0;
            if (duration > 0) play();
            return;
        }
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        position = getCurrentPositionWhenPlaying();
        handler.removeCallbacks(completion);
        setState(CURRENT_STATE_PAUSE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
    }

    @Override
    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
        play();
    }

    @Override
    public void onVideoReset() {
        handler.removeCallbacks(completion);
        position = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) GSYVideoManager.releaseAllVideos();
        else onVideoReset();
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
        }
        return mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? position : 0;
    }

    public long getDuration() {
        return duration;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    /**
     * Stored only: nothing here listens for audio focus, while the library releases the video when
     * focus is lost and this is true.
     */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    /**
     * Stored only; with no full-screen window here there is no full-screen animation to show.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Whether drags on the view seek and change volume/brightness (the stand-in has no such gestures). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return mVideoAllCallBack;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public FrameLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected void setState(int state) {
        mCurrentState = state;
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? INVISIBLE : VISIBLE);
        switch (state) {
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: changeUiToNormal();
        }
    }

    /**
     * These hooks are empty here, unlike the library, where they show and hide the play button,
     * progress bar and other controls for each state.
     */
    protected void changeUiToNormal() {
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToCompleteShow() {
    }

    protected void changeUiToError() {
    }
}
