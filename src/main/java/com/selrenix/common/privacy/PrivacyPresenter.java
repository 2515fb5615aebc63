/*
 * Shows the consent dialog and acts on the answer. Agreeing sets and saves the flag, starts the
 * SDKs through initSDK, and then calls the optional callback. Refusing saves false, revokes push
 * authorization, logs out and finishes the activity, so the callback runs only on agreement.
 */
package com.selrenix.common.privacy;

import android.app.Activity;

import com.app.base.intface.MethodCallback;
import com.app.base.utils.JPushUtils;
import com.app.base.utils.LoginUtils;

/**
 * 隐私政策的逻辑中转调用者
 *
 */
public class PrivacyPresenter {
    public void showPrivacyFlow(final Activity activity, final MethodCallback callback) {
        PrivacyDialogFactory.showPolicyDialog(activity, new PrivacyDialogFactory.ResultCallback() {
            @Override
            public void agree() {
                // Set before initSDK, which checks this flag to decide whether to start anything.
                PrivacyControl.isAgreePolicy = true;
                PrivacyControl.changeAgreePolicy(activity, true);
                PrivacyControl.initSDK(activity, true);
                if (null != callback) callback.method();
            }

            @Override
            public void unAgree() {
                PrivacyControl.isAgreePolicy = false;
                PrivacyControl.changeAgreePolicy(activity, false);
                JPushUtils.shared().closeJPushAuth(null);
                LoginUtils.getInstance().logout();
                activity.finish();
            }
        });
    }

}
