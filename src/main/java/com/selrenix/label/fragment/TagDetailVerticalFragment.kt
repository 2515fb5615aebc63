/*
 * Shows one tag's detail page: a header with the tag's title, subtitle, follower count, icon,
 * blurred backdrop and follow button, above a paged, sortable list of the tag's posts.
 * onFragmentCreated finds the views, wires the listeners, then sets up two providers:
 * LabelInfoApiModel fills the header and LabelInterestApiModel fills the list, and each list
 * refresh also runs the header provider again. Two fields carry state between these paths: data
 * holds the loaded tag for the follow toggle and the share menu, and sortType holds the chosen
 * order for the sort popup and the list requests. The views must be found before any listener or
 * provider callback touches them.
 */
package com.selrenix.label.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.event.LabelFollowEvent
import com.app.base.popup.CommonPopupWindow
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.GlideUtils
import com.bumptech.glide.Glide
import com.selrenix.common.api.FocusLabelModel
import com.selrenix.common.bean.TagsBean
import com.selrenix.common.impl.BlurrySimpleTarget
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.view.ScrollToolbar
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.label.R
import com.selrenix.label.api.LabelInfoApiModel
import com.selrenix.label.api.LabelInterestApiModel
import com.selrenix.network.request.OnErrorView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper
import com.google.android.material.appbar.AppBarLayout
import com.skin.libs.SkinManager

import org.greenrobot.eventbus.EventBus

import kotlin.math.abs

/**
 * Tag detail page: tag header plus a sortable list of the tag's posts.
 */
class TagDetailVerticalFragment() : BaseFragment(), ShareCallback, OnErrorView {

    /**
     * The tag id is kept in the arguments, so a fragment the system recreates loads the same tag.
     */
    constructor(tagID: Int) : this() {
        arguments = Bundle().apply { putInt("tagID", tagID) }
    }

    /**
     * Read from the arguments on every access, and requireArguments throws if no arguments were
     * set; Bundle.getInt gives 0 when the key is missing.
     */
    val tagID: Int get() = requireArguments().getInt("tagID")

    /**
     * Lazy lookup through requireView, so the first access must come after the view exists; the
     * found view is cached from then on.
     */
    val returnButton by lazy { requireView().findViewById<View>(R.id.iv_return) }
    val moreButton by lazy { requireView().findViewById<View>(R.id.iv_more) }
    private lateinit var vMask: View
    private lateinit var tvFocusNum: TextView
    private lateinit var toolbar: ScrollToolbar
    private lateinit var tvTitle: TextView
    private lateinit var tvSort: TextView
    private lateinit var smartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var tvContent: TextView
    private lateinit var ivPicture: ImageView
    private lateinit var ivHead: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var mInterestAdapter: InterestAdapter
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var tvFocus: TextView

    /**
     * Only 0 and 1 are used: they pick the label tvSort shows and are passed as the list request's
     * status. The default of 1 selects the second label.
     */
    private var sortType = 1
    /**
     * Stays null until the header load delivers a tag; the follow click and getShareParams both
     * read it.
     */
    private var data: TagsBean? = null
    override fun createViewRes(): Int {
        return R.layout.fragment_tag_detail_vertical
    }

