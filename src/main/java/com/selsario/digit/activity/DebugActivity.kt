/*
 * Debug settings screen that shows build and integration details and lets a tester flip persisted
 * debug and ad switches. Each switch starts from its stored value, and tapping its surrounding row
 * toggles it. The change listener then writes the new state through AppSwitch. An info report is
 * built by probing classes and static fields by name, then emitted once to an observer that puts
 * it in the message view. Two actions store a debug flag and then end the process.
 */
package com.selsario.digit.activity

import android.os.Bundle
import android.os.Process
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.app.base.Api
import com.app.base.DGVersion
import com.app.base.clazz.ClazzUtil
import com.app.base.config.AppSwitch
import com.app.base.config.CacheConfig
import com.app.base.dialog.AlertDialogBuilder
import com.app.base.ui.BaseActivity
import com.app.base.utils.DGUtil
import com.app.base.utils.LibraryInit
import com.app.lib.rxandroid.RxAndroid
import com.app.lib.rxandroid.SimpleObserver
import com.app.tool.Tools
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.commonview.view.LineTextView
import com.selsario.digit.R

import io.reactivex.ObservableEmitter

class DebugActivity : BaseActivity() {

    /**
     * Views are looked up lazily on first access, so none of these properties may be read before
     * setContentView runs in onCreate.
     */
    private val mTvMessage: TextView by lazy { findViewById(R.id.tv_message) }
    private val mVSwitchFast: SwitchCompat by lazy { findViewById(R.id.v_switch_fast) }
    private val mVSwitchLog: SwitchCompat by lazy { findViewById(R.id.v_switch_log) }
    private val mVSwitchAd: SwitchCompat by lazy { findViewById(R.id.v_switch_ad) }
    private val mVSwitchAdDg: SwitchCompat by lazy { findViewById(R.id.v_switch_addg) }

    /**
     * Row containers for the switches, clickable so a tap anywhere on the row toggles the switch
     * inside it.
     */
    private val mLSwitchFast: RelativeLayout by lazy { findViewById(R.id.l_switch_fast) }
    private val mLSwitchLog: RelativeLayout by lazy { findViewById(R.id.l_switch_log) }
    private val mLSwitchAd: RelativeLayout by lazy { findViewById(R.id.l_switch_ad) }
    private val mLSwitchAdDg: RelativeLayout by lazy { findViewById(R.id.l_switch_addg) }

    /**
     * Line-styled text actions: clearing cached ads, clearing the daily feed switch, the two exit
     * actions, and choosing the ad source.
     */
    private val mTvClearAd: LineTextView by lazy { findViewById(R.id.tv_clear_ad) }
    private val mTvClearMobileAd: LineTextView by lazy { findViewById(R.id.tv_clear_ad_mobile) }
    private val mTvOpser: LineTextView by lazy { findViewById(R.id.tv_opser) }
    private val mTvRelease: LineTextView by lazy { findViewById(R.id.tv_release) }
    private val mTvAdSource: LineTextView by lazy { findViewById(R.id.tv_select_ad) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debugs)

        // Initial states are assigned before any change listener is attached, so loading them does
        // not write the same values straight back through AppSwitch.
        mVSwitchFast.isChecked = Api.fastDebugs
        mVSwitchAd.isChecked = MobileAdSdk.adMobileLocalSwitch
        mVSwitchAdDg.isChecked = MobileAdSdk.dgSplashAdSwitch
        mVSwitchLog.isChecked = Api.logDebugs

        // Both exit actions share exitApp and differ only in the flag they pass: true here, false
        // for the other action.
        mTvRelease.setOnClickListener {
            exitApp(true)
        }
        mTvOpser.setOnClickListener {
            exitApp(false)
        }

