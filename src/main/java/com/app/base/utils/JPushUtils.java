/*
 * Declares the push-notification operations as an abstract API and hands out one shared
 * implementation. On first use shared() loads com.app.push.JPushUtilsImpl by reflection. If that
 * class is missing or cannot be instantiated, it falls back to EmptyImpl, whose methods do
 * nothing, so callers never receive null.
 */
package com.app.base.utils;

import android.content.Context;

public abstract class JPushUtils {
    public static final String TAG = "JPushUtils";

    /**
     * Kept after the first shared() call, including the fallback, so a failed load is not
     * attempted again.
     */
    private static JPushUtils sShared = null;

    /**
     * 获取实例
     */
    public static JPushUtils shared()
    {
        if(sShared==null)
        {
            String impl = "com.app.push.JPushUtilsImpl";
            try {
                Class<?> clazz = Class.forName(impl);
                // newInstance needs an accessible no-argument constructor; a class that does not
                // extend JPushUtils fails the cast, and that exception is also caught here.
                sShared = (JPushUtils) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                sShared = new EmptyImpl();
            }
        }
        return sShared;
    }

    /**
     * 打开上传推送
     */
    public abstract void openJPush(Context ctx);

    /**
     * 停止上传推送
     */
    public abstract void stopPush(Context ctx);

    /**
     * 关闭推送授权
     */
    public abstract void closeJPushAuth(Context ctx);

    /**
     * 清除角标
     */
    public abstract void clearBadge(Context ctx);

    /**
     * 更改极光Logo
     */
    public abstract void changeJPushLogo(Context ctx);

    /**
     * 清理通知栏消息
     */
    public abstract void clearAllNotifications(Context ctx);

    /**
     * 打开和关闭 推送信息注册
     */
    public abstract void pushContent(boolean enabled);

    public abstract void setAlias(boolean enabled);

    /**
     * 空实现 方法都是空的
     */
    private static class EmptyImpl extends JPushUtils
    {

        @Override
        public void openJPush(Context ctx) {
        }

        @Override
        public void stopPush(Context ctx) {

        }

        @Override
        public void closeJPushAuth(Context ctx) {
        }

        @Override
        public void clearBadge(Context ctx) {

        }

        @Override
        public void changeJPushLogo(Context ctx) {

        }

        @Override
        public void clearAllNotifications(Context ctx) {
        }

        @Override
        public void pushContent(boolean enabled) {

        }

        @Override
        public void setAlias(boolean enabled) {

        }
    }
}
