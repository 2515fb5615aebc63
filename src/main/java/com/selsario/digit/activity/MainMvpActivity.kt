/*
 * Hosts the app's main screen: a view pager of fragments driven by a bottom indicator bar, with
 * the pager adapter built on request through createIndicatorAdapter once initView has found both
 * views. Startup requests storage permission and starts the privacy presenter's consent flow. It
 * also wires page-change reporting and lazy fragment initialisation, then picks a starting page
 * from the launch intent action or the injected position. EventBus handlers on the main thread
 * update the unread badge and interest icon, reset the page on logout and route navigation events.
 * Back and finish only send the task to the background, so the activity stays alive.
 */
package com.selsario.digit.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Choreographer
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.PermissionRemider
import com.app.base.db.UploadImageCache
import com.app.base.event.FinishEvent
import com.app.base.event.InterestRefreshIcon
import com.app.base.event.LoginEvent
import com.app.base.event.SkinEvent
import com.app.base.event.UnreadEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLazyInit
import com.app.base.intface.IIndicatorPager
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.DGUtil
import com.app.base.utils.LoginUtils
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.impl.AnimationListenerImpl
import com.app.lib.impl.OnPageChangeListenerImpl
import com.app.lib.litepal.RxLitePal
import com.app.lib.log.LogUtils
import com.app.libs.RxPermission
import com.app.tool.Tools
import com.selrenix.common.api.JPushApiModel
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.common.apptask.DownAppWallpaperTask
import com.selrenix.common.privacy.PrivacyControl
import com.selrenix.common.privacy.PrivacyDialogFactory
import com.selrenix.common.privacy.PrivacyPresenter
import com.selrenix.common.view.IPrivacyView
import com.selrenix.commonview.view.DispatchViewPager
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selsario.digit.R
import com.selsario.digit.adapter.MainActivityPagerAdapter
import com.skin.libs.SkinManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainMvpActivity : ToolbarActivity(), IIndicatorPager, IEventBusInit, IPrivacyView {

    var mViewPager: DispatchViewPager? = null
    var mBotNavBar: FixedIndicatorView? = null
    /**
     * Kept so page-change and event handlers can reach the fragments, the unread badge and the
     * interest icon; null until createIndicatorAdapter runs.
     */
    var mIndicatorViewPager: MainActivityPagerAdapter? = null

    /**
     * Starting page index, filled from the "position" extra by the ARouter injector; initData uses
     * it only when the intent has no action.
     */
    @JvmField
    var position = 0

    override fun setContentView2() {
        // Process-wide running flag, cleared again in onDestroy.
        DGUtil.isAppRun = true
        // initView and both dialog callbacks read this lateinit field, which throws if this
        // assignment has not run first.
        privacyPresenter = PrivacyPresenter(this)
        setContentView(R.layout.activity_main)
    }

    override fun initView() {
        mViewPager = findViewById(R.id.view_pager)
        mBotNavBar = findViewById(R.id.bot_nav_bar)

        mViewPager?.setScanScroll(false)
        mBotNavBar?.setSplitMethod(1)
        // Only WRITE is checked, but READ and WRITE are requested together with
        // PermissionRemider.storage().
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RxPermission.with(this as Activity).runtime(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .reminder(PermissionRemider.storage())
                    .commit()
                    .request()
        }

        privacyPresenter.initPrivacy()

        // Clears every cached upload-image record on each start; a failure is swallowed so view
        // setup still finishes.
        try {
            RxLitePal.deleteAll(UploadImageCache::class.java)
        } catch (ignored: Exception) {
        }
    }

    override fun onBackPressed() {
        // Sends the whole task to the background instead of closing it, so the activity and its
        // fragments survive.
        moveTaskToBack(true)
    }

    override fun finish() {
        // Every finish() call, including the one from onFinishEvent, only backgrounds the task and
        // never destroys the activity.
        moveTaskToBack(true)
    }

    override fun initData() {
        // Keeps up to five pages on each side of the current one, so fragments are retained rather
        // than recreated while switching.
        mViewPager?.offscreenPageLimit = 5
        DownAppWallpaperTask().runOnServer()
        mViewPager?.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) {
                // Page 0 is never reported; for example, selecting page 2 reports 2.
                if (position > 0) {
                    ModuleReportApiModel.moduleReport(position)
                }
                // Fragments come from the adapter's sparse array; any that implement
                // IFragmentLazyInit get onLazyInit on every selection, not only the first.
                val mFragment = mIndicatorViewPager?.sparseArray?.get(position)
                if (mFragment != null && mFragment is IFragmentLazyInit) {
                    (mFragment as IFragmentLazyInit).onLazyInit()
                }
                // Opening page 3 hides the unread badge, and onUnreadEvent leaves it hidden while
                // that page is current.
                if (position == 3) {
                    Tools.Views.hideView(mIndicatorViewPager?.tvUnread)
                }
            }
        })

        val intent = intent
        val action = intent.action
        // An intent action wins over the injected position: "Feed" opens page 1, and "Message"
        // opens page 3 only when LoginUtils.ifGoLogin() returns true. Any other action keeps the
        // default page.
        if (action != null) {
            if ("Feed" == action) {
                mViewPager?.currentItem = 1
            } else if ("Message" == action && LoginUtils.ifGoLogin()) {
                mViewPager?.currentItem = 3
            }
        } else {
            // position is reset after use, so the jump happens once; for example, an extra of 2
            // opens page 2 and leaves position at 0.
            if (position > 0) {
                mViewPager?.currentItem = position
                position = 0
            }
        }

        // Sends the push registration ID to the server at most once while the flag stays set; all
        // three conditions must hold.
        if (!DGUtil.isPushRegister && LoginUtils.isHasLogin() && PrivacyControl.openJPush) {
            val registrationID = JPushInterface.getRegistrationID(this)
            // An empty ID leaves the flag false, so the next run of this check tries again.
            if (!TextUtils.isEmpty(registrationID)) {
                DGUtil.isPushRegister = true
                JPushApiModel(registrationID).execute()
            }
        }
    }

    override fun bindIndicator(): FixedIndicatorView? {
        return mBotNavBar
    }

    override fun bindViewPager(): DispatchViewPager? {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter? {
        // mViewPager must already be set by initView, or the !! throws; the adapter is stored for
        // the badge and icon handlers.
        mIndicatorViewPager = MainActivityPagerAdapter(supportFragmentManager, mViewPager!!)
        return mIndicatorViewPager
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadEvent(event: UnreadEvent) {
        // Badge changes are ignored while page 3 is current; a null pager counts as page 0.
        if ((mViewPager?.currentItem ?: 0) != 3) {
            if (event.isHasUnRead) {
                Tools.Views.showView(mIndicatorViewPager?.tvUnread)
            } else {
                Tools.Views.hideView(mIndicatorViewPager?.tvUnread)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestRefreshIconEvent(event: InterestRefreshIcon) {
        if (event.isRefresh) {
            // The fade plays only on the first refresh. isInterestRefresh then stays true, so
            // repeated refresh events only keep the flag set.
            if (mIndicatorViewPager == null || !mIndicatorViewPager!!.isInterestRefresh) {
                //动画部分
                val hideAnimation = AlphaAnimation(1f, 0.5f)
                // Fades out from 1 to 0.5 over 250 ms, swaps the icon at the end, then fades back
                // from 0.5 to 1 over 250 ms, about 500 ms in all.
                hideAnimation.duration = 250
                hideAnimation.setAnimationListener(object : AnimationListenerImpl() {
                    override fun onAnimationEnd(animation: Animation) {
                        if (mIndicatorViewPager != null) {
                            mIndicatorViewPager!!.iconInterest?.setResId(R.drawable.drawable_select_interest2)
                        }
                        val showAnimation = AlphaAnimation(0.5f, 1f)
                        showAnimation.duration = 250
                        if (mIndicatorViewPager != null) {
                            mIndicatorViewPager!!.iconInterest?.startAnimation(showAnimation)
                        }
                    }
                })
                if (mIndicatorViewPager != null) {
                    mIndicatorViewPager!!.iconInterest?.startAnimation(hideAnimation)
                }
            }
            mIndicatorViewPager?.isInterestRefresh = true
        } else {
            // Leaving refresh mode restores the normal icon at once, without animation, and rearms
            // the fade for the next refresh.
            if (mIndicatorViewPager != null) {
                mIndicatorViewPager!!.iconInterest?.setResId(R.drawable.drawable_select_interest)
            }
            mIndicatorViewPager?.isInterestRefresh = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // On logout, pages 3 and above fall back to page 0; for example, page 3 switches to 0,
        // while page 2 stays.
        if (!event.isLogin && (mViewPager?.currentItem ?: 0) > 2) {
            mViewPager?.currentItem = 0
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkinEvent(event: SkinEvent) {
        // CHAT and BROWSER use extras as the chat id or browser target and do nothing when it is
        // null; every other type goes to SelrenixType with the event's aid.
        if (event.type() == SelrenixTypes.CHAT) {
            if (event.extras() != null) {
                ARouter.getInstance().build("/message/ChatActivity").withString("toChatId", event.extras()).navigation()
            }
        } else if (event.type() == SelrenixTypes.BROWSER) {
            if (event.extras() != null) {
                GoRouter.goBrowser(event.extras())
            }
        } else {
            SelrenixType.goToSelreNix(event.type(), event.aid(), 0)
        }
    }

    override fun onStart() {
        super.onStart()
        val skinManager = SkinManager.getInstance()
        // The immersive colour is reapplied only when a skin is active: page 1 uses colorF2F2F2,
        // and other pages use immerseRes().
        if (skinManager.isHasSkin) {
            if (mViewPager?.currentItem == 1) {
                initImmerse(R.color.colorF2F2F2)
            } else {
                initImmerse(immerseRes())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DGUtil.isAppRun = false
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
    }

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    /**
     * Frame-timing probe that compares each frame's timestamp with the previous one and logs a
     * warning when the gap exceeds 16 ms.
     */
    class MyFrameCallback : Choreographer.FrameCallback {

        var lastTime: Long = 0
        var TAG = "性能检测"

        override fun doFrame(frameTimeNanos: Long) {
            // The first frame only records a baseline.
            if (lastTime == 0L) {
                lastTime = frameTimeNanos
            } else {
                val diff = frameTimeNanos - lastTime
                // Converts nanoseconds to milliseconds, then to whole 16 ms frames; for example, a
                // 50 ms gap gives 50 / 16 = 3 skipped frames, while exactly 16 ms logs nothing.
                val skipFrames = diff / 1000000 / 16
                if (diff / 1000000 > 16) {
                    LogUtils.w(TAG, "UI线程超时(超过16ms):" + diff / 1000000 + "ms , 丢帧:" + skipFrames)
                }
                lastTime = frameTimeNanos
            }
            // Re-posts itself, so once posted it runs on every frame and never stops itself.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * Receives the user's choice from both consent dialogs below.
     */
    lateinit var privacyPresenter: PrivacyPresenter

    /**
     * Both dialogs only forward the agree or reject choice to the presenter.
     */
    override fun showPolicyDialog() {
        PrivacyDialogFactory.showPolicyDialog(this, object : PrivacyDialogFactory.ResultCallback {
            override fun agree() {
                privacyPresenter.clickAgreePolicy()
            }

            override fun unAgree() {
                privacyPresenter.clickUnAgreePolicy()
            }
        })
    }

    override fun showBrowseDialog() {
        PrivacyDialogFactory.showBrowseDialog(this, object : PrivacyDialogFactory.ResultCallback {
            override fun agree() {
                privacyPresenter.clickAgreeBrowse()
            }

            override fun unAgree() {
                privacyPresenter.clickUnAgreeBrowse()
            }
        })
    }

    /**
     * Swipe-back is disabled, matching back presses, which only background the task.
     */
    override fun isCanSwipeBack(): Boolean {
        return false
    }
}
