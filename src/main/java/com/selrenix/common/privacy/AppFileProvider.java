/*
 * A FileProvider whose attachInfo does nothing while PrivacyControl.isAgreePolicy is false.
 * PrivacyControl.initSDK attaches one by hand once consent is given.
 */
package com.selrenix.common.privacy;

import android.content.Context;
import android.content.pm.ProviderInfo;

import com.app.permission.FileProvider;

/**
 * 只有用户同意隐私政策后才挂载的 FileProvider
 *
 */
public class AppFileProvider extends FileProvider {
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // 判断用户是否同意了隐私政策；同意了才执行父类的挂载
        if (PrivacyControl.isAgreePolicy) {
            super.attachInfo(context, info);
        }
    }
}
