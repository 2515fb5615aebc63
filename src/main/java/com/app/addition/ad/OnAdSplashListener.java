/*
 * Receives splash ad events from MobileAdSdk: success when the ad shows, a JSON screenshot report,
 * clicks and closes; onClose gets CLOSE_TYPE_UNKNOWN or the close type the SDK reports, passed
 * through unchanged.
 */
package com.app.addition.ad;

public interface OnAdSplashListener {


    /**
     * 广告关闭类型:未知
     */
    int CLOSE_TYPE_UNKNOWN = 0;
    /**
     * 广告关闭类型:点击跳过
     */
    int CLOSE_TYPE_CLICK_SKIP = 1;
    /**
     * 广告关闭类型:倒计时结束
     */
    int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    /**
     * 广告关闭类型:点击广告并离开(点击跳过之前)
     */
    int CLOSE_TYPE_CLICK_JUMP = 3;
    /**
     * 广告关闭类型：视频广告播放完成
     */
    int CLOSE_TYPE_VIDEO_PLAYER_COMPLETE = 4;

    /**
     * 加载成功回调, 这个函数里可以做一些处理，如隐藏loading界面。
     */
    void onSuccess();


    /**
     * 广告请求关闭, 透传此函数，以便于内部处理一些商务逻辑。
     */
    void onClose(int type);

    /**
     * 广告曝光
     */
    void onSnapshot(String data);


    /**
     * 点击
     */
    void onClick();
}
