package com.selsario.digit.activity

import android.os.Bundle
import android.view.Choreographer
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.CacheConfig
import com.app.base.event.HomeCreateTipEvent
import com.app.base.event.InterestRefreshIcon
import com.app.base.event.LoginEvent
import com.app.base.event.SkipEvent
import com.app.base.event.UnreadEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLazyInit
import com.app.base.intface.IIndicatorPager
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.DGUtil
import com.app.base.utils.JPushUtils
import com.app.base.utils.LoginUtils
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.lib.impl.AnimationListenerImpl
import com.app.lib.impl.OnPageChangeListenerImpl
import com.app.lib.log.LogUtils
import com.app.tool.Tools
import com.selrenix.common.api.JPushApiModel
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.common.apptask.DownAppAdTask
import com.selrenix.common.apptask.DownAppWallpaperTask
import com.selrenix.common.privacy.PrivacyControl
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.commonview.view.DispatchViewPager
import com.selrenix.interest.fragment.InterestHomeFragment
import com.selrenix.message.chat.ChatManager
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.selsario.digit.R
import com.selsario.digit.adapter.MainActivityPagerAdapter
import com.selsario.digit.view.HomeCreateTipView
import com.selsario.digit.view.SkinIconView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : ToolbarActivity(), IIndicatorPager, IEventBusInit,
    DefaultHardwareBackBtnHandler {
    var mViewPager: DispatchViewPager? = null
    var mBotNavBar: FixedIndicatorView? = null
    var mCreateButton: View? = null
    var mCreateTipView: HomeCreateTipView? = null
    var mIndicatorViewPager: MainActivityPagerAdapter? = null

    @JvmField
    @Autowired
    var position = 0

    @JvmField
    @Autowired
    var path: String? = null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DGUtil.isAppRun = true
    }

    override fun initEvent() {
        super.initEvent()
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            mFragmentLifecycleCallbacks,
            true
        )
    }

    override fun initView() {
        mViewPager = findViewById(R.id.view_pager)
        mBotNavBar = findViewById(R.id.bot_nav_bar)
        mCreateButton = findViewById(R.id.create_button)
        mCreateTipView = findViewById(R.id.create_tip_view)
        if (mViewPager != null) {
            mViewPager!!.setScanScroll(false)
        }
        if (mBotNavBar != null) {
            mBotNavBar!!.setSplitMethod(1)
        }
        if (mCreateButton != null)
            mCreateButton!!.setOnClickListener {
                if (LoginUtils.ifGoLogin()
                    && LoginUtils.checkBindPhone(context)
                ) {
                    ARouter.getInstance().build("/app/PublishActivity").navigation()
                }
            }
        //删除上传图片缓存
        CacheConfig.deleteUploadImageCache()
        if (mCreateTipView != null) {
            mCreateTipView!!.preloadIfNeed()
        }
    }

    override fun initData() {
        if (mViewPager != null) mViewPager!!.offscreenPageLimit = 5
        //启动下载程序壁纸的异步任务
        DownAppWallpaperTask().runOnServer()
        //启动下载程序广告的异步任务
        DownAppAdTask().runOnServer()
        //注册首页viewpager滑动时的监听,更新首页底部按钮状态
        if (mViewPager != null) {
            mViewPager!!.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
                override fun onPageSelected(position: Int) {
                    if (position > 0) {
                        ModuleReportApiModel.moduleReport(position)
                    }
                    val fragment = if (mIndicatorViewPager?.sparseArray != null) mIndicatorViewPager!!.sparseArray[position] else null
                    if (fragment != null && fragment is IFragmentLazyInit) {
                        (fragment as IFragmentLazyInit).onPageSelected()
                    }
                    if (position == 3) {
                        Tools.Views.hideView(mIndicatorViewPager?.tvUnread)
                    }
                }
            })
        }
        //判断是否是通过通知打开的页面
        var noLaunchAction = true
        val action = intent.action
        if (action != null) {
            if ("Feed" == action) {
                if (mViewPager != null) mViewPager!!.currentItem = 1
            } else if ("Message" == action) {
                if (LoginUtils.ifGoLogin()) {
                    if (mViewPager != null) mViewPager!!.currentItem = 3
                }
            }
            noLaunchAction = false
        }
        if (noLaunchAction) {
            if (position > 0) {
                if (mViewPager != null) mViewPager!!.currentItem = position
                position = 0
            } else if (path != null) {
                GoRouter.goBrowser(this, path!!)
            }
        }
        //注册推送
        JPushApiModel.registerPush()

        //不能播放信息流广告时回收广告资源
        if (!MobileAdSdk.canPlayFeedAd()) {
            MobileAdSdk.recycler()
        }
        ChatManager.getInstance().loginIfNeed()
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        mIndicatorViewPager = MainActivityPagerAdapter(
            supportFragmentManager, mViewPager!!
        )
        return mIndicatorViewPager as MainActivityPagerAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCreateTipEvent(event: HomeCreateTipEvent) {
        if (mCreateTipView != null) {
            mCreateTipView!!.showIfNeed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadEvent(event: UnreadEvent) {
        //未读通知
        if (mViewPager?.currentItem != 3) {
            if (event.isHasUnRead) {
                Tools.Views.showView(mIndicatorViewPager?.tvUnread)
            } else {
                Tools.Views.hideView(mIndicatorViewPager?.tvUnread)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestRefreshIconEvent(event: InterestRefreshIcon) {
        //兴趣的刷新按钮
        if (event.isRefresh) {
            if (mIndicatorViewPager == null ||
                !mIndicatorViewPager!!.isInterestRefresh) {
                val animation = AlphaAnimation(1f, 0.5f)
                animation.duration = 250
                animation.setAnimationListener(object : AnimationListenerImpl() {
                    override fun onAnimationEnd(animation: Animation) {
                        mIndicatorViewPager?.iconInterest?.setResId(R.drawable.drawable_select_interest2)
                        val animation2 = AlphaAnimation(0.5f, 1f)
                        animation2.duration = 250
                        mIndicatorViewPager?.iconInterest?.startAnimation(animation2)
                    }
                })
                mIndicatorViewPager?.iconInterest?.startAnimation(animation)
            }
            mIndicatorViewPager?.isInterestRefresh = true
        } else {
            mIndicatorViewPager?.iconInterest?.setResId(R.drawable.drawable_select_interest)
            mIndicatorViewPager?.isInterestRefresh = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (mIndicatorViewPager != null) {
            mIndicatorViewPager!!.setMeText(event.isLogin)
        }
        if (!event.isLogin) {
            if (mViewPager != null && mViewPager!!.currentItem > 2) {
                if (mViewPager != null) mViewPager!!.currentItem = 0
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipEvent(event: SkipEvent) {
        if (event.type() == SelrenixTypes.CHAT) {
            //极光私信点击
            if (event.extras() != null) {
                ARouter.getInstance().build("/message/ChatActivity")
                    .withString("targetUserID", event.extras() as String?)
                    .navigation()
            }
        } else if (event.type() == SelrenixTypes.BROWSER) {
            //极光通知
            if (event.extras() != null) {
                GoRouter.goBrowser(event.extras() as String?)
            }
        } else {
            SelrenixType.goToSelreNix(event.type(), event.aid(), 0)
        }
    }

    override fun onStart() {
        super.onStart()
        JPushUtils.shared().clearBadge(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks)

        if (PrivacyControl.isAgreePolicy) {
            //关闭推送
            JPushUtils.shared().stopPush(activity)
        }
        DGUtil.isAppRun = false
    }

    private val mFragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (intent.action != null
                    && "Feed" == intent.action
                    && f is InterestHomeFragment
                ) {
                    f.onPageSelected()
                }
            }
        }

    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun finish() {
        moveTaskToBack(true)
    }

    override fun invokeDefaultOnBackPressed() {
        onBackPressed()
    }

    class MyFrameCallback : Choreographer.FrameCallback {
        var lastTime = 0L
        var TAG = "性能检测"

        override fun doFrame(frameTimeNanos: Long) {
            if (lastTime == 0L) {
                lastTime = frameTimeNanos
            } else {
                val deltaTime = (frameTimeNanos - lastTime) / 1000000

                val count = deltaTime / 16

                if (deltaTime > 16) {
                    LogUtils.w(TAG, "UI线程超时(超过16ms):$deltaTime" + "ms , 丢帧:$count")
                }
                lastTime = frameTimeNanos
            }
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    override fun bindIndicator(): FixedIndicatorView? {
        return mBotNavBar
    }

    override fun bindViewPager(): DispatchViewPager? {
        return mViewPager
    }
}
