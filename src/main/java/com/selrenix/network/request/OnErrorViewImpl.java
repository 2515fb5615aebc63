/*
 * Shows a request error as a short toast. The Context is held only through a SoftReference, and
 * nothing is shown once that reference has been cleared or when the message is null or empty.
 */
package com.selrenix.network.request;

import android.content.Context;

import com.app.base.utils.ToastUtils;
import com.qiniu.android.utils.StringUtils;

import java.lang.ref.SoftReference;

public class OnErrorViewImpl implements OnErrorView {

    private final SoftReference<Context> reference;

    public OnErrorViewImpl(Context context) {
        reference = new SoftReference<>(context);
    }

    @Override
    public void onError(int errorCode, boolean isFinish, String msg) {
        Context context = reference.get();
        if (!StringUtils.isNullOrEmpty(msg) && context != null) {
            ToastUtils.showShort(msg);
        }
    }

}
