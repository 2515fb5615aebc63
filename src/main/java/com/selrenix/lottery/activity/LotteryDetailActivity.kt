/*
 * Shows the detail page for one lottery. It loads the lottery and its two comment lists through
 * LotteryDetailApi, which is bound to the pull-to-refresh layout. It fills the cover, summary,
 * sponsor, winner and participation sections from `data`, and gets lottery codes through `draw`
 * when the user signs up or finishes a share. `aid` and `data` must be set from the intent before
 * the lifecycle hooks run, because every request, comment helper and share URL uses `aid`. Each
 * successful load replaces `data` and rebuilds the page. Sign-up, share completion and matching
 * publish events only write a number field on `data` and rebuild the participation section.
 */
package com.selrenix.lottery.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonDialog
import com.app.base.event.LoginEvent
import com.app.base.event.PublishInterestEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.INoImmerse
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.lib.XLoading
import com.app.tool.Tools
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.common.interact.CommentInteract
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareCompleteListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.LoadAdapter
import com.selrenix.commonview.view.LikeView
import com.selrenix.commonview.view.NumberView
import com.selrenix.lottery.R
import com.selrenix.lottery.api.LotteryApi
import com.selrenix.lottery.api.LotteryDetailApi
import com.selrenix.lottery.bean.LotteryBean
import com.selrenix.lottery.bean.LotteryCodeBean
import com.selrenix.lottery.bean.LotteryCodeType
import com.selrenix.lottery.view.ParticipationItemView
import com.selrenix.lottery.view.WinnerItemView
import com.selrenix.network.request.OkRequest
import com.evil.recycler.helper.RecyclerHelper
import com.evil.rlayout.RoundImageView
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LotteryDetailActivity : ToolbarActivity(), IEventBusInit, INoImmerse, ShareCallback, IShareCompleteListener, IShareParams {

    /**
     * Content id used for the detail request, comment loading, `draw` and the share URL. It is
     * read from the intent extra "aid" and stays 0 if that extra is absent.
     */
    @JvmField
    var aid = 0

    /**
     * Latest loaded lottery, optionally pre-filled from the intent's "data" extra. While it is
     * null, `updateUI`, `actionMore`, the share params and the participation handlers all return
     * early.
     */
    @JvmField
    var data: LotteryBean? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_lottery_detail
    }

    private lateinit var commentInteract: CommentInteract

    /**
     * 是否正在请求分享/报名的抽奖码，避免重复请求。
     */
    private var isDrawingShare = false
    /**
     * Set just before a sign-up `draw` and cleared inside its callback. Because `draw` also calls
     * back with null on network failure, the flag is cleared on every completed request.
     */
    internal var isDrawingSignUp = false

    override fun initView() {
        // This page never shows the praise button.
        btPraise.visibility = View.GONE

        // Recomputes the toolbar background alpha on every scroll, so the bar fades in as the
        // content moves under it.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateTopNavBarUI()
        })

        // 评论
        val padding = AdapterUtils.dp2px(this, 18f)
        // Both comment lists sit inside `nestedScrollView` and are built with nestedScroll(false)
        // and the same 18dp horizontal spacing.
        RecyclerHelper.with(recyclerViewNew).linearManager()
                .addCommonDecoration()
                .space(0, padding, padding, 0)
                .animation()
                .nestedScroll(false)
                .adapter(mCommentAdapter)
                .init()
        // 设置空布局效果
        mCommentAdapter.setEmptyView(recyclerViewNew, R.layout.empty_comment_holder)
        // Shows the default state before the first comment page arrives.
        mCommentAdapter.showDefaultView()

        // 最热评论
        RecyclerHelper.with(recyclerViewHot).linearManager()
                .addCommonDecoration()
                .space(0, padding, padding, 0)
                .animation()
                .nestedScroll(false)
                .adapter(mHotCommentAdapter)
                .init()

        // Runs once here and again in `onSkinChange`, so the tinted icons and bar colours follow
        // the current skin.
        updateImmersionBarUI()
        updateTopNavBarUI()
    }

    override fun initEvent() {
        super.initEvent()
        // 评论
        commentInteract = CommentInteract(aid, dgType) { false }
        commentInteract.setCommentHint(tvPl)
        commentInteract.goComment(tvComment)
        commentInteract.showComment(this, tvPl)
    }

    override fun initData() {
        // The loading overlay stays up until either `bindView` or `bindErrorView` fires, and both
        // of them hide it.
        xLoadHolder.showLoading()

        getProvider<LotteryDetailApi>(LotteryDetailApi::class).bindRefreshView(smartRefreshLayout)
                .setId(aid)
                .setType(dgType)
                .bindErrorView { error, quietness, errorMsg ->
                    if (error == 404) {
                        // A 404 shows the not-found page with the server's message. Any other
                        // error shows a retry page whose reload action runs another quiet refresh.
                        getProvider<BlankPageHelper>(BlankPageHelper::class).showNotFound(errorMsg)
                    } else {
                        getProvider<BlankPageHelper>(BlankPageHelper::class).onReloadListener {
                            smartRefreshLayout.quietnessRefresh()
                        }.showError()
                    }

                    xLoadHolder.hideLoading()
                }
                .bindView { quietness, data ->
                    this.data = data
                    // Overwrites any `data` injected from the intent with the freshly loaded
                    // lottery, then redraws every section from it.
                    updateUI()

                    xLoadHolder.hideLoading()
                    // Clears any error or not-found page left over from an earlier failed load.
                    getProvider<BlankPageHelper>(BlankPageHelper::class).hideError().hideNotFound()
                }
                .bindCommentView { quietness, result ->
                    if (!quietness) {
                        // When quietness is false, the list is replaced. When quietness is true,
                        // the new items are appended to the current list.
                        mCommentAdapter.setDatasAndNotify(result.items)
                    } else {
                        mCommentAdapter.addDatasAndNotify(result.items)
                    }
                    // Re-measures the list half a second after its items change, so the
                    // surrounding scroll view picks up the new height.
                    recyclerViewNew.postDelayed({ recyclerViewNew.requestLayout() }, 500)
                }
                .bindHotCommentView { quietness, result ->
                    Tools.Views.showView(tvHot, !Tools.Empty.isEmpty(result.items))
                    Tools.Views.showView(vLine, !Tools.Empty.isEmpty(result.items))
                    mHotCommentAdapter.setDatasAndNotify(result.items)
                    recyclerViewHot.postDelayed({ recyclerViewHot.requestLayout() }, 500)
                }

        // Starts the first load. Its results arrive through the bind callbacks above.
        smartRefreshLayout.quietnessRefresh()

        // Requests a layout pass on the scroll view 10ms after the first load starts.
        recyclerViewNew.postDelayed({ nestedScrollView.requestLayout() }, 10)
    }

    override fun onSkinChange(isHasSkin: Boolean) {
        updateImmersionBarUI()
        updateTopNavBarUI()
    }

    /**
     * Content type passed to the detail request, both adapters, `CommentInteract` and the share
     * menu. It must stay declared above the adapter fields, because properties initialise in
     * declaration order and the adapters would otherwise read 0.
     */
    private val dgType = 32

    /**
     * Wraps the refresh layout with a loading overlay. It is lazy, so it is created only on first
     * use in `initData`, after the content view exists.
     */
    private val xLoadHolder: XLoading.Holder by lazy {
        XLoading.from(LoadAdapter(R.color.colorPageBgWhite))
                .wrap(smartRefreshLayout)
    }
    /**
     * All of these lazy lookups resolve on first access, so they must not be touched before the
     * layout from `contentLayoutRes` is set.
     */
    private val smartRefreshLayout: BaseSmartRefreshLayout by lazy { findViewById<BaseSmartRefreshLayout>(R.id.smart_refresh_layout) }
    private val nestedScrollView: NestedScrollView by lazy { findViewById<NestedScrollView>(R.id.scroll_view) }

    private val topNavBar: View by lazy { findViewById<View>(R.id.toolbar) }

    private val coverImageView: ImageView by lazy { findViewById<ImageView>(R.id.iv_cover) }

    private val titleTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val numberTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_number) }
    private val timeTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_time) }
    private val statusTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_status) }

    private val sponsorPanel: View by lazy { findViewById<View>(R.id.ll_sponsor) }
    private val sponsorNameTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_sponsor_name) }
    private val sponsorDescTextVew: TextView by lazy { findViewById<TextView>(R.id.tv_sponsor_desc) }
    private val sponsorLogoImageView: ImageView by lazy { findViewById<ImageView>(R.id.iv_sponsor_logo) }

    private val contentTextView: TextView by lazy { findViewById<TextView>(R.id.tv_content) }

    private val winnerPanel: View by lazy { findViewById<View>(R.id.ll_winner) }
    private val winnerTitleTextView: TextView by lazy { findViewById<TextView>(R.id.tv_winner_title) }
    private val winnerLinearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_winner_list) }

    private val participationLinearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_participation_list) }
    private val participationCountText: TextView by lazy { findViewById<TextView>(R.id.tv_participation_count) }
    private val participationUserLinearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_participation_user_list) }

    // 评论
    private val tvHot: TextView by lazy { findViewById<TextView>(R.id.tv_hot) }
    private val recyclerViewHot: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view_hot) }
    private val vLine: View by lazy { findViewById<View>(R.id.v_line) }
    private val recyclerViewNew: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view_new) }

    // 底部菜单
    private val tvPl: TextView by lazy { findViewById<TextView>(R.id.tv_pl) }
    private val btPraise: LikeView by lazy { findViewById<LikeView>(R.id.bt_praise) }
    private val tvComment: NumberView by lazy { findViewById<NumberView>(R.id.tv_comment) }

    /**
     * Separate adapters for the newest list and the hot list, each filled by its own bind
     * callback.
     */
    private val mCommentAdapter = CommentAdapter(dgType)
    private val mHotCommentAdapter = CommentAdapter(dgType)

    /**
     * Called on every successful load. Each dynamic container is cleared before being refilled, so
     * repeated refreshes never duplicate rows.
     */
    private fun updateUI() {
        val lottery = this.data ?: return

        // 封面
        GlideUtils.loadWithDefault(lottery.cover, coverImageView)

        // 简介
        titleTextVew.text = lottery.title
        // For example, num 3 with unit "x" gives " × 3x".
        numberTextVew.text = " × " + lottery.num + lottery.unit
        // `end_time` is multiplied by 1000, so it is treated as seconds and passed on as
        // milliseconds.
        timeTextVew.text = Tools.Time.formatTime(lottery.end_time * 1000, "yyyy年MM月dd日 HH:mm 自动开奖")
        statusTextVew.text = lottery.status_text

        // 赞助商
        if (Tools.Empty.isNotEmpty(lottery.sponsor)) {
            sponsorPanel.visibility = View.VISIBLE
            sponsorNameTextVew.text = lottery.sponsor
            sponsorDescTextVew.text = lottery.sponsor_description
            GlideUtils.loadWithDefault(lottery.sponsor_avatar, sponsorLogoImageView)
        } else {
            sponsorPanel.visibility = View.GONE
        }

        // 详细描述
        contentTextView.text = lottery.content

        // 中奖名单
        winnerLinearLayout.removeAllViews()
        // The winner rows are cleared just above, so a refresh does not stack a second copy. With
        // 3 winners, separators show after index 0 and 1 but not after the last row.
        if (Tools.Empty.isNotEmpty(lottery.winner)) {
            winnerPanel.visibility = View.VISIBLE
            winnerTitleTextView.text = "${lottery.winner!!.size} 人中奖"

            for (index in lottery.winner!!.indices) {
                val winnerView = WinnerItemView.loadFromXML(winnerLinearLayout)
                winnerView.model = lottery.winner!![index]
                winnerView.showOrHideSeparator(index < lottery.winner!!.size - 1)
                winnerLinearLayout.addView(winnerView)
            }
        } else {
            winnerPanel.visibility = View.GONE
        }

        // 参与
        updateParticipationUI()

        // 评论数量
        tvComment.number = lottery.commentnum
    }

    /**
     * Rebuilds the participation rows, the participant count and the avatar strip from `data`. It
     * runs from `updateUI` and again after a sign-up code, share code or post code is stored. The
     * sign-up row is always present. The post and share rows appear only after a sign-up number
     * exists, and each needs a positive `tag_id` or `share`. Every row reports taps to
     * `onParticipationItemCallback`.
     */
    fun updateParticipationUI() {
        val lottery = this.data ?: return

        participationLinearLayout.removeAllViews()

        // 报名状态
        var view = ParticipationItemView.loadFromXML(participationLinearLayout, ParticipationItemView.ViewModel(ParticipationItemView.Style.SIGN_UP, lottery))
        participationLinearLayout.addView(view)
        // Taps are routed back with the row's view model, whose style selects the branch there.
        view.callback = this::onParticipationItemCallback

        // 已报名后才显示其他参与方式
        if (Tools.Empty.isNotEmpty(lottery.sign_up_number)) {
            // 标签说说
            if (lottery.tag_id > 0) {
                view = ParticipationItemView.loadFromXML(participationLinearLayout, ParticipationItemView.ViewModel(ParticipationItemView.Style.FEED_POST, lottery))
                participationLinearLayout.addView(view)
                view.callback = this::onParticipationItemCallback
            }

            // 分享
            if (lottery.share > 0) {
                view = ParticipationItemView.loadFromXML(participationLinearLayout, ParticipationItemView.ViewModel(ParticipationItemView.Style.SHARE, lottery))
                participationLinearLayout.addView(view)
                view.callback = this::onParticipationItemCallback
            }
        }

        // 参与用户数量
        val participantsCount = lottery.participate
        if (participantsCount > 0) {
            // With a participate count of 5, this reads "已有 5 名尾巴参与本次抽奖". A count of zero or less
            // shows the invitation text instead.
            participationCountText.text = "已有 $participantsCount 名尾巴参与本次抽奖"
        } else {
            participationCountText.text = "还没有尾巴参与本次抽奖，快来参与吧"
        }

        // Cleared before refilling for the same reason as the rows above.
        participationUserLinearLayout.removeAllViews()

        // 尺寸
        val userHeaderSize = AdapterUtils.dp2px(36f)
        val userHeaderMargin = AdapterUtils.dp2px(2f)
        // One 36dp square params object, with 2dp start and end margins, is shared by every avatar
        // and the more icon.
        val userHeaderLayoutParams = ViewGroup.MarginLayoutParams(userHeaderSize, userHeaderSize)
        userHeaderLayoutParams.marginStart = userHeaderMargin
        userHeaderLayoutParams.marginEnd = userHeaderMargin

        // 最多展示 6 个
        lottery.user_list?.take(6)?.forEach { item ->
            // 圆形图片
            val userHeaderImageView = RoundImageView(this)
            userHeaderImageView.layoutParams = userHeaderLayoutParams
            userHeaderImageView.setRoundAsCircle(true)

            // At most six avatars are taken from `user_list`. A null list adds none.
            GlideUtils.loadUserHeader(this, item, userHeaderImageView)
            participationUserLinearLayout.addView(userHeaderImageView)
        }

        // 显示更多图标
        if (participantsCount > 6) {
            // The more icon depends on the `participate` count, not on `user_list` size. For
            // example, a count of 10 gives six avatars plus this icon.
            val userMoreImageView = ImageView(this)
            userMoreImageView.layoutParams = userHeaderLayoutParams
            userMoreImageView.setImageResource(R.drawable.all_more_icon)
            userMoreImageView.scaleType = ImageView.ScaleType.CENTER
            participationUserLinearLayout.addView(userMoreImageView)
        }
    }

    /**
     * Maps the scroll offset to a background alpha from 0 to 255 using integer arithmetic. If
     * `scrollRange` is 80, scrollY 40 gives 40*255/80 = 127, and any scrollY of 80 or more gives
     * 255. Negative scrollY is clamped to 0.
     */
    private fun updateTopNavBarUI() {

        val skinManager = SkinManager.getInstance()

        val scrollRange = px2dp(ImmersionBar.getStatusBarHeight(getContext()) + topNavBar.height)
        val scrolledRange = nestedScrollView.scrollY
        val alpha = Math.min(Math.max(scrolledRange, 0), scrollRange) * 255 / (scrollRange)

        // The alpha moves into the top byte and is combined with the skin's primary RGB. For
        // example, alpha 127 gives 0x7F in the high byte over the primary colour.
        val color = alpha shl 24 or (skinManager.getColor(R.color.colorPrimary) and 0x00ffffff) // 按滚动距离设置透明度
        topNavBar.setBackgroundColor(color)
    }

    /**
     * Tints the back and more icons with the skin's icon colour. It uses dark status and
     * navigation icons only when no skin is active, and reapplies all of this on every skin
     * change.
     */
    private fun updateImmersionBarUI() {
        val skinManager = SkinManager.getInstance()
        val iconColor = skinManager.getColor(R.color.color0F2540)

        val toolbarHelper = this.toolbarHelper
        Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, iconColor)
        Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, iconColor)

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(!skinManager.isHasSkin)
                .navigationBarDarkIcon(!skinManager.isHasSkin)
                .navigationBarColorInt(skinManager.getColor(R.color.colorNavigationBar))
                .init()
    }


    // region 分享

    override fun actionMore() {
        // The share menu opens only after the lottery has loaded.
        data ?: return
        getProvider<ShareMenuDialog>(ShareMenuDialog::class)
                .setType(dgType)
                .setCallback(this)
                .show()
    }

    override fun onCollect() {
    }

    override fun getShareListener(): IShareListener? {
        return this
    }

    override fun getShareParams(): IShareParams? {
        // Returns no params until `data` loads, so the share menu never gets empty titles for an
        // unloaded page.
        return if (data == null) null else this
    }

    override fun getContentId(): Int {
        return aid
    }

    override fun getMoreListener(): IMoreListener? {
        return null
    }

    override fun shareTitle(): String = data?.title ?: ""

    override fun shareContent(): String = data?.content ?: ""

    override fun shareImage(): String = data?.cover ?: ""

    /**
     * Only `aid` is needed here, so the URL is available even before `data` loads.
     */
    override fun shareUrl(): String = Api.LOTTERY_DETAIL_URL + aid

    override fun shareHeader(): String = data?.title ?: ""

    /**
     * Requests a share code at most once. It does nothing while a share request is pending or once
     * `share_number` is set.
     */
    override fun onShareComplete() {
        if (isDrawingShare) {
            return
        }
        if (Tools.Empty.isNotEmpty(data?.share_number)) {
            return
        }
        isDrawingShare = true
        draw(LotteryCodeType.SHARER) { bean ->
            if (Tools.Empty.isNotEmpty(bean?.lottery_number)) {
                // A non-empty `lottery_number` counts as success: it is stored, the participation
                // rows are rebuilt, and the formatted code appears in a bottom dialog. A null
                // bean, including a network failure, falls through to the toast.
                data?.share_number = (bean?.lottery_number)

                updateParticipationUI()
                CommonDialog.builder(this)
                        .setContentView(R.layout.dialog_lottery_participated)
                        .gravity(Gravity.BOTTOM)
                        .matchWidth()
                        .findViewById { dialog ->
                            dialog.findViewById<TextView>(R.id.tv_code).text = "抽奖码：${bean?.formatCode}"
                        }
                        .show()
            } else {
                ToastUtils.showShort("参与失败，请稍后重试")
            }
            // Cleared on both branches, so a failed attempt can be retried by sharing again.
            isDrawingShare = false
        }
    }

    // endregion

    // region 参与

    internal fun onParticipationItemCallback(viewModel: ParticipationItemView.ViewModel) {
        // The non-null local refers to the same object as the field, so writes to it inside the
        // `draw` callback update `data`.
        val data = this.data ?: return

        when (viewModel.style) {
            ParticipationItemView.Style.SIGN_UP -> {
                // A `lottery_status` of 3 blocks sign-up with an "ended" toast before any login
                // check.
                if (data.lottery_status == 3) {
                    ToastUtils.showShort("抽奖已结束")
                    return
                }

                // 需要登录并绑定手机
                if (!LoginUtils.checkIsLogin(this) || !LoginUtils.checkBindPhone(this)) {
                    // Stops if either the login check or the phone-binding check fails.
                    return
                }

                // An existing sign-up number means the user already joined, so no new code is
                // requested.
                if (Tools.Empty.isNotEmpty(data.sign_up_number)) {
                    ToastUtils.showShort("已参与")
                    return
                }
                if (isDrawingSignUp) {
                    return
                }
                isDrawingSignUp = true
                draw(LotteryCodeType.SIGN_UP) { bean ->
                    if (Tools.Empty.isNotEmpty(bean?.lottery_number)) {
                        // On success, the code is stored, the rows are rebuilt (which now reveals
                        // the post and share options) and a bottom dialog shows the code. An empty
                        // result shows the failure toast.
                        data.sign_up_number = (bean?.lottery_number)

                        updateParticipationUI()
                        CommonDialog.builder(this)
                                .setContentView(R.layout.dialog_lottery_participated)
                                .gravity(Gravity.BOTTOM)
                                .matchWidth()
                                .findViewById { dialog ->
                                    dialog.findViewById<TextView>(R.id.tv_code).text = "抽奖码：${bean?.formatCode}"
                                }
                                .show()
                    } else {
                        ToastUtils.showShort("参与失败，请稍后重试")
                    }

                    isDrawingSignUp = false
                }
            }

            ParticipationItemView.Style.FEED_POST -> {
                // Opens the publish screen. The tag id and name are passed only when `tag_id` is
                // positive and the tag has a title. A matching PublishInterestEvent is handled in
                // `onPublishInterestEvent`.
                ARouter.getInstance().build("/interest/InterestPublishActivity")
                        .also {
                            if (data.tag_id > 0 && Tools.Empty.isNotEmpty(data.tag?.title)) {
                                it.withInt("tagId", data.tag_id)
                                it.withString("tagName", data.tag?.title)
                            }
                        }
                        .navigation()
            }

            ParticipationItemView.Style.SHARE -> {
                // Uses the same share menu as the toolbar's more action, and `onShareComplete`
                // then requests the share code.
                actionMore()
            }
        }
    }

    /**
     * Posts `aid` and the type's value asynchronously. The callback receives the result bean for
     * any HTTP response, or null if there is no body, and receives null on failure. Callers treat
     * an empty `lottery_number` as failure either way.
     */
    fun draw(type: LotteryCodeType, callback: (data: LotteryCodeBean?) -> Unit) {
        OkRequest.post(LotteryApi::class.java).draw(aid, type.value)
                .enqueue(object : Callback<BaseResult<LotteryCodeBean>> {
                    override fun onResponse(call: Call<BaseResult<LotteryCodeBean>>, response: Response<BaseResult<LotteryCodeBean>>) {
                        val result = response.body()
                        callback(result?.result)
                    }

                    override fun onFailure(call: Call<BaseResult<LotteryCodeBean>>, t: Throwable) {
                        callback(null)
                    }
                })
    }

    // endregion 参与

    // region 消息接收

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // After login, the page refreshes so the user's participation state is reloaded.
        smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentEvent(event: RefreshCommentEvent) {
        // Reloads the detail and both comment lists quietly.
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublishInterestEvent(event: PublishInterestEvent) {
        // The event is accepted only when `data` is loaded, its tag id matches `data.tag_id` and
        // it carries a non-empty lottery number. Otherwise it is ignored.
        if (data == null) {
            return
        }
        if (event.tagID != data?.tag_id) {
            return
        }
        if (!Tools.Empty.isNotEmpty(event.lotteryNumber)) {
            return
        }

        data?.tag_id_number = (event.lotteryNumber)
        updateParticipationUI()
    }

    // endregion 消息接收

}
