/*
 * Startup screen that runs the privacy flow when needed, restores a stored login, asks for the ad
 * switch, and then waits for an AdSDKInitCompleteEvent before it picks the next screen. The next
 * screen is checked in this order: an active wallpaper screen, the DgAd screen, a splash ad, and
 * then the home screen.
 */
package com.selsario.digit.activity

import android.os.Bundle

import com.app.base.db.AppWallpaper
import com.app.base.db.LoginToken
import com.app.base.event.AdSDKInitCompleteEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IImmerse
import com.app.base.ui.BaseActivity
import com.app.base.utils.LoginUtils
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.selrenix.common.api.GetUserInfoModel
import com.selrenix.common.api.JPushApiModel
import com.selrenix.common.privacy.PrivacyControl
import com.selrenix.common.privacy.PrivacyPresenter
import com.selrenix.common.sdk.DgAd
import com.selrenix.common.sdk.MobileAdSdk
import com.selsario.digit.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LogoActivity : BaseActivity(), IImmerse, IEventBusInit {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo)
        initData()
    }

    private fun initData() {
        // Without prior agreement, the user-info step waits for the privacy flow's callback;
        // otherwise it runs at once.
        if (!PrivacyControl.isAgreePolicy) {
            PrivacyPresenter().showPrivacyFlow(this) { requestUserInfo() }
        } else {
            requestUserInfo()
        }
    }

    private fun requestUserInfo() {
        // Only the most recently stored token is used. With no token, login and push registration
        // are skipped, but the ad switch is still fetched.
        val loginToken = RxLitePal.findLast(LoginToken::class.java)
        if (loginToken != null) {
            LoginUtils.getInstance().setToken(loginToken.token)
            GetUserInfoModel().bindView { _, userInfo ->
                LoginUtils.getInstance().setUserInfo(userInfo)
                JPushApiModel.registerPush()
            }.execute()
        }
        // 初始化广告SDK
        MobileAdSdk.fetchAdSwitch()
    }


    /**
     * Navigation waits for this event instead of running after fetchAdSwitch, so the next screen
     * is chosen only after ad setup reports completion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun didAdSDKInit(event: AdSDKInitCompleteEvent) {
        goNext()
    }

    private fun goNext() {
        // Epoch seconds are compared with start_time and end_time using strict bounds. With now =
        // 1000, a row from 900 to 1100 counts, but a row starting at 1000 does not.
        val now = System.currentTimeMillis() / 1000
        val activeWallpapers = RxLitePal
                .where("start_time", Condition.lessThan).addWhereValue(now)
                .andWhere("end_time", Condition.moreThan).addWhereValue(now)
                .asWhere().count(AppWallpaper::class.java)

        if (activeWallpapers > 0) {
            openActivity(WallpaperActivity::class.java, true)
        } else if (DgAd.isOpenDgAd()) {
            openActivity(DGADActivity::class.java, true)
            // A zero transition removes the switch animation on every branch except the wallpaper
            // one.
            overridePendingTransition(0, 0)
        } else if (MobileAdSdk.canPlaySplashAd()) {
            openActivity(AdSplashActivity::class.java, true)
            overridePendingTransition(0, 0)
        } else {
            openActivity(HomeActivity::class.java, true)
            overridePendingTransition(0, 0)
        }
    }

    override fun onBackPressed() {
        finish()
    }


}
