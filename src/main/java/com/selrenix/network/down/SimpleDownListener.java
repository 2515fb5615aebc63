/*
 * Silent on start and completion; only a failed download shows a short toast.
 */
package com.selrenix.network.down;

import com.app.base.utils.ToastUtils;

public class SimpleDownListener implements DownListener {
    @Override
    public void start() {

    }

    @Override
    public void complete(String path) {

    }

    @Override
    public void error() {
        ToastUtils.showShort("下载失败");
    }
}