    override fun onFragmentCreated() {
        returnButton.setOnClickListener { activity?.onBackPressed() }
        moreButton.setOnClickListener { actionMore() }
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
        recyclerView = findViewById(R.id.recycler_view)
        appBarLayout = findViewById(R.id.app_bar_layout)
        tvFocus = findViewById(R.id.tv_focus)
        if (sortType == 0) {
            tvSort.text = "智能排序"
        } else {
            tvSort.text = "时间排序"
        }
        // The offset is 0 when the app bar is fully expanded and grows negative as it collapses,
        // so abs gives the scrolled distance; for example, -120 reaches the toolbar as 120f.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val offset = abs(verticalOffset.toFloat())

            toolbar.scroll(offset)
        })

        // The top padding equals the status bar height, so the toolbar's content sits below the
        // status bar.
        toolbar.setPadding(
            0,
            AdapterUtils.getStatusBarHeight(),
            0,
            0
        )

        tvFocus.setOnClickListener {
            // If the tag has not loaded, the request uses id 0. setAddFollow is true only when
            // is_focus is 0, so an unfollowed tag gets a follow request and any other value gets
            // an unfollow.
            getProvider(FocusLabelModel::class).bindErrorViewImpl(context)
                .setTagId(data?.id ?: 0)
                .setAddFollow(data?.is_focus == 0)
                .bindView { _, result ->
                    result.showError()
                    // showError runs for every result, but the local follow state changes only on
                    // success.
                    if (result.isSuccess) {
                        // Replaces is_focus with BaseResult.negationBoolean of its current value,
                        // using 0 when it is null; the button text and the event below then follow
                        // that new value.
                        data?.is_focus = BaseResult.negationBoolean(data?.is_focus ?: 0)
                        tvFocus.text = if (data?.is_focus == 1) "取消关注" else "关注"
                        // Tells other subscribers whether the tag is now followed.
                        EventBus.getDefault().post(LabelFollowEvent(data?.is_focus == 1))
                    }
                }
                .execute()
        }
        tvSort.setOnClickListener {
            // A new popup is built on every click, so its highlight always matches the current
            // sortType.
            val popupWindow = CommonPopupWindow.builder(requireContext())
                .setView(R.layout.popup_window_comment_sort)
                .setViewInflateListener { popupWindow, contentView ->
                    val tvAuto: TextView = contentView.findViewById(R.id.tv_auto)
                    val tvTime: TextView = contentView.findViewById(R.id.tv_time)
                    tvAuto.setOnClickListener {
                        popupWindow.dismiss()
                        // sortType is updated before setStatus and autoRefresh, so the refresh
                        // that follows requests the new order.
                        sortType = 0
                        getProvider(
                            LabelInterestApiModel::class
                        ).setStatus(sortType)
                        tvSort.text = "智能排序"
                        smartRefreshLayout.autoRefresh()
                    }
                    tvTime.setOnClickListener {
                        popupWindow.dismiss()
                        sortType = 1
                        tvSort.text = "时间排序"
                        getProvider(
                            LabelInterestApiModel::class
                        ).setStatus(sortType)
                        smartRefreshLayout.autoRefresh()
                    }

                    // The option matching the current sortType gets the color2D3F56 color and the
                    // other gets colorCFD8E2.
                    if (sortType == 0) {
                        tvAuto.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
                        tvTime.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                    } else {
                        tvAuto.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                        tvTime.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
                    }
                }.setOutsideTouchable(true)
                .create()
            popupWindow.showAsDropDown(tvSort)
        }

        mInterestAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
        // Passes a fixed position type of 3 to the adapter.
        mInterestAdapter.setPositionType(3)
        val manager = RecyclerHelper.with(recyclerView)
            .linearManager()
        manager.adapter(mInterestAdapter).init()


        recyclerView.addItemDecoration(FeedItemDecoration())

        // Stores whatever the header load returns, even null, and fills the header only when it is
        // non-null. The follow button's text comes from the loaded is_focus.
        getProvider(LabelInfoApiModel::class)
            .setId(tagID)
            .bindView { _, data: TagsBean? ->
                this.data = data
                if (null != data) {
                    tvTitle.text = "#${data.title}"
                    tvContent.text = data.subtitle
                    tvFocusNum.text = "${data.follow_num} 人关注"
                    GlideUtils.loadWithDefault(data.icon, ivHead)
                    // The blurred backdrop load is wrapped so that any exception, such as
                    // requireContext throwing once the fragment is detached, is ignored.
                    try {
                        Glide.with(requireContext())
                            .asBitmap()
                            .load(data.icon)
                            .into(BlurrySimpleTarget(requireContext(), ivPicture))
                    } catch (e: Exception) {

                    }
                    tvFocus.text = if (data.is_focus == 1) "取消关注" else "关注"
                }
            }
            .bindErrorView(this)
            .byCache()

        // The list provider reads sortType once here. Later changes reach it only through the
        // setStatus calls in the sort popup, and autoRefresh at the end starts the first load.
        getProvider(LabelInterestApiModel::class)
            .bindRefreshView(smartRefreshLayout)
            .setId(tagID)
            .setType(0)
            .setStatus(sortType)
            .bindRefreshListener {
                // Every list refresh also calls execute on the LabelInfoApiModel provider, so a
                // pull to refresh updates the header as well.
                getProvider(LabelInfoApiModel::class).execute()
            }
            .bindView { isLoadMore, result ->
                if (isLoadMore) {
                    mInterestAdapter.addDatasAndNotify(result?.items)
                } else {
                    mInterestAdapter.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView(this)
            .byCache()
            .autoRefresh()
    }

    private fun actionMore() {
        // Opens the share menu with this fragment as its callback, and the menu takes its share
        // data and listeners from the overrides below.
        getProvider(ShareMenuDialog::class)
            .setType(26)
            .setCallback(this)
            .show()
    }

    override fun getShareParams(): IShareParams? {
        // While the tag has not loaded, there are no share parameters and null is returned.
        val tag = data ?: return null
        return object : IShareParams {
            override fun getContentId() = tagID
            override fun shareTitle() = tag.title
            override fun shareContent() = tag.subtitle
            override fun shareImage() = tag.icon
            /**
             * The share link is built from the id of the loaded tag, while the content id comes
             * from the tagID in the arguments.
             */
            override fun shareUrl() = "${Api.LABEL_DETAIL_URL}${tag.id}"
            override fun shareHeader() = " 在示例社区的标签 "
        }
    }

    override fun getMoreListener(): SimpleMoreListener {
        // An anonymous subclass that adds nothing to SimpleMoreListener.
        return object : SimpleMoreListener() {

        }
    }

    override fun getShareListener(): IShareListener {
        // This share listener does nothing when invoked.
        return IShareListener { }
    }

    override fun onStart() {
        super.onStart()
        // When the fragment becomes visible, RecyclerVideoHelper is asked to resume video in the
        // list.
        RecyclerVideoHelper.judgeResume(recyclerView)
    }

    override fun onStop() {
        super.onStop()
        // When the fragment is no longer visible, RecyclerVideoHelper is asked to pause video in
        // the list.
        RecyclerVideoHelper.judgePause(recyclerView)
    }

    /**
     * Both providers bind this fragment as their error view, so an error from either load appears
     * only as a toast with its message.
     */
    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
    }


}
