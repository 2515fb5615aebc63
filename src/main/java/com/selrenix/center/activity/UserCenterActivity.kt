/*
 * Shows a user profile page with a header (avatar, cover, verification badge, like and follower
 * counts, follow and chat buttons) above a tab pager of routed fragments. initData first feeds any
 * cached UserInfoModel result into onResponse and then starts a quiet refresh. That refresh runs
 * the listener set in initView, whose network result returns to onResponse or onError, since the
 * activity is bound as both. onResponse stores userInfo, builds the tab adapter once and fills the
 * header. Click handlers, the more dialog and the follow toggles all read or update that same
 * userInfo.
 */
package com.selrenix.center.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.BaseResult
import com.app.base.event.LoginEvent
import com.app.base.event.NewChatEvent
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
import com.app.base.router.FontRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.UserInfoModel
import com.selrenix.center.bean.CenterUserInfo
import com.selrenix.center.view.CenterMoreDialog
import com.selrenix.center.view.CenterMoreDialog.OnBlackListener
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCenterActivity : ToolbarActivity(), OnBlackListener, IEventBusInit, OnErrorView, OnResponseView<CenterUserInfo> {

    private lateinit var allHeader: View
    private lateinit var ivHead: ImageView
    private lateinit var ivBg: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvLikeNumber: TextView
    private lateinit var tvFansNumber: TextView
    private lateinit var tvIntro: TextView
    private lateinit var tvFocusNumber: TextView
    private lateinit var vFunction: View
    private lateinit var tvCancelFocus: TextView
    private lateinit var tvFocus: TextView
    private lateinit var tvChat: TextView
    private lateinit var textFans: TextView
    private lateinit var layoutFans: LinearLayout
    private lateinit var textFocus: TextView
    private lateinit var layoutFocus: LinearLayout
    private lateinit var vDetail: View
    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var indicator: ScrollIndicatorView
    private lateinit var viewPager: ViewPager
    /**
     * Created only on the first non-null response, so the tab set is fixed by the author group in
     * that first data, which may be the cached copy.
     */
    private var centerAdapter: CenterAdapter? = null
    private lateinit var vVerify: View
    private lateinit var tvVerify: TextView
    private lateinit var ivVerify: ImageView
    private lateinit var tvTestUser: TextView
    private lateinit var tvLocation: TextView

    /**
     * Public field read by every profile request, the follow calls, the detail screen and each tab
     * fragment; nothing shown here assigns it.
     */
    @JvmField
    var userId: String? = null
    /**
     * Latest profile returned to onResponse; null until the first response, and click handlers
     * that read it do nothing (or pass nulls) while it is null.
     */
    var userInfo: CenterUserInfo? = null

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_user_center
    }

    override fun initView() {
        allHeader = findViewById(R.id.rl_header)
        textFans = findViewById(R.id.text_fans)
        layoutFans = findViewById(R.id.layout_fans)
        textFocus = findViewById(R.id.text_focus)
        layoutFocus = findViewById(R.id.layout_focus)
        vFunction = findViewById(R.id.ll_function)
        vDetail = findViewById(R.id.tv_detail)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        indicator = findViewById(R.id.indicator)
        ivHead = findViewById(R.id.iv_head)
        ivBg = findViewById(R.id.iv_bg)
        vVerify = findViewById(R.id.l_verify)
        tvVerify = findViewById(R.id.tv_verify)
        ivVerify = findViewById(R.id.iv_verify)
        tvIntro = findViewById(R.id.tv_intro)
        tvLocation = findViewById(R.id.tv_location)
        tvFansNumber = findViewById(R.id.tv_fans_number)
        tvLikeNumber = findViewById(R.id.tv_like_number)
        tvTestUser = findViewById(R.id.tv_test_user)
        tvName = findViewById(R.id.tv_name)
        viewPager = findViewById(R.id.view_pager)
        tvFocusNumber = findViewById(R.id.tv_focus_number)
        tvChat = findViewById(R.id.tv_chat)
        tvFocus = findViewById(R.id.tv_focus)
        tvCancelFocus = findViewById(R.id.tv_cancel_focus)
        // Only pull-to-refresh is used; the header and tabs have no paging.
        smartRefreshLayout.setEnableLoadMore(false)
        // Every refresh path (manual pull, quietnessRefresh in initData, autoRefresh after login)
        // ends here and reissues the profile request for userId.
        smartRefreshLayout.setOnRefreshListener {
            getProvider(UserInfoModel::class)
                    .setUid(userId)
                    .bindErrorView(this)
                    .bindView(this)
                    .execute()
        }
    }

    override fun initEvent() {
        setOnClick(ivHead, vDetail, tvFocus, tvCancelFocus, tvChat, layoutFans, layoutFocus)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_detail -> intent(DetailInfoActivity::class.java)
                    .putExtra("userId", userId)
                    .start()
            // Opens the avatar full screen; before any response the URL passed is null.
            R.id.iv_head -> OpenImage.with(v.context)
                    .setOpenImageActivityCls(DGOpenImageActivity::class.java)
                    .setImageUrl(userInfo?.author?.avatar_path, MediaType.IMAGE)
                    .setNoneClickView()
                    .show()
            // Nothing happens unless logged in and a profile is loaded; the event is posted before
            // navigation so subscribers see it first.
            R.id.tv_chat -> if (LoginUtils.checkIsLogin(this)) {
                val userInfo = userInfo ?: return
                EventBus.getDefault().post(NewChatEvent())
                ARouter.getInstance()
                        .build("/message/ChatActivity")
                        .withString("targetUserID", userInfo.author?.id)
                        .withString("username", userInfo.author?.username)
                        .withString("headpic", userInfo.author?.avatar_path)
                        .withInt("identification", userInfo.author?.identification ?: 0)
                        .navigation()
            }
            // Follow request; on success the cached is_focus is recomputed through
            // BaseResult.negationBoolean from its current value (0 when absent) and the buttons
            // swap. showError is called whether or not the request succeeded.
            R.id.tv_focus -> getProvider(AddFollowedModel::class)
                    .bindErrorViewImpl(context)
                    .setFocus(true)
                    .setUid(userId)
                    .bindView { o, result ->
                        if (result.isSuccess) {
                            userInfo?.is_focus = BaseResult.negationBoolean(userInfo?.is_focus ?: 0)
                            Tools.Views.showView(tvCancelFocus)
                            Tools.Views.hideView(tvFocus)
                        }
                        result.showError()
                    }.execute()
            // Unfollow mirror of the follow branch, swapping the buttons back the other way.
            R.id.tv_cancel_focus -> getProvider(AddFollowedModel::class)
                    .bindErrorViewImpl(context)
                    .setFocus(false)
                    .setUid(userId)
                    .bindView { o, result ->
                        if (result.isSuccess) {
                            userInfo?.is_focus = BaseResult.negationBoolean(userInfo?.is_focus ?: 0)
                            Tools.Views.hideView(tvCancelFocus)
                            Tools.Views.showView(tvFocus)
                        }
                        result.showError()
                    }.execute()
            // 跳转到关注界面
            R.id.layout_fans -> {
                // No navigation while the profile is still null.
                userInfo?.let {
                    // Own profile opens the self follow page; another user's page passes the
                    // author id and a pronoun; index 2 is used for fans here and 1 for follows
                    // below.
                    if (it.is_self == 1) {
                        ARouter.getInstance().build("/center/CenterMyFollowActivity")
                                .withInt("index", 2)
                                .navigation()
                    } else {
                        // Gender 1 and 2 select a gendered pronoun; any other value, including
                        // null, gets the neutral form.
                        val who = when (it.gender) {
                            1 -> "他"
                            2 -> "她"
                            else -> "Ta"
                        }
                        ARouter.getInstance().build("/center/CenterTaFollowActivity")
                                .withString("userid", it.author?.id)
                                .withString("name", who)
                                .withInt("index", 2)
                                .navigation()
                    }
                }
            }
            // Same routing as the fans branch but with index 1.
            R.id.layout_focus -> {
                userInfo?.let {
                    if (it.is_self == 1) {
                        ARouter.getInstance().build("/center/CenterMyFollowActivity")
                                .withInt("index", 1)
                                .navigation()
                    } else {
                        val who = when (it.gender) {
                            1 -> "他"
                            2 -> "她"
                            else -> "Ta"
                        }
                        ARouter.getInstance().build("/center/CenterTaFollowActivity")
                                .withString("userid", it.author?.id)
                                .withString("name", who)
                                .withInt("index", 1)
                                .navigation()
                    }
                }
            }
        }
    }

    override fun actionMore() {
        // Passes whether the user is currently blacklisted (false before data loads) and this
        // activity as the callback that receives onBlack.
        CenterMoreDialog(this, userId, userInfo?.is_black == 1, this).show()
    }

    override fun onBlack() {
        // Only the cached flag changes; no view is updated, so the next dialog opens with the new
        // state.
        userInfo?.is_black = BaseResult.negationBoolean(userInfo?.is_black ?: 0)
    }

    override fun initData() {
        // Synchronous cache read; a missing response or body skips it. Marking it exIsCache stops
        // onResponse from refreshing the current tab with stale data.
        getProvider(UserInfoModel::class).setUid(userId).syncByCache()?.body()?.let {
            it.exIsCache = true
            onResponse(false, it)
        }
        // Runs the refresh listener, so fresh network data replaces the cached header.
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onLoginEvent(event: LoginEvent) {
        // Login reloads the profile (is_self and is_focus may change); logout closes the page.
        if (event.isLogin()) {
            smartRefreshLayout.autoRefresh()
        } else {
            finish()
        }
    }

    /**
     * userInfo keeps its previous value, so a failed refresh leaves the last header on screen.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        smartRefreshLayout.finishRefresh()
    }

    /**
     * Stops the refresh indicator first, for both the data and the null branch.
     */
    override fun onResponse(isMore: Boolean, data: CenterUserInfo?) {
        smartRefreshLayout.finishRefresh()
        data?.let {
            userInfo = it
            // A new wrapper is built on every response, but the adapter it receives is the same
            // instance after the first time.
            val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
            if (centerAdapter == null) {
                // Group 1 authors get nine tabs, others seven; each title list and path list must
                // match in length and order, because getCount uses the titles and
                // createFragmentForPage indexes the paths.
                centerAdapter =
                        if (it.author != null && it.author?.group == 1) {
                            CenterAdapter(supportFragmentManager, listOf("动态", "点评", "文章", "视频", "鲸闻", "众测", "鲸图", "闲置", "活动"),
                                    listOf("/interest/CenterDynamicFragment", "/remark/CenterRemarkFragment",
                                            "/article/CenterArticleFragment", "/video/VideoCenterFragment",
                                            "/whalewen/CenterWhaleFragment", "/testly/CenterTestFragment",
                                            "/whaleimage/CenterWhaleImageFragment", "/idle/CenterIdleFragment",
                                            "/exercise/CenterExerciseFragment"))
                        } else {
                            CenterAdapter(supportFragmentManager, listOf("动态", "点评", "文章", "众测", "鲸图", "闲置", "活动"),
                                    listOf("/interest/CenterDynamicFragment", "/remark/CenterRemarkFragment",
                                            "/article/CenterArticleFragment", "/testly/CenterTestFragment",
                                            "/whaleimage/CenterWhaleImageFragment", "/idle/CenterIdleFragment",
                                            "/exercise/CenterExerciseFragment"))
                        }
            }
            // Saves the current tab before the adapter is reassigned and restores it without
            // animation, so a refresh on tab 3 stays on tab 3.
            val index = viewPager.currentItem
            indicatorViewPager.adapter = centerAdapter
            indicatorViewPager.setCurrentItem(index, false)
            // 0 is the ViewPager idle scroll state; it tells the indicator to settle on the
            // restored tab.
            indicator.onPageScrollStateChanged(0)
            Tools.Views.showView(allHeader)
            GlideUtils.loadUserHeader(context, it.author?.avatar_path, ivHead)
            GlideUtils.loadWithDefault(it.cover_path, ivBg)
            // The test-user label appears only for author group 201 and is hidden otherwise,
            // including when author is null.
            Tools.Views.showView(tvTestUser, (it.author != null && it.author?.group == 201))
            // 1 认证标识X，2 认证标识V，非认证不显示
            when (it.identification?.type) {
                1 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.renzheng_x_2)
                    tvVerify.text = it.identification?.title
                }
                2 -> {
                    Tools.Views.showView(vVerify)
                    ivVerify.setImageResource(R.drawable.renzheng_v_2)
                    tvVerify.text = it.identification?.title
                }
                else -> {
                    Tools.Views.hideView(vVerify)
                }
            }
            // Shows a placeholder prompt when the intro is null; an empty string is shown as is.
            tvIntro.text = it.author?.introduce ?: "用一段文字简单介绍一下自己~"
            tvName.text = it.author?.username ?: ""
            // The location row is visible only when location is non-null, and its text carries the
            // IP-region prefix.
            Tools.Views.showView(tvLocation, (it.location != null))
            tvLocation.text = it.location?.let { location -> "IP归属地:$location" } ?: ""
            // Chooses the like line from the two counts: likes=3, digest=2 shows both parts;
            // likes=3, digest=0 shows likes only; likes=0, digest=2 shows featured only; both 0
            // hides the line.
            when {
                (it.likes > 0 || it.digest > 0) -> {
                    when {
                        (it.likes > 0) -> {
                            Tools.Views.showView(tvLikeNumber)
                            if (it.digest > 0) {
                                tvLikeNumber.text = "内容获得 ${it.likes} 次赞 · ${it.digest} 次精选"
                            } else {
                                tvLikeNumber.text = "内容获得 ${it.likes} 次赞"
                            }
                        }
                        (it.digest > 0) -> {
                            Tools.Views.showView(tvLikeNumber)
                            tvLikeNumber.text = "内容获得 ${it.digest} 次精选"
                        }
                        else -> {
                            Tools.Views.hideView(tvLikeNumber)
                        }
                    }
                }
                else -> {
                    Tools.Views.hideView(tvLikeNumber)
                }
            }
            // Counts are written as plain numbers with no formatting.
            tvFansNumber.text = "${it.fans}"
            tvFocusNumber.text = "${it.focus}"
            // Own profile hides the follow and chat row and shows the detail entry; any other
            // profile reverses this and picks the follow or unfollow button from is_focus.
            if (it.is_self == 1) {
                Tools.Views.hideView(vFunction)
                Tools.Views.showView(vDetail)
                textFans.text = "我的粉丝"
                textFocus.text = "我的关注"
            } else {
                when (it.gender) {
                    1 -> {
                        textFans.text = "他的粉丝"
                        textFocus.text = "他的关注"
                    }
                    2 -> {
                        textFans.text = "她的粉丝"
                        textFocus.text = "她的关注"
                    }
                    else -> {
                        textFans.text = "Ta 的粉丝"
                        textFocus.text = "Ta 的关注"
                    }
                }
                Tools.Views.hideView(vDetail)
                Tools.Views.showView(vFunction)
                if (it.is_focus == 1) {
                    Tools.Views.showView(tvCancelFocus)
                    Tools.Views.hideView(tvFocus)
                } else {
                    Tools.Views.hideView(tvCancelFocus)
                    Tools.Views.showView(tvFocus)
                }
            }
            // Only network results refresh the visible tab. Every routed fragment must implement
            // IFragmentLoadData, or this cast throws.
            if (!it.exIsCache) {
                centerAdapter?.getFragmentForPage(viewPager.currentItem)?.let { fragment ->
                    (fragment as IFragmentLoadData).refreshData()
                }
            }
        } ?: kotlin.run {
            // A successful call with no data closes the page, since nothing can be shown.
            showToast("无法找到当前用户信息!")
            finish()
        }
    }

    /**
     * Inner class, so each created fragment receives the activity's current userId.
     */
    private inner class CenterAdapter(fragmentManager: FragmentManager,
                                      private val mData: List<String>,
                                      private val mPath: List<String>) : CacheFragmentPagerAdapter(fragmentManager) {
        override fun createFragmentForPage(position: Int): Fragment {
            // Routes by path and casts the result; a path that does not resolve to a Fragment
            // fails here.
            return ARouter.getInstance().build(mPath[position])
                    .withString("userId", userId)
                    .navigation() as Fragment
        }

        override fun getCount(): Int {
            // The tab count comes from the titles, so the paths list must be at least as long.
            return mData.size
        }

        /**
         * convertView is ignored, so a fresh tab view is inflated on every call.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = View.inflate(container.context, com.app.base.R.layout.item_indicator, null)
            val tabTextSize = dp2px(18f)
            val mPaddingLeft = dp2px(15f)
            val mPaddingRight = dp2px(10f)
            val title: SelectTextView = view.findViewById(com.app.base.R.id.tv_title)
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize.toFloat())
            title.gravity = Gravity.CENTER
            title.text = mData[position]
            // Swaps the title font whenever the tab's selected state changes.
            title.setOnSelectStateChangeListener { selectView, isSelect ->
                FontRouter.changeFont(selectView, isSelect)
            }
            // Outer tabs get 20dp on their outer edge and inner tabs 15dp left and 10dp right;
            // with a single tab, position 0 matches first and only the left edge is widened.
            when (position) {
                0 -> title.setPadding(dp2px(20f), 0, mPaddingRight, 0)
                mData.size - 1 -> title.setPadding(mPaddingLeft, 0, dp2px(20f), 0)
                else -> title.setPadding(mPaddingLeft, 0, mPaddingRight, 0)
            }
            return view
        }
    }
}
