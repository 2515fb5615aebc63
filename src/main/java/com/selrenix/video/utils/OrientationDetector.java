/*
 * Turns gravity sensor readings into one of four screen orientations and asks the activity to
 * rotate when a new one appears. The inner listener computes an angle, maps it to a band around 0,
 * 90, 180 or 270 degrees and, on a change of band, sends message 888 to a main-looper handler that
 * requests the current type. toggleRotate, landscapeRotate and portraitRotate write the same
 * current type, so sensor and manual calls share state. Call start to register, stop to unregister
 * and drop pending messages, and destroy last.
 */
package com.selrenix.video.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class OrientationDetector {
    private Activity mActivity;
    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * 监听屏幕方向改变的事件
     */
    private OrientationSensorListener listener;
    /**
     * 是否打开了重力感应监听
     */
    private boolean isOpenSensor = true;
    /**
     * 是否可以横竖屏切换
     */
    private boolean isChangeOrientation = true;
    //最后一次的屏幕方向
    private OrientaionType mLastOrientaionType;
    //当前的屏幕方向
    private OrientaionType mCurrentOrientaionType;

    /**
     * 是否刚点击旋转过屏幕（在2秒后失效）
     */
    private static long restrictTime;
    /**
     * restrictTime is static, so the 2000 ms window after a sensor-driven change is shared by
     * every detector in the process; it starts at 0, so early readings are not held back.
     */
    private static final long MAX_RESTRICT_TIME = 2000;


    /**
     * 通讯doHandler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 888 is handled; mCurrentOrientaionType is read when the message runs,
            // so a manual call made before delivery decides the result.
            if (msg.what == 888) {
                try {
                    if (mCurrentOrientaionType == OrientaionType.REVERSE_LANDSCAPE) {
                        //横屏
                        mActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (mCurrentOrientaionType == OrientaionType.REVERSE_PORTRAIT) {
                        //竖屏
                        mActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if (mCurrentOrientaionType == OrientaionType.LANDSCAPE) {
                        //横屏
                        mActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (mCurrentOrientaionType == OrientaionType.PORTRAIT) {
                        //竖屏
                        mActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 是否打开了方向重力感旋转屏幕
     */
    private boolean isOpenOrientation;

    public OrientationDetector(Activity activity) {
        mActivity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Nothing is registered here; readings only arrive after start.
        listener = new OrientationSensorListener(mHandler);
    }

    public OrientationDetector start() {
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        return this;
    }

    public OrientationDetector stop() {
        try {
            if (null != sensorManager) {
                sensorManager.unregisterListener(listener);
            }
            if (null != mHandler) {
                // Removing queued 888 messages keeps a rotation posted just before stop from
                // reaching the activity afterwards.
                mHandler.removeMessages(888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setOpenOrientation(boolean openOrientation) {
        isOpenOrientation = openOrientation;
    }

    public OrientationDetector destroy() {
        try {
            // stop runs first so the listener is unregistered and queued messages cleared before
            // the handler and activity references are dropped.
            stop();
            mHandler = null;
            this.mActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * 锁定竖屏
     */
    public void portraitRotate() {
        try {
            // Recording the type keeps toggleRotate and setPortraitOrientation in step with what
            // was requested.
            mCurrentOrientaionType = OrientaionType.PORTRAIT;
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏
     */
    public void landscapeRotate() {
        try {
            mCurrentOrientaionType = OrientaionType.LANDSCAPE;
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换横屏和竖屏
     */
    public OrientationDetector toggleRotate() {
        // The listener sets this back to true as soon as it sees a band different from the last
        // one.
        isChangeOrientation = false;
        try {
            // Either landscape type goes to portrait; portrait, reverse portrait or a still-null
            // type goes to landscape. After the sensor set REVERSE_LANDSCAPE, a toggle requests
            // PORTRAIT.
            if (mCurrentOrientaionType == OrientaionType.REVERSE_LANDSCAPE ||
                    mCurrentOrientaionType == OrientaionType.LANDSCAPE) {
                //切换竖屏
                mCurrentOrientaionType = OrientaionType.PORTRAIT;
                mActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //切换横屏
                mCurrentOrientaionType = OrientaionType.LANDSCAPE;
                mActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 竖屏
     */
    public void setPortraitOrientation() {
        try {
            // Acts only from a landscape type; from portrait, reverse portrait or null nothing is
            // requested.
            if (mCurrentOrientaionType == OrientaionType.REVERSE_LANDSCAPE ||
                    mCurrentOrientaionType == OrientaionType.LANDSCAPE) {
                //切换竖屏
                mCurrentOrientaionType = OrientaionType.PORTRAIT;
                mActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停根据重力感应自动翻转屏幕，直到检测到新的方向
     */
    public void closeChangeOrientation() {
        isChangeOrientation = false;
    }

    public boolean isChangeOrientation() {
        return isChangeOrientation;
    }

    public class OrientationSensorListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;

        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler rotateHandler) {
            this.rotateHandler = rotateHandler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            //上次方向改变后的2秒内不处理
            if ((System.currentTimeMillis() - restrictTime) <= MAX_RESTRICT_TIME) {
                // Readings within 2000 ms of the last change are dropped before any math.
                return;
            }
            int orientation = ORIENTATION_UNKNOWN;
            float[] values = event.values;
            // The axes are negated first; raw (0, 9.8, 0) gives x 0 and y -9.8.
            float x = -values[_DATA_X];
            float y = -values[_DATA_Y];
            float z = -values[_DATA_Z];
            // Lying flat, raw (0, 0, 9.8) gives magnitude 0 against a z squared of about 96, so
            // orientation stays -1 and the band check below returns.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Raw (0, 9.8, 0): atan2(9.8, 0) is 90 degrees, so orientation is 0. Raw (9.8, 0,
                // 0): atan2(0, -9.8) is 180, and 90 - 180 = -90 normalizes to 270.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // The enable flag is checked after the angle math; when false, no state below changes.
            if (!isOpenOrientation) {
                return;
            }
            OrientaionType newOrientation = OrientaionType.PORTRAIT;
            // Each type needs the angle strictly within 10 degrees of its centre: 81 to 99 reverse
            // landscape, 171 to 189 reverse portrait, 261 to 279 landscape, 351 to 359 or 0 to 9
            // portrait. Gaps and -1 return with the types unchanged.
            if (orientation > 80 && orientation < 100) {
                newOrientation = OrientaionType.REVERSE_LANDSCAPE;
            } else if (orientation > 170 && orientation < 190) {
                newOrientation = OrientaionType.REVERSE_PORTRAIT;
            } else if (orientation > 260 && orientation < 280) {
                newOrientation = OrientaionType.LANDSCAPE;
            } else if ((orientation > 350 && orientation < 360)
                    || (orientation >= 0 && orientation < 10)) {
                newOrientation = OrientaionType.PORTRAIT;
            } else {
                return;
            }
            // The first accepted reading seeds both types, so it matches the last type and never
            // rotates by itself.
            if (null == mLastOrientaionType) {
                mLastOrientaionType = newOrientation;
            }
            if (null == mCurrentOrientaionType) {
                mCurrentOrientaionType = newOrientation;
            }
            // A repeat of the last type sends nothing; a new type re-enables changes, becomes last
            // and current, and restarts the 2000 ms window.
            if (mLastOrientaionType == newOrientation) {
                isOpenSensor = false;
            } else {
                isOpenSensor = true;
                if (!isChangeOrientation) {
                    isChangeOrientation = true;
                }
                mLastOrientaionType = newOrientation;
                mCurrentOrientaionType = newOrientation;
                //重置限制的时间点
                restrictTime = System.currentTimeMillis();
            }
            if (!isChangeOrientation) {
                return;
            }
            if (!isOpenSensor) {
                return;
            }
            if (null != rotateHandler) {
                rotateHandler.sendEmptyMessage(888);
            }
        }
    }

    /**
     * 当前的屏幕方向类型枚举
     */
    public enum OrientaionType {
        /**
         * 0 坚屏
         */
        PORTRAIT,
        /**
         * 180 反向竖屏
         */
        REVERSE_PORTRAIT,
        /**
         * 90 反向横屏
         */
        REVERSE_LANDSCAPE,
        /**
         * 270 横屏
         */
        LANDSCAPE,
    }
}