        mTvAdSource.setOnClickListener {
            // The dialog reports the tapped position, so the order of this array defines the
            // stored codes. Picking the third entry saves 2 under "adMobileSource", and 0 stands
            // for the first entry.
            val sources: Array<CharSequence> = arrayOf("所有", "穿山甲(头条)", "天目(AdMobile)", "广点通(优量汇)")
            AlertDialogBuilder(context).setItems(sources) { dialog, which ->
                Tools.Sp.save("adMobileSource", which)
                dialog.dismiss()
            }.show()
        }

        // A row tap only flips isChecked. Persisting is left to the checked-change listeners
        // below, which fire on that flip.
        mLSwitchFast.setOnClickListener { mVSwitchFast.isChecked = !mVSwitchFast.isChecked }
        mLSwitchLog.setOnClickListener { mVSwitchLog.isChecked = !mVSwitchLog.isChecked }
        mLSwitchAd.setOnClickListener { mVSwitchAd.isChecked = !mVSwitchAd.isChecked }
        mLSwitchAdDg.setOnClickListener { mVSwitchAdDg.isChecked = !mVSwitchAdDg.isChecked }
        mVSwitchFast.setOnCheckedChangeListener { _, isChecked -> AppSwitch.setFastDebug(isChecked) }
        // The log switch both stores the flag and passes the new state to LibraryInit.changeDebugs
        // with the current context.
        mVSwitchLog.setOnCheckedChangeListener { _, isChecked ->
            AppSwitch.setLogDebug(isChecked)
            LibraryInit.changeDebugs(context, isChecked)
        }
        mVSwitchAd.setOnCheckedChangeListener { _, isChecked -> AppSwitch.setSplashAdLocalSwitch(isChecked) }
        mVSwitchAdDg.setOnCheckedChangeListener { _, isChecked -> AppSwitch.setDgAdSwitch(isChecked) }

        mTvClearAd.setOnClickListener {
            CacheConfig.deleteAllAd()
        }

        mTvClearMobileAd.setOnClickListener {
            AppSwitch.clearTodayFeedSwitch()
        }

