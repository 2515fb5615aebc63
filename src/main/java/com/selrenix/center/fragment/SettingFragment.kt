/*
 * Shows the settings screen: rows that depend on the account and build, the current cache size and
 * font label, and navigation to sub-screens. initView binds the views and decides which rows are
 * visible, and initEvent routes taps to onClick. onResume refreshes the cache size and font label
 * each time the screen resumes. onClick dispatches by view id: it opens activities, guards some of
 * them behind a login check, and confirms logout and cache clearing through dialogs. onReturn
 * finishes the hosting activity and is also the last step of logout.
 */
package com.selrenix.center.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.DGApi
import com.app.base.DGVersion
import com.app.base.config.AppSwitch
import com.app.base.dialog.CommonAlertDialog
import com.app.base.event.LoginEvent
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.InitTitle
import com.app.base.ui.BaseFragment
import com.app.base.utils.DataUtils
import com.app.base.utils.DismissUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxandroid.RxAndroid
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.activity.AboutActivity
import com.selrenix.center.activity.FontSettingActivity
import com.selrenix.center.activity.InterfaceSettingActivity
import com.selrenix.center.activity.MyBlackActivity
import com.selrenix.center.activity.PrivacyControlActivity
import com.selrenix.center.activity.SafeActivity
import com.selrenix.center.api.LogoutModel
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.EventBus

class SettingFragment : BaseFragment(), IFragmentInit, IFragmentReturn, InitTitle {

    private var mTvCache: TextView? = null
    private var mVCache: RelativeLayout? = null
    private var mTvLogout: TextView? = null
    private var mTvFont: TextView? = null
    private var mTvSafe: TextView? = null
    private var mTvBlack: TextView? = null
    private var mTvAbout: TextView? = null
    private var mTvMessageSetting: TextView? = null
    private var mTvInterfaceSetting: TextView? = null
    private var mVFont: RelativeLayout? = null
    private var mPrivacy: View? = null

    override fun onReturn() {
        activity?.finish()
    }

    override fun initView(rootView: View) {
        mTvCache = rootView.findViewById(R.id.tv_cache)
        mVCache = rootView.findViewById(R.id.v_cache)
        mTvLogout = rootView.findViewById(R.id.tv_logout)
        mTvFont = rootView.findViewById(R.id.tv_font)
        mTvSafe = rootView.findViewById(R.id.tv_safe)
        mTvBlack = rootView.findViewById(R.id.tv_black)
        mTvAbout = rootView.findViewById(R.id.tv_about)
        mTvMessageSetting = rootView.findViewById(R.id.tv_message_setting)
        mTvInterfaceSetting = rootView.findViewById(R.id.tv_interface_setting)
        mVFont = rootView.findViewById(R.id.v_font)
        mPrivacy = rootView.findViewById(R.id.tv_privacy)
        // The privacy row shows only when both conditions hold: not a Google build, and a channel
        // flavor string without "huawei". For example, a flavor containing "huawei" hides it even
        // in a non-Google build.
        Tools.Views.showView(mPrivacy, !DGApi.IS_GOOGLE && !DGVersion.CHANNEL_FLAVORS.contains("huawei"))
        // Logout visibility is decided once, when the view is created, so it reflects the login
        // state at that moment.
        if (LoginUtils.isHasLogin()) {
            Tools.Views.showView(mTvLogout)
        } else {
            Tools.Views.hideView(mTvLogout)
        }
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_setting
    }

    override fun initEvent() {
        // Only views listed here reach onClick; the font row is reached through its container
        // v_font, not through tv_font.
        setOnClick(mVCache, mTvLogout, mTvSafe, mTvBlack, mPrivacy, mTvAbout,
                mTvMessageSetting, mVFont, mTvBlack, mTvInterfaceSetting)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Adds the sizes of the internal and external cache directories and emits the total once.
        // A negative total, for example -1, is clamped to 0 before it is shown.
        RxAndroid.createOnThread<Long> { emitter: ObservableEmitter<Long> ->
            var length = Tools.Files.getDirLength(Tools.getContext().cacheDir) + Tools.Files.getDirLength(Tools.getContext().externalCacheDir)
            if (length < 0) {
                length = 0
            }
            emitter.onNext(length)
            emitter.onComplete()
        }.subscribeWithError { aLong ->
            if (mTvCache != null) {
                mTvCache?.text = DataUtils.byte2FitMemorySize(aLong!!)
            }
        }
        // Maps the stored font level to a label: 0 is small, 2 is large, 3 is extra large, and any
        // other value, including 1, is standard.
        when (AppSwitch.fontAdjust()) {
            0 -> {
                mTvFont?.text = "小"
            }
            2 -> {
                mTvFont?.text = "大"
            }
            3 -> {
                mTvFont?.text = "超大"
            }
            else -> {
                mTvFont?.text = "标准"
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Confirming runs in order: push is unregistered, local login data cleared,
            // LoginEvent(false) posted, the dialog dismissed, and onReturn finishes the activity.
            // The cancel button has only a label.
            R.id.tv_logout -> //退出登录
                CommonAlertDialog.builder(context).setTitle("退出登录").setMessage("是否退出当前账户?退出将清除关于本账户的相关信息!").setMiddleButton("取消").setRightButton("确定") { dialog: DialogInterface, _: Int ->
                    LogoutModel.unregisterPush() //退出登录，停止推送
                    LoginUtils.getInstance().logout()
                    EventBus.getDefault().post(LoginEvent(false))
                    DismissUtils.dismiss(dialog)
                    onReturn()
                }.show()
            R.id.tv_black -> //黑名单
                if (LoginUtils.checkIsLogin(context)) {
                    openActivity(MyBlackActivity::class.java)
                }
            R.id.tv_about -> //关于我们
                openActivity(AboutActivity::class.java)
            R.id.tv_privacy -> openActivity(PrivacyControlActivity::class.java)
            R.id.v_font -> openActivity(FontSettingActivity::class.java)
            R.id.tv_safe -> //安全相关
                if (LoginUtils.checkIsLogin(context)) {
                    openActivity(SafeActivity::class.java)
                }
            R.id.tv_message_setting -> //系统通知设置
                if (LoginUtils.checkIsLogin(context)) {
                    // Message settings are opened through a router path, not a class reference.
                    ARouter.getInstance().build("/message/MessageSettingActivity").navigation()
                }
            R.id.v_cache -> //清空缓存
                CommonAlertDialog.builder(context).setTitle("清除缓存").setMiddleButton("取消") { dialog: DialogInterface, _: Int -> DismissUtils.dismiss(dialog) }.setRightButton("确定") { dialog: DialogInterface, _: Int ->
                    DismissUtils.dismiss(dialog)
                    if (mTvCache != null) {
                        mTvCache?.text = "0 M"
                    }
                    Tools.Files.deleteDir(Tools.getContext().cacheDir)
                    Tools.Files.deleteDir(Tools.getContext().externalCacheDir)
                }.show()
            R.id.tv_interface_setting -> openActivity(InterfaceSettingActivity::class.java)
        }
    }

    /**
     * Screen title, meaning "settings".
     */
    override fun initTitle(): String {
        return "设置"
    }
}
