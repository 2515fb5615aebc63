/*
 * Compile-time settings: two app ids, the display app name, and switches for test mode and
 * logging.
 */
package com.app.admobile;

public interface Config {
    String TT_APP_ID = "YOUR_TT_APP_ID";

    String YLH_APP_ID = "YOUR_YLH_APP_ID";
    /**
     * 应用名称
     */
    String APP_NAME = "示例应用";
    /**
     * 是true，测试模式.false正式模式
     */
    boolean isDebug = false;
    /**
     * 是true，log模式.false关闭log模式
     */
    boolean openLog = false;
}
