package com.app.base.intface;

/**
 * Provides the view id whose click acts as back.
 */
public interface IActivityBack {

    /**
     * 返回按钮点击事件id
     *
     * @return int
     */
    int onBackId();
}
