package com.app.base.intface;

/**
 * 全屏
 */
public interface IFullScreen {

}
