/*
 * Holds the current and previous full-screen video callbacks and the video view in one
 * process-wide instance, created lazily on the first getManager call. Setters return the instance
 * so calls can be chained. Each value stays until a setter replaces it.
 */
package com.selrenix.network.web;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebVideoManager {

    private static WebVideoManager manager;

    private IX5WebChromeClient.CustomViewCallback callback;

    private IX5WebChromeClient.CustomViewCallback oldCallback;

    private View videoView;


    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized WebVideoManager getManager() {
        if (manager == null) {
            manager = new WebVideoManager();
        }
        return manager;
    }

    public IX5WebChromeClient.CustomViewCallback getCallback() {
        return callback;
    }

    public IX5WebChromeClient.CustomViewCallback getOldCallback() {
        return oldCallback;
    }

    public View getVideoView() {
        return videoView;
    }

    public WebVideoManager setCallback(IX5WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
        return this;
    }

    public WebVideoManager setOldCallback(IX5WebChromeClient.CustomViewCallback oldCallback) {
        this.oldCallback = oldCallback;
        return this;
    }

    public WebVideoManager setVideoView(View videoView) {
        this.videoView = videoView;
        return this;
    }
}
