/*
 * Shows a hot-discussion topic screen: a collapsing header with title, subtitle, follower count,
 * follow button and an icon image, above a refreshable feed of interest posts. initData wires
 * HotDiscussApiModel for the header and LabelInterestApiModel for the feed, and each feed refresh
 * re-runs the header request. Each header response is stored in discussBean and rendered by
 * initHeadData. The follow button, the publish button and the share params all read discussBean,
 * so they act on tag id 0 or do nothing until the header has loaded. sortType, chosen in a popup,
 * is pushed into the feed model before an automatic refresh, and a PublishInterestEvent also
 * forces a refresh.
 */
package com.selrenix.label.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.event.PublishInterestEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IImmerse
import com.app.base.popup.CommonPopupWindow
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.bumptech.glide.Glide
import com.selrenix.common.api.FocusLabelModel
import com.selrenix.common.impl.BlurrySimpleTarget
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.commonview.view.ScrollToolbar
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.bean.HotDiscussBean
import com.selrenix.label.R
import com.selrenix.label.api.HotDiscussApiModel
import com.selrenix.label.api.LabelInterestApiModel
import com.selrenix.network.request.OnErrorView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper
import com.google.android.material.appbar.AppBarLayout
import com.skin.libs.SkinManager

import kotlin.math.abs

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotDiscussActivity : ToolbarActivity(), IImmerse, ShareCallback, IShareListener, IEventBusInit, OnErrorView {

    /**
     * Topic id, set from the "aid" intent extra by the generated injector; it stays 0 when the
     * extra is absent.
     */
    @JvmField
    var aid: Int = 0

    private lateinit var vMask: View
    private lateinit var tvFocusNum: TextView
    private lateinit var toolbar: ScrollToolbar
    private lateinit var tvTitle: TextView
    private lateinit var tvSort: TextView
    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var tvContent: TextView
    private lateinit var ivPicture: ImageView
    private lateinit var ivHead: ImageView
    private lateinit var tvSpeak: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var tvFocus: TextView

    /**
     * Last header response; null until one arrives, and replaced by every later response, null
     * included.
     */
    private var discussBean: HotDiscussBean? = null
    /**
     * 0 selects the smart-sort label, 1 the time-sort label; the same value goes to
     * LabelInterestApiModel.setStatus.
     */
    private var sortType: Int = 0
    private lateinit var mInterestAdapter: InterestAdapter

    override fun contentLayoutRes(): Int {
        return R.layout.activity_hot_discuss
    }

    override fun initView() {
        vMask = findViewById(R.id.view_mask)
        tvFocusNum = findViewById(R.id.tv_focus_num)
        toolbar = findViewById(R.id.toolbar)
        tvTitle = findViewById(R.id.tv_title)
        tvSort = findViewById(R.id.tv_sort)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        smartRefreshLayout.finishRefresh()
        tvContent = findViewById(R.id.tv_content)
        ivPicture = findViewById(R.id.iv_picture)
        ivHead = findViewById(R.id.iv_head)
        tvSpeak = findViewById(R.id.tv_speak)
        recyclerView = findViewById(R.id.recycler_view)
        appBarLayout = findViewById(R.id.app_bar_layout)
        tvFocus = findViewById(R.id.tv_focus)
        // On first creation sortType is still 0, so the smart-sort label is shown.
        if (sortType == 0) {
            tvSort.text = "智能排序"
        } else {
            tvSort.text = "时间排序"
        }
        // AppBarLayout reports 0 when fully expanded and negative offsets while collapsing; abs
        // turns, for example, -120 into 120f as the scrolled distance for the toolbar.
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            toolbar.scroll(abs(verticalOffset.toFloat()))
        }
        // Top padding of the status bar height keeps the toolbar content below the status bar.
        toolbar.setPadding(0, AdapterUtils.getStatusBarHeight(), 0, 0)

        tvFocus.setOnClickListener {
            // addFollow is true only when is_focus is 0; before the header loads the tag id falls
            // back to 0 and addFollow is false, since null is not 0.
            getProvider<FocusLabelModel>()
                .bindErrorViewImpl(context)
                .setTagId(discussBean?.tag_id?.id ?: 0)
                .setAddFollow(discussBean?.tag_id?.is_focus == 0)
                .bindView { _, response ->
                    if (response.isSuccess) {
                        // On success the local flag becomes BaseResult.negationBoolean of its
                        // current value (0 when missing), without refetching, and the button label
                        // is derived from the new value.
                        discussBean?.tag_id?.is_focus =
                            BaseResult.negationBoolean(discussBean?.tag_id?.is_focus ?: 0)
                        tvFocus.text =
                            if (discussBean?.tag_id?.is_focus == 1) "取消关注" else "关注"
                    }
                    // Runs for successful responses as well as failed ones.
                    response.showError()
                }
                .execute()
        }

        tvSort.setOnClickListener {
            // Each popup option dismisses the window, sets sortType, updates the label, hands the
            // value to the feed model and triggers a refresh; the current choice is drawn in
            // color2D3F56 and the other in colorCFD8E2.
            val commonPopupWindow = CommonPopupWindow.builder(this)
                .setView(R.layout.popup_window_comment_sort)
                .setViewInflateListener { window, contentView ->
                    val tvAuto: TextView = contentView.findViewById(R.id.tv_auto)
                    val tvTime: TextView = contentView.findViewById(R.id.tv_time)
                    tvAuto.setOnClickListener {
                        window.dismiss()
                        sortType = 0
                        getProvider<LabelInterestApiModel>().setStatus(sortType)
                        tvSort.text = "智能排序"
                        smartRefreshLayout.autoRefresh()
                    }
                    tvTime.setOnClickListener {
                        window.dismiss()
                        sortType = 1
                        tvSort.text = "时间排序"
                        getProvider<LabelInterestApiModel>().setStatus(sortType)
                        smartRefreshLayout.autoRefresh()
                    }
                    if(sortType == 0){
                        tvAuto.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
                        tvTime.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                    }else{
                        tvAuto.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                        tvTime.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
                    }
                }
                .setOutsideTouchable(true)
                .create()

            commonPopupWindow.showAsDropDown(tvSort)
        }

        tvSpeak.setOnClickListener {
            // The checks short-circuit, so checkBindPhone runs only after ifGoLogin returns true;
            // with no loaded tag_id nothing is opened.
            if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(context)) {
                discussBean?.tag_id?.apply {
                    ARouter.getInstance()
                        .build("/interest/InterestPublishActivity")
                        .withInt("tagId", id)
                        .withString("tagName", title)
                        .navigation()
                }

            }
        }
    }

    /**
     * Does nothing while discussBean or its tag_id is null; the icon is loaded into the head image
     * and, as a bitmap through BlurrySimpleTarget, into the background picture.
     */
    private fun initHeadData() {
        discussBean?.apply {
            tag_id?.apply {
                tvFocusNum.text = "$follow_num 人关注"
                tvFocus.text = if (is_focus == 1) "取消关注" else "关注"
                tvTitle.text = "#$title"
                tvContent.text = "#$subtitle"
                GlideUtils.loadWithDefault(icon, ivHead)
                Glide.with(context)
                    .asBitmap()
                    .load(icon)
                    .into(BlurrySimpleTarget(context, ivPicture))
            }
        }
    }

    /**
     * Must run after initView, since it uses recyclerView and smartRefreshLayout.
     */
    override fun initData() {
        mInterestAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
        mInterestAdapter.setPositionType(3)
        RecyclerHelper.with(recyclerView).linearManager().adapter(mInterestAdapter).init()
        recyclerView.addItemDecoration(FeedItemDecoration())

        // Header request for topic aid; each callback stores the response and re-renders the
        // header.
        getProvider<HotDiscussApiModel>()
            .setId(aid)
            .bindView { _: Boolean, response: HotDiscussBean? ->
                this.discussBean = response
                initHeadData()
            }.bindErrorView(this)
            .byCache()
        getProvider<LabelInterestApiModel>()
            .bindRefreshView(smartRefreshLayout)
            .hotDiscuss()
            .setId(aid)
            .setStatus(sortType)
            .bindRefreshListener {
                // Every feed refresh re-requests the header, so the follower count and follow
                // state stay current.
                getProvider<HotDiscussApiModel>().execute()
            }
            .bindView { isRefresh, response ->
                if (isRefresh) {
                    // A true first callback argument appends the page's items; false replaces the
                    // whole list.
                    mInterestAdapter.addDatasAndNotify(response?.items)
                } else {
                    mInterestAdapter.setDatasAndNotify(response?.items)
                }
            }
            .bindErrorView(this)
            .byCache()
            .autoRefresh()
    }

    /**
     * Delivered on the main thread because it drives the refresh layout; through the refresh
     * listener this reloads the header too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: PublishInterestEvent) {
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Opens the share menu with type 26, using this activity as the callback for share params and
     * listeners.
     */
    override fun actionMore() {
        getProvider<ShareMenuDialog>()
            .setType(26)
            .setCallback(this)
            .show()
    }

    /**
     * Returns null until the header has loaded.
     */
    override fun getShareParams(): IShareParams? {
        return discussBean?.let {
            HotDiscussShareParams(it)
        }
    }

    override fun getShareListener(): HotDiscussActivity {
        return this
    }

    override fun getMoreListener(): IMoreListener? {
        return null
    }

    /**
     * Lets RecyclerVideoHelper resume feed video when the screen becomes visible, and pause it in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        RecyclerVideoHelper.judgeResume(recyclerView)
    }

    override fun onStop() {
        super.onStop()
        RecyclerVideoHelper.judgePause(recyclerView)
    }

    /**
     * Errors from both request chains arrive here and are shown as a toast, whether from a first
     * load or a load-more.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }

    override fun onCollect() {

    }

}
