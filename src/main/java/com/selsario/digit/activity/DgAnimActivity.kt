/*
 * Plays an intro video full screen, then a looping logo video while a logo fades in and a
 * number-scroll view runs; when the scroll completes, the go button rises and fades in, and the
 * privacy flow opens at the end of that motion. Control passes through a fixed chain of callbacks:
 * the first clip's finish starts the scroll, scroll completion animates the button, and the button
 * animation's end opens the privacy flow. The go button leads to the home screen only after the
 * privacy policy is agreed. The player factory uses an asset-reading manager while this screen
 * lives and is set back to IjkPlayerManager in onDestroy.
 */
package com.selsario.digit.activity

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.app.base.config.AppSwitch
import com.app.base.intface.IContentLayoutRes
import com.app.base.intface.IFullScreen
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.app.lib.impl.AnimationListenerImpl
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.privacy.PrivacyControl
import com.selrenix.common.privacy.PrivacyPresenter
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.video.manager.AssetsIjkPlayerManager
import com.selrenix.video.view.SimpleVideoView
import com.selsario.digit.R
import com.selsario.digit.view.ScrollNumberView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class DgAnimActivity : BaseActivity(),
    IContentLayoutRes, IFullScreen, IUiInitView {

    lateinit var videoPlayer: SimpleVideoView
    lateinit var ivCover: ImageView
    lateinit var vLogo: View
    lateinit var scrollNumber: ScrollNumberView
    lateinit var tvGo: TextView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_dg_anim
    }

    override fun initView() {
        // The factory setting is static, so it is swapped before any clip here is set up and
        // restored in onDestroy; otherwise other screens would keep the asset manager.
        PlayerFactory.setPlayManager(AssetsIjkPlayerManager::class.java)
        videoPlayer = findViewById(R.id.detail_player)
        ivCover = findViewById(R.id.iv_cover)
        vLogo = findViewById(R.id.v_logo)
        tvGo = findViewById(R.id.tv_go)
        scrollNumber = findViewById(R.id.scroll_number)
        videoPlayer.lifecycleObserver(this@DgAnimActivity)
        // Taps do nothing until PrivacyControl reports that the policy is agreed.
        RxView.debounceClick(tvGo).subscribe {
            if (PrivacyControl.isAgreePolicy) {
                openNextActivity()
            }
        }
        scrollNumber.setOnScrollCompleteListener {
            val animationSet = AnimationSet(true)
            animationSet.repeatMode = Animation.RESTART
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 1000
            // Moves the button up by one of its own heights into place; a 48 px tall button starts
            // 48 px lower. This runs together with the 0-to-1 fade, and both last 1000 ms.
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
            translateAnimation.duration = 1000
            animationSet.addAnimation(alphaAnimation)
            animationSet.addAnimation(translateAnimation)
            // The listener sits on the translate rather than the set, but both parts last 1000 ms,
            // so it fires when the whole entrance ends.
            translateAnimation.setAnimationListener(object : AnimationListenerImpl() {
                override fun onAnimationEnd(animation: Animation?) {
                    // 显示隐私协议也弹窗
                    PrivacyPresenter().showPrivacyFlow(this@DgAnimActivity) {
                        MobileAdSdk.fetchAdSwitch()
                    }
                }
            })
            Tools.Views.showViewWithAnim(tvGo, animationSet, 1000)
        }
        videoPlayer.let {
            it.setAutoFullWithSize(false)
            it.setReleaseWhenLossAudio(false)
            it.setShowFullAnimation(true)
            it.setIsTouchWiget(false)
            it.setIvCover(ivCover)
            it.setVideoListener(object : SimpleVideoView.VideoListener {
                // The same player is reused here: the logo clip replaces the intro clip and is set
                // to loop.
                override fun onVideoFinish() {

                    videoPlayer.setUpLocalPath("file:///android_asset/selrenix_logo.mov")
                    videoPlayer.setLooping(true)
                    videoPlayer.startPlayLogic()
                    val fadeIn = AlphaAnimation(0f, 1f)
                    Tools.Views.showViewWithAnim(vLogo,fadeIn,1000)

                    // The completion listener set above drives the button entrance once this
                    // scroll finishes.
                    scrollNumber.start()
                }
            })
        }
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        // Looping is off for the intro so that it can end and hand over to the logo clip in
        // onVideoFinish.
        videoPlayer.setUpLocalPath("file:///android_asset/selrenix.mov")
        videoPlayer.setLooping(false)
        videoPlayer.startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java);
    }

    override fun onBackPressed() {
        // Detaches the player's callback object, then finishes without calling super.
        videoPlayer.setVideoAllCallBack(null)
        finish()
    }

    private fun openNextActivity() {
        // Clears the first-open flag before leaving for the home screen.
        AppSwitch.offFirstOpenApp()
        openActivity(HomeActivity::class.java, true)
    }
}
