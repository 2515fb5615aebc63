// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): VideoAllCallBack with empty bodies.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public void onStartPrepared(String url, Object... objects) { }

    @Override public void onPrepared(String url, Object... objects) { }

    @Override public void onClickStop(String url, Object... objects) { }

    @Override public void onClickResume(String url, Object... objects) { }

    @Override public void onAutoComplete(String url, Object... objects) { }

    @Override public void onPlayError(String url, Object... objects) { }
}
