package com.selrenix.video.utils;

import android.app.Activity;

/**
 * 处理旋转屏幕的工具
 */
public class OrientationUtils {
    /**
     * One instance is kept for the process, bound to the activity it was last asked for; a call
     * from another activity replaces it with one bound to that activity.
     */
    private static volatile OrientationUtils mInstance = null;
    private Activity mActivity;
    private OrientationDetector mOrientationDetector;

    /**
     * The detector keeps this activity until destroy(), so onDestroy must be called to release it.
     */
    private OrientationUtils(Activity activity) {
        mActivity = activity;
        mOrientationDetector = new OrientationDetector(activity);
    }

    public static OrientationUtils getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            synchronized (OrientationUtils.class) {
                if (mInstance == null || mInstance.mActivity != activity) {
                    // Created under the class lock with a second check, so two threads cannot
                    // create two instances.
                    mInstance = new OrientationUtils(activity);
                }
            }
        }
        return mInstance;
    }

    /**
     * 在Activity的onStart()方法时调用
     */
    public void onStart() {
        if (mOrientationDetector != null) {
            mOrientationDetector.start();
        }
    }

    /**
     * 设置是否打开了可以旋转屏幕
     */
    public void setOpenOrientation(boolean openOrientation) {
        if (mOrientationDetector != null) {
            mOrientationDetector.setOpenOrientation(openOrientation);
        }
    }

    /**
     * 切换横屏和竖屏
     */
    public void toggleRotate() {
        if (null != mOrientationDetector) {
            mOrientationDetector.toggleRotate();
        }
    }

    /**
     * 全屏
     */
    public void landscapeRotate() {
        if (null != mOrientationDetector) {
            mOrientationDetector.landscapeRotate();
        }
    }

    /**
     * 竖屏
     */
    public void portraitRotate() {
        if (null != mOrientationDetector) {
            mOrientationDetector.portraitRotate();
        }
    }

    /**
     * Switches to portrait only when the current direction is landscape or reverse landscape.
     */
    public void setPortraitOrientation() {
        if (mOrientationDetector != null) {
            mOrientationDetector.setPortraitOrientation();
        }
    }

    /**
     * 在Activity的onStop()方法时调用
     */
    public void onStop() {
        if (mOrientationDetector != null) {
            mOrientationDetector.stop();
        }
    }

    public void onDestroy() {
        if (mOrientationDetector != null) {
            mOrientationDetector.destroy();
        }
        // Clearing the instance lets the next getInstance build a detector for a new activity.
        mInstance = null;
        mActivity = null;
        mOrientationDetector = null;
    }
}
