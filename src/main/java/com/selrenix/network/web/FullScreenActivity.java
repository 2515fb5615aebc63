/*
 * Shows the video view held by WebVideoManager full screen. It finishes at once when the manager
 * has no view; otherwise it fills a FrameLayout with that view and registers itself as the
 * manager's callback. When the view is hidden, it detaches the view, clears it in the manager and
 * finishes. On destroy, it notifies any stored old callback and clears both callbacks.
 */
package com.selrenix.network.web;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.app.base.intface.IFullScreen;
import com.app.base.ui.BaseActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class FullScreenActivity extends BaseActivity implements IFullScreen, IX5WebChromeClient.CustomViewCallback {
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        if (WebVideoManager.getManager().getVideoView() == null) {
            finish();
            return;
        }
        frameLayout.addView(WebVideoManager.getManager().getVideoView());
        setContentView(frameLayout);
        WebVideoManager.getManager().setCallback(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (WebVideoManager.getManager().getOldCallback() != null) {
                WebVideoManager.getManager().getOldCallback().onCustomViewHidden();
                // Cleared right after notifying, so the old callback is told only once.
                WebVideoManager.getManager().setOldCallback(null);
            }
            WebVideoManager.getManager().setCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCustomViewHidden() {
        try {
            frameLayout.removeView(WebVideoManager.getManager().getVideoView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebVideoManager.getManager().setVideoView(null);
        finish();
    }
}
