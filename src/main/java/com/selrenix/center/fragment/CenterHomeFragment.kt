/*
 * Drives the user-center tab: it binds the header, counters, badge rows and menu entries, then
 * attaches debounced click handlers that open screens through ARouter or activity intents. Most
 * entries check login first. Each time the page is shown, resumed while visible, or receives a
 * MainRefreshEvent for position 4, onPageSelected fills the page again. When logged in, it starts
 * a HomeInfoModel request bound to this fragment. The result comes back through onResponse into
 * setData, and errors come back through onError as a toast. initView must run before any of these
 * paths, because every view field is lateinit.
 */
package com.selrenix.center.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.MainRefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentLazyInit
import com.app.base.router.GoRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.DataUtils
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.OnAction
import com.app.lib.rxview.RxView
import com.app.tool.Tools.Views
import com.selrenix.center.R
import com.selrenix.center.activity.DarkModeActivity
import com.selrenix.center.activity.FeedbackActivity
import com.selrenix.center.api.HomeInfoModel
import com.selrenix.center.bean.CenterHomeBean
import com.selrenix.commonview.view.BoldTextView
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnResponseView and OnErrorView so that the fragment itself can be passed to the
 * request provider as both the success and the error callback target.
 */
class CenterHomeFragment : BaseFragment(), IEventBusInit, IFragmentLazyInit, IFragmentInitView,
    OnResponseView<CenterHomeBean>, OnErrorView {
    /**
     * Every view field is assigned only in initView, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivHead: ImageView
    lateinit var tvUserName: BoldTextView
    lateinit var lvMy: View
    lateinit var layoutCreate: View
    lateinit var layoutFans: View
    lateinit var layoutCollect: View
    lateinit var layoutZan: View
    lateinit var tvCreate: TextView
    lateinit var tvFans: TextView
    lateinit var tvCollect: TextView
    lateinit var tvZan: TextView
    lateinit var layoutV: View
    lateinit var layoutXing: View
    lateinit var tvV: TextView
    lateinit var tvXing: TextView
    lateinit var tvTip: TextView
    lateinit var layoutTest: View
    lateinit var layoutLogin: View
    lateinit var tvDraft: TextView
    lateinit var tvRemark: TextView
    lateinit var tvTest: TextView
    lateinit var tvActivity: TextView
    lateinit var tvIdle: TextView
    lateinit var tvNight: TextView
    lateinit var tvFeedback: TextView
    lateinit var tvSetting: TextView
    lateinit var smartRefreshLayout: NestedScrollView

    lateinit var rlHead: RelativeLayout
    override fun createViewRes(): Int {
        return R.layout.fragment_home_center
    }

    /**
     * Looks up every view first, because the click lambdas and later data binding use the fields.
     * Each debounceClick result is nullable, and when it is null the ?.apply skips subscribing, so
     * that view gets no handler.
     */
    override fun initView(rootView: View) {
        ivHead = rootView.findViewById(R.id.iv_head)
        tvUserName = rootView.findViewById<BoldTextView>(R.id.tv_user_name)
        rlHead = rootView.findViewById(R.id.rl_head)
        lvMy = rootView.findViewById(R.id.layout_my)
        layoutCreate = rootView.findViewById(R.id.layout_create)
        layoutFans = rootView.findViewById(R.id.layout_fans)
        layoutCollect = rootView.findViewById(R.id.layout_collect)
        layoutZan = rootView.findViewById(R.id.layout_zan)
        tvCreate = rootView.findViewById(R.id.tv_create)
        tvFans = rootView.findViewById(R.id.tv_fans)
        tvCollect = rootView.findViewById(R.id.tv_collect)
        tvZan = rootView.findViewById(R.id.tv_zan)
        layoutV = rootView.findViewById(R.id.layout_v)
        layoutXing = rootView.findViewById(R.id.layout_xing)
        tvV = rootView.findViewById(R.id.tv_v)
        tvXing = rootView.findViewById(R.id.tv_xing)
        tvTip = rootView.findViewById(R.id.tv_tip)
        layoutTest = rootView.findViewById(R.id.layout_test)
        layoutLogin = rootView.findViewById(R.id.layout_login)
        tvDraft = rootView.findViewById(R.id.tv_draft)
        tvRemark = rootView.findViewById(R.id.tv_remark)
        tvTest = rootView.findViewById(R.id.tv_testly)
        tvActivity = rootView.findViewById(R.id.tv_activity)
        tvIdle = rootView.findViewById(R.id.tv_idle)
        tvNight = rootView.findViewById(R.id.tv_night)
        tvFeedback = rootView.findViewById(R.id.tv_feedback)
        tvSetting = rootView.findViewById(R.id.tv_setting)
        smartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        // Opens the current user's own profile, and only when LoginUtils.checkIsLogin returns true
        // for this context.
        RxView.debounceClick(layoutLogin)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    GoRouter.lookUser(LoginUtils.getInstance().userId)
                }
            })
        }
        RxView.debounceClick(layoutCollect)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/center/CenterMyCollectActivity")
                        .navigation()
                }
            })
        }
        RxView.debounceClick(layoutFans)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    // Passes the int extra "index" with value 2 to the follow screen. The value is
                    // fixed here, not taken from the clicked counter.
                    ARouter.getInstance().build("/center/CenterMyFollowActivity")
                        .withInt("index", 2)
                        .navigation()
                }
            })
        }
        RxView.debounceClick(layoutCreate)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/center/CenterMyCreateActivity")
                        .navigation()
                }
            })
        }
        RxView.debounceClick(tvRemark)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/remark/CenterRemarkActivity").navigation()
                }
            })
        }
        RxView.debounceClick(tvTest)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/testly/CenterTestActivity")
                        .navigation()
                }
            })
        }
        RxView.debounceClick(tvActivity)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/exercise/CenterExerciseActivity")
                        .navigation()
                }
            })
        }
        RxView.debounceClick(tvIdle)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/idle/CenterIdleActivity")
                        .navigation()
                }
            })
        }
        RxView.debounceClick(tvDraft)?.apply {
            subscribe(OnAction{
                if (LoginUtils.checkIsLogin(context)) {
                    ARouter.getInstance().build("/center/DraftsActivity")
                        .navigation()
                }
            })
        }

        // The night-mode, feedback and settings entries skip the login check, so logged-out users
        // can open them.
        RxView.debounceClick(tvNight)?.apply {
            subscribe(OnAction{
                startActivity(intent(DarkModeActivity::class.java))
            })
        }
        RxView.debounceClick(tvFeedback)?.apply {
            subscribe(OnAction{
                openActivity(FeedbackActivity::class.java)
            })
        }
        RxView.debounceClick(tvSetting)?.apply {
            subscribe(OnAction{
                // Settings has no activity of its own here: a shared container activity is opened,
                // and the route of the settings fragment to host is passed in the "path" extra.
                ARouter.getInstance()
                    .build("/common/TopFragmentActivity")
                    .withString("path", "/center/CenterSettingFragment")
                    .navigation()
            })
        }
    }


    /**
     * When logged in, the request result arrives later through onResponse, so the prompt text is
     * set right away and the counters keep their old values until data returns. When logged out,
     * everything is reset synchronously to placeholders: zero counters, the blank avatar, a
     * visible prompt and hidden badge rows.
     */
    override fun onPageSelected() {
        if (LoginUtils.isHasLogin()) {
            // Both callbacks are bound before execute, so that the response and any error are
            // routed back to this fragment.
            getProvider(HomeInfoModel::class)
                .bindErrorView(this)
                .bindView(this)
                .execute()
            tvTip.setText("查看或编辑个人资料")
        } else {
            tvTip.setText("登录后可以保存数据")
            tvUserName.setText("点击登录账号")
            tvCreate.setText("0")
            tvFans.setText("0")
            tvCollect.setText("0")
            tvZan.setText("0")
            ivHead?.setImageResource(R.drawable.blank_profile)
            Views.showView(tvTip)
            Views.hideView(layoutV, layoutXing, layoutTest)
        }
    }

    /**
     * A non-null bean fills the page from the server data. A null bean falls to the run branch,
     * which uses the user info cached in LoginUtils for the name and avatar.
     */
    private fun setData(bean: CenterHomeBean?) {
        bean?.apply {
            tvTip.setText("查看或编辑个人资料")
            tvUserName.setText(author?.username)
            tvCreate.setText(creates.toString())
            tvFans.setText(fans.toString())
            tvCollect.setText(favorites.toString())
            // Only the like count goes through DataUtils.formatLikeNumber; the other counters are
            // shown as plain toString values.
            tvZan.setText(DataUtils.formatLikeNumber(likes))
            GlideUtils.loadUserHeader(
                context,
                bean.author?.avatar_path,
                ivHead
            )
            // isHide stays true only when no badge row is shown, and it then decides the prompt's
            // visibility. For example, identification 2 with group 5 shows layoutV and hides the
            // prompt. Identification 0 with group 201 shows layoutTest and also hides the prompt.
            // A null identification with group 5 keeps isHide true, so the prompt stays and all
            // three rows are hidden.
            var isHide = true
            when (author?.identification) {
                2 -> {
                    Views.showView(layoutV)
                    Views.hideView(layoutXing)
                    tvV.setText(bean.author?.identification_title)
                    isHide = false
                }
                1 -> {
                    Views.showView(layoutXing)
                    Views.hideView(layoutV)
                    tvXing.setText(bean.author?.identification_title)
                    isHide = false
                }
                else -> {
                    Views.hideView(layoutXing, layoutV)
                }
            }
            // Group 201 shows the layoutTest row whatever the identification is, so it can appear
            // alongside layoutV or layoutXing.
            if (bean.author?.group == 201) {
                isHide = false
                Views.showView(layoutTest)
            } else {
                Views.hideView(layoutTest)
            }
            // Passes isHide so that the prompt's visibility follows whether any badge row was
            // shown above.
            Views.showView(tvTip, isHide)

            if (isHide) {
                Views.hideView(layoutV, layoutXing, layoutTest)
            }
        }?: run {
            tvUserName.setText(LoginUtils.getInstance()?.myUserInfo?.username)
            GlideUtils.loadUserHeader(context, LoginUtils.getInstance()?.myUserInfo?.profile?.avatar_path, ivHead)
            Views.showView(tvTip)
            Views.hideView(layoutV, layoutTest)
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Events for any position other
     * than 4 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MainRefreshEvent) {
        if (event.position == 4) {
            onPageSelected()
        }
    }

    /**
     * Reloads on resume only while the UI is visible, so a hidden tab does not send a request each
     * time the host resumes.
     */
    override fun onResume() {
        super.onResume()
        if (isUiVisible()) {
            onPageSelected()
        }
    }

    /**
     * isMore is ignored because the page has no paging. A null data value falls back to the cached
     * user info in setData.
     */
    override fun onResponse(isMore: Boolean, data: CenterHomeBean?) {
        setData(data)
    }

    /**
     * Only the message is shown. The code and isLoadMore are not used, and the views keep whatever
     * they last showed.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }
}
