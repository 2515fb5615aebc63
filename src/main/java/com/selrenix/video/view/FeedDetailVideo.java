/*
 * Extends SwitchVideo with a cover image, a centred replay text and hooks for the detail page.
 * setState drives both the replay text and the OnDetailVideoListener calls, so each state change
 * the player makes reaches the page. The SeekBar callbacks pass user drags to the inherited
 * progress listener and seek by restarting play at the chosen position. The volume observer is
 * registered only while the view is attached to a window.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.selrenix.video.listener.OnDetailVideoListener;
import com.selrenix.video.utils.VolumeChangeObserver;

/**
 * Player of a video detail page: cover until it plays, a replay text when it completes, seeking from the
 * page's seek bar, and the page told of each state and of volume changes.
 */
public class FeedDetailVideo extends SwitchVideo implements SeekBar.OnSeekBarChangeListener {
    private final TextView tvRelay;
    private final ImageView ivCover;
    private OnDetailVideoListener onDetailVideoListener;
    private VolumeChangeObserver volumeChangeObserver;

    public FeedDetailVideo(Context context) {
        this(context, null);
    }

    public FeedDetailVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(ivCover);
        tvRelay = new TextView(context);
        tvRelay.setTextColor(Color.WHITE);
        tvRelay.setVisibility(GONE);
        // Tapping the replay text runs the same start path as a first play.
        tvRelay.setOnClickListener(v -> startPlayLogic());
        addView(tvRelay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initCover(String url) {
        GlideUtils.INSTANCE.loadWithDefault(url, ivCover);
    }

    public void setRelayText(String text) {
        tvRelay.setText(text);
    }

    public void setOnDetailVideoListener(OnDetailVideoListener listener) {
        onDetailVideoListener = listener;
    }

    public void setVolumeChangeListener(VolumeChangeObserver.VolumeChangeListener listener) {
        // Any earlier observer is unregistered before it is replaced, so at most one receiver is
        // registered; a null listener just removes it.
        if (volumeChangeObserver != null) volumeChangeObserver.unregister();
        volumeChangeObserver = listener == null ? null : new VolumeChangeObserver(getContext(), listener);
        // When the view is not attached yet, onAttachedToWindow registers the observer later.
        if (volumeChangeObserver != null && isAttachedToWindow()) volumeChangeObserver.register();
    }

    /** Shows the completed look (cover and replay text). */
    public void requestUiStateToComplete() {
        mThumbImageViewLayout.setVisibility(VISIBLE);
        tvRelay.setVisibility(VISIBLE);
    }

    /** No separate full-screen window here: the player hides the system bars over itself. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void onBackFullscreen() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (volumeChangeObserver != null) volumeChangeObserver.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (volumeChangeObserver != null) volumeChangeObserver.unregister();
        super.onDetachedFromWindow();
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // tvRelay may still be null if setState is called before this constructor assigns it,
        // because field assignments here run only after super returns.
        if (tvRelay != null) tvRelay.setVisibility(state == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
        if (onDetailVideoListener == null) return;
        switch (state) {
            case CURRENT_STATE_PREPAREING: onDetailVideoListener.changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: onDetailVideoListener.changeUiToPlayingShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: onDetailVideoListener.changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: onDetailVideoListener.changeUiToError(); break;
            // A pause sends no call; any state not listed here goes to changeUiToNormal.
            case CURRENT_STATE_PAUSE: break;
            default: onDetailVideoListener.changeUiToNormal();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are passed on; progress set by code is not.
        if (fromUser && mOnProgressSetListener != null) mOnProgressSetListener.onSeekProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Seeks to the bar's place (percent of the length) by playing on from there. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getDuration();
        // Without a known length, or with an empty bar, there is no position to map to, so the
        // touch is ignored.
        if (duration <= 0 || seekBar.getMax() <= 0) return;
        // Multiplied before dividing to keep precision in long arithmetic: a 120000 ms video with
        // the bar at 50 of 100 seeks to 60000 ms.
        setSeekOnStart(duration * seekBar.getProgress() / seekBar.getMax());
        startPlayLogic();
    }
}
