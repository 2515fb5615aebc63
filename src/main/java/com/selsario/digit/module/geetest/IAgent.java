package com.selsario.digit.module.geetest;

import android.content.Context;

/**
 * 客户端通过 Agent 操作验证
 */
public interface IAgent {

    /**
     * 请求服务器 检查 GT 服务是否可用
     */
    public void checkServer();

    /**
     * 打开验证对话框
     */
    public void openDialog(Context context);

    /**
     * 终止
     */
    public void terminate();
}
