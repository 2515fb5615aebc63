/*
 * Holds the app-wide consent flag and starts the SDKs only when it is set. initApplication loads
 * the flag at launch and calls initSDK. After the dialog, PrivacyPresenter sets the flag directly,
 * persists it with changeAgreePolicy, and calls initSDK again on agreement. Third-party SDKs and
 * the file provider start only while the flag is true; otherwise the only possible action is
 * revoking push authorization.
 */
package com.selrenix.common.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.app.base.config.AppSwitch;
import com.app.base.utils.JPushUtils;
import com.app.base.utils.LibraryInit;
import com.app.base.utils.UmengUtils;
import com.app.save.FastSaveUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.ok.request.OkDownload;
import com.selrenix.network.base.X5NetService;

/**
 * Description: 隐私政策管理类
 */
public class PrivacyControl {

    /**
     * 保存用户是否同意隐私政策的 key
     */
    private static final String AGREE_POLICY_KEY = "AgreePolicyV20220601";

    /**
     * 标识用户是否同意了隐私政策
     * 首次启动为 false，非首次启动读取本地保存的标识，用户在隐私弹窗中选择后由 {@link PrivacyPresenter} 更新
     */
    public static volatile boolean isAgreePolicy;

    /**
     * 初始化策略：读取是否同意隐私政策，并初始化请求库和相关 SDK
     * @param context 上下文
     */
    public static void initApplication(Context context) {
        // 是否首次启动，首次启动默认不同意；非首次启动读取保存的本地标识
        if (AppSwitch.isFirstOpenApp()) {
            // On first launch the stored value is ignored, and consent counts as not given until
            // the dialog is answered.
            isAgreePolicy = false;
        } else {
            // On later launches this reads back the value written by changeAgreePolicy, between
            // editStart and editEnd.
            FastSaveUtils instance = FastSaveUtils.get().editStart(context);
            isAgreePolicy = instance.getBoolean(AGREE_POLICY_KEY);
            instance.editEnd();
        }

        // 请求库初始化
        OkDownload.init(context);
        // 初始化SDK
        initSDK(context, false);
    }

    /**
     * 当用户更改隐私政策协议弹窗所选结果时，保存到本地，供下次启动时读取
     * @param context context
     * @param agree 隐私政策协议弹窗时，用户选择的结果： true 同意；false 不同意
     */
    public static void changeAgreePolicy(Context context, boolean agree) {
        // Only persists the choice; the caller sets isAgreePolicy itself.
        FastSaveUtils.save(context, AGREE_POLICY_KEY, agree);
    }

    /**
     * @param context 内部会使用其 Application Context
     * @param isInitAuth 未同意隐私政策时，为 true 则关闭推送授权
     */
    public static void initSDK(Context context, boolean isInitAuth) {
        // Every SDK below receives the application context, so passing an Activity does not tie
        // them to it.
        Context appContext = context.getApplicationContext();

        // Everything in this branch depends on the flag having been set before the call, as
        // PrivacyPresenter does.
        if (isAgreePolicy) {
            LibraryInit.init(appContext);
            appContext.startService(new Intent(appContext, X5NetService.class));

            // 初始化友盟SDK
            UmengUtils.init(appContext);
            // 初始化推送服务 & 建立应用消息推送
            JPushUtils.shared().openJPush(appContext);

            // 替换 okdownload 框架使用的 User-Agent
            OkDownload.config().userAgent(OkDownload.getDefaultUserAgent());

            //初始化环信SDK
            EMOptions options = new EMOptions();
            options.setAppKey("YOUR_EASEMOB_APP_KEY");
            EMClient.getInstance().init(appContext, options);
            // 手动挂载 FileProvider
            AppFileProvider appFileProvider = new AppFileProvider();
            // Looks up the provider info by its authority, with metadata, and hands it to
            // attachInfo. Because isAgreePolicy is true in this branch, AppFileProvider lets the
            // attach go through.
            ProviderInfo appFileProviderInfo = appContext.getPackageManager()
                    .resolveContentProvider("com.selsario.digit.file.path.share",
                            PackageManager.GET_META_DATA);
            appFileProvider.attachInfo(appContext, appFileProviderInfo);
        } else {
            // initApplication passes false, so a launch without consent leaves push authorization
            // untouched. PrivacyPresenter revokes it itself when the user refuses.
            if (isInitAuth) {
                // 关闭推送授权
                JPushUtils.shared().closeJPushAuth(appContext);
            }
        }
    }

}
