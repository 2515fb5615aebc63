/*
 * ListVideo with its own centre-cropped cover image, loaded from a url through GlideUtils, and a
 * pause that also shows the cover.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;

/**
 * Video page of a product header: its cover until it plays, played when its page shows (on Wi-Fi), paused
 * when the page goes.
 */
public class RemarkVideoView extends ListVideo {
    private final ImageView ivCover;

    public RemarkVideoView(Context context) {
        this(context, null);
    }

    public RemarkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(ivCover);
    }

    public void initCover(String url) {
        GlideUtils.INSTANCE.loadWithDefault(url, ivCover);
    }

    public void onPausePlay() {
        onVideoPause();
        // Runs after onVideoPause because requestUiStateToPause acts only when the state is PAUSE.
        requestUiStateToPause();
    }
}
