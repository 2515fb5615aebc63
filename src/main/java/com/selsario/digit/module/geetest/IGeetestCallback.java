package com.selsario.digit.module.geetest;

import java.util.HashMap;

/**
 * 回调接口
 */
public interface IGeetestCallback {

    /**
     * 开始验证，请求服务器
     */
    public void onLoading();

    /**
     * GT 服务可用
     */
    public void onServerSuccess();

    /**
     * GT 服务不可用
     */
    public void onServerFail();


    /**
     * 验证失败，重试
     */
    public void onRetry();

    /**
     * 取消
     */
    public void onCancel();

    /**
     * 验证成功
     *
     * @param params challenge,validate,seccode result
     */
    public void onSuccess(HashMap<String, String> params);

    /**
     * 打开验证对话框
     */
    public void onShowGtDialog();
}