        // The report is assembled inside the emitter block and sent with a single onNext call.
        // Each static lookup names a class and field as strings and passes a default of the
        // expected type, such as an empty string or false.
        RxAndroid.createOnThread { it: ObservableEmitter<String> ->
            val buildType: String = ClazzUtil.getClassStaticFieldValue("${packageName}.BuildConfig", "BUILD_TYPE", "")
            val tbsVersionName: String = ClazzUtil.getClassStaticFieldValue("com.tencent.smtt.sdk.TbsConfig", "TBS_SDK_VERSIONNAME", "")
            val tbsDebug: Boolean = ClazzUtil.getClassStaticFieldValue("com.tencent.smtt.sdk.TbsConfig", "DEBUG_TBS_SDK", false)
            //判断x5内核接入的是国内版还是国际版
            val isInternalVersion: Boolean = ClazzUtil.checkClassExist("com.tencent.smtt.export.external.DexLoader")
            val umeng: String = ClazzUtil.getClassStaticFieldValue("com.umeng.common.AnalyticsSdkVersion", "SDK_VERSION", "未接入")
            val isBuglyEnabled = ClazzUtil.checkClassExist("com.tencent.bugly.crashreport.CrashReport")
            // Picks the environment label from Api.isDebugs and pairs it with its caption, so the
            // report opens with the current environment.
            val rom = "当前开发环境为:" to if (Api.isDebugs) "测试站点" else "正式站点"
            val builder = StringBuilder()
            for (pair: Pair<*, *> in arrayOf(rom)) {
                if (pair == null) continue
                builder.append(pair.first).append(pair.second)
            }
            // General build facts follow, one per line and separated by \r\n: version name and
            // code, debug state, build type, channel flavor and build time.
            builder.append("\r\n开发版本号:").append(Tools.App.getVersionName())
                    .append("\r\n开发版本code:").append(Tools.App.getVersionCode())
                    .append("\r\nDEBUG:").append(Tools.App.isAppDebug())
                    .append("\r\nBuildType:").append(buildType)
                    .append("\r\n渠道版本:").append(DGVersion.CHANNEL_FLAVORS)
                    .append("\r\n构建时间").append(DGVersion.BUILD_TIME)
                    .append("\r\n\r\nTBS X5 SDK版本:").append(if (isInternalVersion) "国内版本" else "Google版本").append("-").append(tbsVersionName)
                    .append("\r\nTBS SDK DEBUG:").append(tbsDebug)
                    .append("\r\n腾讯bugly是否接入:").append(if (isBuglyEnabled) "已接入" else "未接入")
                    .append("\r\n友盟SDK版本号:").append(umeng)
                    .append("\r\n")
            // The push-SDK block appears only when its BuildConfig class exists. Otherwise a
            // single "not integrated" line is written instead.
            if (ClazzUtil.checkClassExist("cn.jiguang.android.BuildConfig")) {
                builder.append("\n极光Core版本:").append(ClazzUtil.getClassStaticFieldValue("cn.jiguang.android.BuildConfig", "BUILD_TYPE", "未知"))
                        .append("-").append(ClazzUtil.getClassStaticFieldValue("cn.jiguang.android.BuildConfig", "VERSION_NAME", "未知"))
                        .append("\n极光JPush版本:").append(if (ClazzUtil.getClassStaticFieldValue<Boolean>("cn.jpush.android.local.JPushConstants", "IG", false) == true) "Google版" else "国内版")
                        .append("-").append(ClazzUtil.getClassStaticFieldValue<String>("cn.jpush.android.local.JPushConstants", "SDK_VERSION_NAME", ""))
                        .append("\n极光推送ID:" + DGUtil.PUSH_ID)
                // Each row holds a display label, a class name, a static boolean field name and a
                // brand list. The loop below uses the first three columns.
                val arrays = arrayOf(
                        arrayOf("华为", "cn.jpush.android.thirdpush.huawei.a", "d", "华为|荣耀"),
                        arrayOf("荣耀", "cn.jpush.android.thirdpush.honor.a", "c", "荣耀"),
                        arrayOf("小米", "cn.jpush.android.thirdpush.xiaomi.a", "b", "小米|红米|黑鲨"),
                        arrayOf("魅族", "cn.jpush.android.thirdpush.meizu.a", "b", "魅族"),
                        arrayOf("OPPO", "cn.jpush.android.thridpush.oppo.a", "c", "OPPO|一加|Realme"),
                        arrayOf("VIVO", "cn.jpush.android.thirdpush.vivo.a", "b", "VIVO|iQOO"),
                        arrayOf("FCM", "cn.jpush.android.thirdpush.fcm.a", "d", "FCM"),
                        arrayOf("华硕", "cn.jpush.android.asus.a", "c", "华硕")
                )
                // A vendor channel is listed only when its field reads true. For example, if the
                // third row's field is true, a line naming that vendor as supported is appended.
                for (row in arrays) {
                    if (ClazzUtil.getClassStaticFieldValue<Boolean>(row[1], row[2], false)) {
                        builder.append("\n极光厂商通道 ${row[0]} 支持")
                    }
                }
            } else {
                builder.append("\n极光版本:未接入")
            }
            it.onNext(builder.toString())

        }.subscribe(object : SimpleObserver<String>() {
            // A failure while building the report shows the exception message in the same text
            // view, in place of the report.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                mTvMessage.text = e.message
            }

            // The finished report replaces the message text in one assignment.
            override fun onNext(t: String) {
                mTvMessage.text = t
            }
        })

    }

    /**
     * Stores the given flag with AppSwitch.setAppDebug, then ends the current process through its
     * own pid.
     */
    private fun exitApp(isRelease: Boolean) {
        AppSwitch.setAppDebug(isRelease)
        val pid = Process.myPid()
        Process.killProcess(pid)
        System.exit(0)
        finishAndRemoveTask()
    }
}
