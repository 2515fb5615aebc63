/*
 * Plays a staged intro on the first launch: a one-shot asset video, then a looping logo video with
 * a fading logo and a number scroller, then a sliding Go button and a privacy dialog. Each stage
 * is started by a callback set in initView, so the order runs from the video listener, to scroll
 * completion, to the end of the slide. The privacy presenter is created only when the scroll
 * completes, so dialog callbacks before that do nothing. Tapping Go marks the first launch as done
 * and moves on to the main screen.
 */
package com.selsario.digit.activity

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.app.base.intface.IFullScreen
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.app.lib.impl.AnimationListenerImpl
import com.app.lib.rxview.OnAction
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.privacy.PrivacyDialogFactory
import com.selrenix.common.privacy.PrivacyPresenter
import com.selrenix.common.view.IPrivacyView
import com.selrenix.video.manager.AssetsIjkPlayerManager
import com.selrenix.video.view.SimpleVideoView
import com.selsario.digit.R
import com.selsario.digit.view.ScrollNumberView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class FirstActivity : BaseActivity(), IFullScreen, IUiInitView, IPrivacyView {

    lateinit var videoPlayer: SimpleVideoView
    lateinit var ivCover: ImageView
    lateinit var vLogo: View
    lateinit var tvGo: TextView
    lateinit var scrollNumber: ScrollNumberView

    override fun contentViewRes(): Int {
        return R.layout.activity_first
    }

    override fun isCanSwipeBack(): Boolean {
        return false
    }

    override fun initView() {
        Tools.Animations.resetDurationScale()
        PlayerFactory.setPlayManager(AssetsIjkPlayerManager::class.java)
        videoPlayer = findViewById<SimpleVideoView>(R.id.detail_player)
        ivCover = findViewById(R.id.iv_cover)
        vLogo = findViewById(R.id.v_logo)
        tvGo = findViewById(R.id.tv_go)
        scrollNumber = findViewById(R.id.scroll_number)

        // Go is the only way forward from this screen, through openNextActivity, which also
        // finishes it.
        RxView.debounceClick(tvGo).subscribe(object : OnAction<View> {
            override fun action(v: View?) {
                openNextActivity()
            }
        })
        scrollNumber.setOnScrollCompleteListener(object : ScrollNumberView.OnScrollCompleteListener {
            // Runs when the number scroller, started in the logo stage, finishes, and builds the
            // Go button's entrance.
            override fun onComplete() {
                var anim = AnimationSet(true).apply {
                    repeatMode = Animation.RESTART
                }
                var alpha = AlphaAnimation(0f, 1f).apply {
                    duration = 1000L
                }
                // Y is relative to the view itself, from 1f to 0f, so Go starts one of its own
                // heights below its place and slides up into it over 1000 ms while fading from
                // alpha 0 to 1.
                var trans = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                ).apply {
                    duration = 1000L
                }
                anim.addAnimation(alpha)
                anim.addAnimation(trans)

                // Created here rather than in initView, which is why the field stays null until
                // this point.
                privacyPresenter = PrivacyPresenter(this@FirstActivity)
                // The listener sits on the translate part, so the policy dialog opens when the
                // 1000 ms slide ends, with the presenter already assigned just above.
                trans.setAnimationListener(object :AnimationListenerImpl(){
                    override fun onAnimationEnd(animation: Animation?) {
                        showPolicyDialog()
                    }
                })

                Tools.Views.showViewWithAnim(tvGo, anim, 1000)
            }
        })

        videoPlayer.apply {
            setAutoFullWithSize(false)
            setReleaseWhenLossAudio(false)
            setShowFullAnimation(true)
            setIsTouchWiget(false)
            setIvCover(ivCover)
            setVideoListener(object : SimpleVideoView.OnPlayNextVideoListener {
                // This is the second stage: it replaces the intro clip with the looping logo clip
                // and fades in the logo.
                override fun onPlayNext() {
                    videoPlayer.setUpLocalPath("file:///android_asset/selrenix_logo.mov")
                    videoPlayer.setLooping(true)
                    videoPlayer.startPlayLogic()
                    var anim = AlphaAnimation(0f, 1f)
                    Tools.Views.showViewWithAnim(vLogo, anim, 1000L)
                    // Starting the scroller eventually triggers onComplete above, which leads to
                    // the Go button and the privacy dialog.
                    scrollNumber.start()
                }

            })
        }

        GSYVideoType.setShowType(4)
        videoPlayer.setUpLocalPath("file:///android_asset/selrenix.mov")
        // Looping is off so the intro clip plays once, unlike the logo clip that follows it.
        videoPlayer.setLooping(false)
        videoPlayer.startPlayLogic()

    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts back the player manager that SelrenixActivity sets, so later screens do not keep the
        // asset-only player.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        GSYVideoManager.releaseAllVideos();
    }

    override fun onBackPressed() {
        // Clears the player callbacks before super.onBackPressed closes the screen, so the player
        // no longer reports back into this activity.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    private fun openNextActivity() {
        openActivity(MainMvpActivity::class.java)
        // SelrenixActivity reads this key with a default of true, so saving false sends later
        // launches past this screen.
        Tools.Sp.save("isFirstSelrenix", false)
        finish()
    }

    override fun showPolicyDialog() {
        PrivacyDialogFactory.showPolicyDialog(this, object : PrivacyDialogFactory.ResultCallback {
            override fun agree() {
                privacyPresenter?.clickAgreePolicy()
            }

            override fun unAgree() {
                privacyPresenter?.clickUnAgreePolicy()
            }
        })
    }

    override fun showBrowseDialog() {
        PrivacyDialogFactory.showBrowseDialog(this, object : PrivacyDialogFactory.ResultCallback {
            override fun agree() {
                privacyPresenter?.clickAgreeBrowse()
            }

            override fun unAgree() {
                privacyPresenter?.clickUnAgreeBrowse()
            }
        })
    }


    /**
     * Stays null until the scroll completes, and the dialog callbacks use safe calls, so an agree
     * or disagree before then does nothing.
     */
    var privacyPresenter: PrivacyPresenter? = null
}
