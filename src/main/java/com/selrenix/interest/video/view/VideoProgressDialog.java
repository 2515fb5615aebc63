package com.selrenix.interest.video.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress dialog of a video upload or compression.
 */
public class VideoProgressDialog extends ProgressDialog {

    public VideoProgressDialog(Context context, int theme) {
        super(context, theme);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
}
