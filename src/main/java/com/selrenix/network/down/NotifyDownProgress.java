/*
 * Shows a short toast when a download begins, finishes or fails; the completed path is ignored.
 */
package com.selrenix.network.down;

import com.app.base.utils.ToastUtils;

public class NotifyDownProgress implements DownListener {

    @Override
    public void start() {
        ToastUtils.showShort("开始下载");
    }

    @Override
    public void complete(String path) {
        ToastUtils.showShort("下载已完成");
    }

    @Override
    public void error() {
        ToastUtils.showShort("下载失败");
    }

}
