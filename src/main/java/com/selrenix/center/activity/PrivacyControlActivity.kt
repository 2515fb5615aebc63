/*
 * Privacy settings screen with two switches, for ad personalization and content personalization,
 * plus three links. Each switch is set from AppSwitch when the view is built and writes its new
 * value back through its change listener, and a tap on its surrounding row toggles it. The links
 * open fixed URLs from Api in the browser through GoRouter. All views are looked up once in
 * initView and used through safe calls.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.TextView

import com.app.base.Api
import com.app.base.config.AppSwitch
import com.app.base.intface.InitTitle
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.MessageButton
import com.selrenix.center.R
import com.selrenix.common.sdk.MobileAdSdk

class PrivacyControlActivity : ToolbarActivity(), InitTitle{

    private var mLayoutAd: View?= null
    private var mBtAd: MessageButton?= null
    private var mLayoutContent: View?= null
    private var mBtContent: MessageButton?= null
    private var mTvProtocol: TextView?= null
    private var mTvPolicy: TextView?= null
    private var mTvSdk: TextView?= null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_privacy_control
    }

    override fun initView() {
        mLayoutAd = findViewById(R.id.layout_ad)
        mBtAd = findViewById(R.id.bt_ad)
        mLayoutContent = findViewById(R.id.layout_content)
        mBtContent = findViewById(R.id.bt_content)
        mTvProtocol = findViewById(R.id.tv_protocol)
        mTvPolicy = findViewById(R.id.tv_policy)
        mTvSdk = findViewById(R.id.tv_sdk)
        // The stored state is applied before the listener is attached, so this initial value
        // cannot reach the listener below.
        mBtAd?.setCheck(AppSwitch.getPersonalizedState())
        // An ad change goes to both the ad SDK and AppSwitch, which keeps the SDK setting and the
        // stored value in step.
        mBtAd?.setOnCheckChangeListener { check ->
            MobileAdSdk.setPersonalizedState(check)
            AppSwitch.setPersonalizedState(check)
        }
        // A tap anywhere on the row flips the button, the same as tapping the button itself.
        mLayoutAd?.setOnClickListener {
            mBtAd?.toggle()
        }
        // This button is bound to AppSwitch's disable-content flag, while the ad button is bound
        // to the personalized-state flag.
        mBtContent?.setCheck(AppSwitch.getDisableContentPersonalized())
        mBtContent?.setOnCheckChangeListener { check ->
            AppSwitch.setDisableContentPersonalized(check)
        }
        mLayoutContent?.setOnClickListener {
            mBtContent?.toggle()
        }
        // The three links differ only in which Api URL they open.
        mTvPolicy?.setOnClickListener {
            GoRouter.goBrowser(Api.PRIVACY_POLICY_URL)
        }
        mTvProtocol?.setOnClickListener {
            GoRouter.goBrowser(Api.AGREEMENT_LICENSE_URL)
        }
        mTvSdk?.setOnClickListener {
            GoRouter.goBrowser(Api.THREE_SDK_URL)
        }
    }

    override fun initTitle(): String {
        return "隐私中心"
    }
}
