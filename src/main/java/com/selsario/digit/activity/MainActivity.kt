package com.selsario.digit.activity

import android.graphics.Color
import android.os.Bundle

import com.app.base.config.AppSwitch
import com.app.base.ui.BaseActivity
import com.skin.libs.SkinManager

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SkinManager.isNightMode(this) || SkinManager.getInstance().isHasSkin) {
            setWindowBackgroundColor(Color.BLACK)
        }
        //第一次打开App 需要播放动画
        if (AppSwitch.isFirstOpenApp()) {
            openActivity(DgAnimActivity::class.java, true)
            overridePendingTransition(0, 0)
            return
        }
        openActivity(LogoActivity::class.java, true)
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        finish()
    }
}
