/*
 * Renders one interest post with an image carousel, author row, text, time and location, hot and
 * latest comments, and like, follow, comment, share and more actions. The host sets aid before
 * creation. onFragmentCreated wires the views and the interaction helpers, then a quiet refresh of
 * the InterestDetailApi provider loads the post into data and feeds both comment adapters through
 * the bound callbacks. updateUI and updatePictureUI draw from data, and PictureAdapter reads it
 * back through a weak reference. The share, collect, delete, follow and praise callbacks read and
 * update that same data object, and EventBus events start reloads.
 */
package com.selrenix.interest.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.bean.BaseResult
import com.app.base.event.LoginEvent
import com.app.base.event.PublishInterestEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.event.RefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.router.GoRouter
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.GlideUtils
import com.app.lib.XLoading
import com.app.tool.Tools
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.adapter.CommentAdapter
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.ContentHelper
import com.selrenix.common.interact.CommentInteract
import com.selrenix.common.interact.FollowInteract
import com.selrenix.common.interact.PraiseInteract
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareCompleteListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.LoadAdapter
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.LikeView
import com.selrenix.commonview.view.NumberView
import com.selrenix.interest.R
import com.selrenix.interest.api.InterestApi
import com.selrenix.interest.api.InterestDetailApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.view.PrivateDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest
import com.evil.recycler.helper.RecyclerHelper
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver
import com.zhpan.indicator.IndicatorView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the share, presenter, reload, praise and follow callback interfaces so the fragment
 * itself can be handed to those helpers as the listener.
 */
class InterestDetailBigImageFragment : BaseFragment(), OnSkinObserver
    , IEventBusInit, ShareCallback
    , IShareCompleteListener
    , CommonPresenter.ContentPresenterFavouriteCallback
    , CommonPresenter.ContentPresenterDeleteCallback
    , OnReloadListener
    , PraiseInteract.OnPraiseListener
    , FollowInteract.OnFollowListener {

    // Passed unchanged to both comment adapters, the praise and comment helpers, the report
    // dialog, the share menu and the detail request.
    private val dgType = 4

    private val returnButton by lazy { findViewById<View>(R.id.iv_return) }
    private val followButton by lazy { findViewById<TextView>(R.id.tv_follow) }
    private val moreButton by lazy { findViewById<View>(R.id.iv_more) }

    // Lazy, so smartRefreshLayout is wrapped in the loading overlay at the first showLoading call
    // in onFragmentCreated.
    private val xLoadHolder by lazy {
        XLoading.from(LoadAdapter(R.color.colorPageBgWhite))
            .wrap(smartRefreshLayout)
    }

    private val smartRefreshLayout: BaseSmartRefreshLayout by lazy { findViewById(R.id.smart_refresh_layout) }
    private val nestedScrollView: NestedScrollView by lazy { findViewById(R.id.scroll_view) }

    private val authorViewGroup by lazy { findViewById<ViewGroup>(R.id.layout_author) }
    private val authorAvatarImageView by lazy { findViewById<ImageView>(R.id.iv_author_avatar) }
    private val authorNameTextView by lazy { findViewById<TextView>(R.id.tv_author_name) }
    private val authorDeviceTextView by lazy { findViewById<TextView>(R.id.tv_author_device) }

    private val contentConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_content) }
    private val pictureViewPager by lazy { findViewById<ViewPager2>(R.id.vp_picture) }
    private val pictureIndicatorView by lazy { findViewById<IndicatorView>(R.id.indicator_view) }
    private val contentTextView by lazy { findViewById<TextView>(R.id.tv_content) }
    private val timeAndLocationTextVew by lazy { findViewById<TextView>(R.id.tv_time) }

    private val tvHot by lazy { findViewById<TextView>(R.id.tv_hot) }
    private val recyclerViewHot by lazy { findViewById<RecyclerView>(R.id.recycler_view_hot) }
    private val vLine by lazy { findViewById<View>(R.id.v_line) }
    private val recyclerViewNew by lazy { findViewById<RecyclerView>(R.id.recycler_view_new) }

    private val tvPl by lazy { findViewById<TextView>(R.id.tv_pl) }
    private val btPraise by lazy { findViewById<LikeView>(R.id.bt_praise) }
    private val tvComment2 by lazy { findViewById<NumberView>(R.id.tv_comment) }

    // Must be set before onFragmentCreated runs, because CommentInteract and the request's setId
    // receive this Int at that point and do not see later changes.
    var aid: Int = 0

    private lateinit var praiseInteract: PraiseInteract
    private lateinit var commentInteract: CommentInteract
    private lateinit var followInteract: FollowInteract

    private val mCommentAdapter = CommentAdapter(dgType)
    private val mHotCommentAdapter = CommentAdapter(dgType)

    // Stays null until the first successful load; every method that reads it returns early or
    // returns null while it is unset.
    var data: InterestBean? = null

    override fun createViewRes(): Int = R.layout.fragment_interest_detail_big_image

    override fun onFragmentCreated() {
        // Keeps up to four pages on each side of the current image bound, so swiping through small
        // galleries does not reload them.
        pictureViewPager.offscreenPageLimit = 4
        returnButton.setOnClickListener { activity?.onBackPressed() }
        followButton.setOnClickListener {}
        moreButton.setOnClickListener { actionMore() }

        pictureIndicatorView.setIndicatorStyle(0)
        pictureIndicatorView.setSlideMode(0)
        pictureIndicatorView.setSliderGap(AdapterUtils.dp2px(pictureIndicatorView.context, 4f))
        pictureIndicatorView.setSliderWidth(AdapterUtils.dp2px(pictureIndicatorView.context, 5f))
        pictureIndicatorView.setSliderHeight(AdapterUtils.dp2px(pictureIndicatorView.context, 5f))

        // 适配器
        val space = AdapterUtils.dp2px(context, 18f)
        RecyclerHelper.with(recyclerViewNew).linearManager().addCommonDecoration()
            .space(0, space, space, 0).animation().nestedScroll(false).adapter(mCommentAdapter).init()
        // The empty_comment_holder layout becomes this adapter's empty view, and showDefaultView
        // displays it before any comments arrive.
        mCommentAdapter.setEmptyView(recyclerViewNew, R.layout.empty_comment_holder)
        mCommentAdapter.showDefaultView()

        RecyclerHelper.with(recyclerViewHot).linearManager().addCommonDecoration()
            .space(0, space, space, 0).animation().nestedScroll(false).adapter(mHotCommentAdapter).init()

        // Applies the skin colours to the indicator once at creation, because no skin-change
        // callback has fired yet.
        onSkinChange(true)

        authorViewGroup.setOnClickListener {
            GoRouter.lookUser(data?.author?.id)
        }

        // 点赞，关注，评论功能
        praiseInteract = PraiseInteract(this, dgType, btPraise)
        // The value of aid is read here, so it must already be assigned.
        commentInteract = CommentInteract(aid, dgType) { false }
        followInteract = FollowInteract(this)
        commentInteract.setCommentHint(tvPl)
        commentInteract.goComment(tvComment2)
        commentInteract.showComment(context, tvPl)
        followInteract.addFollowClick(context, followButton)

        // Both stay hidden until the post loads. The author row is shown in bindView, and the
        // follow button only reappears through onFollowChange.
        followButton.visibility = View.GONE
        authorViewGroup.visibility = View.GONE

        // 网络请求
        xLoadHolder.showLoading()
        // Binds the refresh view, error, detail, comment and hot-comment callbacks. The request
        // itself starts with the quietnessRefresh call below.
        getProvider(InterestDetailApi::class)
            .bindRefreshView(smartRefreshLayout)
            .setApiVersion("v3")
            .setId(aid).setType(dgType)
            .bindErrorView { errorCode, _, message ->
                if (errorCode == 404) {
                    // An error code of 404 shows the not-found page with the server message, and
                    // no reload option.
                    getProvider(BlankPageHelper::class).showNotFound(message)
                } else {
                    // Any other error shows a retry page, and its reload action repeats the same
                    // quiet refresh.
                    getProvider(BlankPageHelper::class).onReloadListener { smartRefreshLayout.quietnessRefresh() }.showError()
                }
                // Hides the loading overlay on both error branches, so it never stays on top of
                // the blank page.
                xLoadHolder.hideLoading()
            }
            .bindView { _, result ->
                data = result
                updateUI()

                authorViewGroup.visibility = View.VISIBLE
                xLoadHolder.hideLoading()
                getProvider(BlankPageHelper::class).hideError().hideNotFound()
            }
            .bindCommentView { isLoadMore, result ->
                if (isLoadMore) {
                    mCommentAdapter.addDatasAndNotify(result.items)
                } else {
                    mCommentAdapter.setDatasAndNotify(result.items)
                }
                // Forces a second layout pass 500 ms after the items change, so the non-scrolling
                // list can be re-measured inside the NestedScrollView.
                recyclerViewNew.postDelayed({ recyclerViewNew.requestLayout() }, 500)
            }
            .bindHotCommentView { _, result ->
                Tools.Views.showView(tvHot, !result.items.isNullOrEmpty())
                Tools.Views.showView(vLine, !result.items.isNullOrEmpty())
                mHotCommentAdapter.setDatasAndNotify(result.items)
                recyclerViewHot.postDelayed({ recyclerViewHot.requestLayout() }, 500)
            }
        // Starts the first load. The loading overlay shown above stays up until bindView or
        // bindErrorView hides it.
        smartRefreshLayout.quietnessRefresh()
        recyclerViewNew.postDelayed({ nestedScrollView.requestLayout() }, 10)
    }

    private fun updateUI() {
        // Redraws every post-dependent view from data. It runs after each successful load, so
        // refreshes also reset the praise and follow state.
        val feedBean = data ?: return

        updatePictureUI()

        // Author
        GlideUtils.loadUserHeader(context, feedBean.author?.avatar_path, authorAvatarImageView)
        authorNameTextView.text = feedBean.author?.username

        // A blank or null device string hides the label. Otherwise the trimmed text is shown.
        if (!feedBean.tel_type.isNullOrBlank()) {
            authorDeviceTextView.visibility = View.VISIBLE
            authorDeviceTextView.text = feedBean.tel_type!!.trim()
        } else {
            authorDeviceTextView.visibility = View.GONE
        }
        ContentHelper.setContent(contentTextView, Tools.Html.htmlReplace(feedBean.content), null, true)

        // Time
        val times = mutableListOf<String>()
        // created_at is multiplied by 1000 before formatting, so it is read as seconds. The
        // location, when present, is appended after a single space.
        val time = Tools.Time.formatTime(feedBean.created_at * 1000, "yyyy-MM-dd HH:mm")
        times.add(time)
        if (!feedBean.location.isNullOrBlank()) {
            times.add(feedBean.location!!.trim())
        }
        timeAndLocationTextVew.text = times.joinToString(separator = " ")

        // 功能
        followInteract.setData(feedBean.author?.id, feedBean.is_focus == 1)
        // The server flags are compared with 1, so any other value, including 0, counts as not
        // liked or not followed.
        praiseInteract.setPraiseData(aid, feedBean.is_like == 1, feedBean.liketimes)
        tvComment2.setNumber(feedBean.commentnum)
    }

    private fun updatePictureUI() {
        val interestBean = data ?: return
        val images = interestBean.imgs_url
        // A null or empty image list hides both the pager and the indicator.
        if (images?.isNotEmpty() == true) {
            val path = images[0]
            val width = path.width.toDouble()
            val height = path.height.toDouble()
            // 按首图宽高比显示，限制在 3:4 到 4:3 之间
            val ratio = max(0.75, min(4.0 / 3, (width / height)))
            val constraintSet = ConstraintSet()
            constraintSet.clone(contentConstraintLayout)
            // For a 1080×1920 first image, the ratio 0.5625 is raised to 0.75. For 2000×1000, the
            // ratio 2.0 is cut to 1.333…. A zero height with a non-zero width gives Infinity,
            // which is cut to 4/3. The constraint set is cloned, edited and reapplied, so the
            // other constraints in cl_content are kept.
            constraintSet.setDimensionRatio(pictureViewPager.id, "$ratio")
            constraintSet.applyTo(contentConstraintLayout)

            pictureViewPager.visibility = View.VISIBLE
            // A fresh adapter is set on every load, so the pages are rebuilt from the current
            // image list.
            pictureViewPager.adapter = PictureAdapter(WeakReference(this))
            // A single image hides the indicator.
            pictureIndicatorView.visibility = if (images.size > 1) View.VISIBLE else View.GONE
        } else {
            pictureViewPager.visibility = View.GONE
            pictureIndicatorView.visibility = View.GONE
        }
        // The indicator is attached to the pager only when it is visible, which means only when
        // there is more than one image.
        if (pictureIndicatorView.visibility == View.VISIBLE) {
            pictureIndicatorView.setupWithViewPager(pictureViewPager)
        }
    }


    // Reads both slider colours from the current skin each time the skin changes, then redraws the
    // indicator.
    override fun onSkinChange(isHasSkin: Boolean) {
        val skinManager = SkinManager.getInstance()
        pictureIndicatorView.setSliderColor(skinManager.getColor(R.color.colorDFDFDF), skinManager.getColor(R.color.color0F2540)).invalidate()
    }

    // Login, publish and generic refresh events all reload the whole page through autoRefresh.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublishInterestEvent(event: PublishInterestEvent) {
        smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        smartRefreshLayout.autoRefresh()
    }

    // Comment events use quietnessRefresh, as the first load does, instead of autoRefresh.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentEvent(event: RefreshCommentEvent) {
        smartRefreshLayout.quietnessRefresh()
    }

    // Does nothing until the post has loaded. Private posts get the private dialog, and every
    // other post gets the share menu.
    private fun actionMore() {
        val feedBean: InterestBean = data ?: return
        val isPrivate: Boolean = feedBean.isPrivate
        if (isPrivate) {
            // Action 1 collects the post, and any other action deletes it. The dialog receives the
            // current favourite state.
            PrivateDialog.share(feedBean.is_favourite == 1, childFragmentManager) { action: Int ->
                if (action == 1) {
                    onCollect()
                } else {
                    deleteContent()
                }
            }
        } else {
            // The share menu calls back into getShareParams, getMoreListener and getShareListener
            // on this fragment.
            getProvider(ShareMenuDialog::class)
                .setType(dgType)
                .setCallback(this)
                .show(feedBean.author?.id, feedBean.is_favourite == 1)
        }
    }

    // Returns null while data is unset. The returned object reads from the bean captured at call
    // time, not from later replacements of data.
    override fun getShareParams(): IShareParams? {
        val bean = data ?: return null
        return object : IFeedShareParams {
            override fun getStatus(): Int = bean.status
            override fun getContentId(): Int = this@InterestDetailBigImageFragment.aid
            override fun shareHeader(): String? {
                val author = bean.author
                return " " + author?.username + " 在数字尾巴的话题 "
            }

            override fun shareTitle(): String? {
                return bean.content
            }

            override fun shareContent(): String? {
                return bean.content
            }

            /**
             * Falls back in order: the first image path, then the cover, then the author avatar.
             */
            override fun shareImage(): String? {
                if (!bean.imgs_url.isNullOrEmpty()) {
                    return bean.imgs_url?.get(0)?.path
                } else if (bean.cover != null) {
                    return bean.cover
                }
                return bean.author?.avatar_path
            }

            /**
             * The link is built by appending aid directly to the base detail URL.
             */
            override fun shareUrl(): String {
                return Api.INTEREST_DETAIL_URL + this@InterestDetailBigImageFragment.aid
            }

            override fun getSelrenixType(): Int = SelrenixTypes.FEED
        }
    }

    // Reports the share count for aid. The response is passed to a plain CallbackImpl and is not
    // read here.
    override fun onShareComplete() {
        OkRequest.instance(InterestApi::class.java).shareNumber(aid).enqueue(CallbackImpl())
    }

    // Editing does nothing. Reporting opens a report dialog for aid, and deleting goes through
    // deleteContent.
    override fun getMoreListener(): IMoreListener {
        return object : SimpleMoreListener() {
            override fun onEdit() {}
            override fun onReport() {
                ReportDialog(context, aid, true, dgType).show()
            }

            override fun onDelete() {
                deleteContent()
            }
        }
    }

    // On success the presenter calls delete() on this fragment.
    private fun deleteContent() {
        CommonPresenter(aid, SelrenixType.FEED).delete(this)
    }

    // After a deletion, the host activity is closed.
    override fun delete() {
        activity?.finish()
    }

    // The current favourite flag is sent, so the presenter receives whether the post is already
    // collected.
    override fun onCollect() {
        val feedBean = data ?: return
        CommonPresenter(aid, SelrenixType.FEED).favourite(feedBean.is_favourite == 1, this)
    }

    // On success, the local flag is replaced with BaseResult.negationBoolean of its old value, so
    // the next menu shows the updated state. On failure, the flag is left as it was.
    override fun favorite(isSuccess: Boolean) {
        val feedBean = data ?: return
        if (isSuccess) {
            feedBean.is_favourite = BaseResult.negationBoolean(feedBean.is_favourite)
        }
    }

    // The blank-page reload action triggers a full autoRefresh.
    override fun onReload() {
        smartRefreshLayout.autoRefresh()
    }

    override fun getShareListener(): InterestDetailBigImageFragment {
        return this
    }

    // Stores the follow state as 1 or 0 in data. The follow button is hidden while the author is
    // followed.
    override fun onFollowChange(isFollow: Boolean) {
        data?.is_focus = if (isFollow) 1 else 0
        Tools.Views.showView(followButton, !isFollow)
    }

    // Copies the new like state and count into data and onto the LikeView, so updateUI and sharing
    // see the current numbers.
    override fun onCheckChange(isCheck: Boolean, number: Int) {
        data?.is_like = if (isCheck) 1 else 0
        data?.liketimes = number
        btPraise.setPraiseNumber(number)
        btPraise.setCheck(isCheck)
    }

    // Holds the fragment through a WeakReference and reads its images on each call. After the
    // fragment is collected, the count becomes 0 and binding is skipped.
    class PictureAdapter(val fragment: WeakReference<InterestDetailBigImageFragment>) : RecyclerView.Adapter<PictureAdapter.ViewHolder>() {

        private fun requireContext(): Context {
            return fragment.get()!!.requireContext()
        }

        /**
         * Each page is a full-size image view with the id iv_image, the same id returned to
         * setClickViewPager2 below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = AppCompatImageView(requireContext()).apply {
                this.id = R.id.iv_image
                this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            val fragment = this.fragment.get()
            return fragment?.data?.imgs_url?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val fragment = this.fragment.get() ?: return

            // Every bind rebuilds the full list of image paths, so the viewer receives all images
            // and not just this one.
            val urls = fragment.data?.imgs_url?.map { it.path } ?: emptyList()
            val url = urls[position]
            GlideUtils.loadWithHD(url, holder.imageView)

            // The click opens the full-screen viewer at this position. Selecting another image
            // there moves the pager to that index without animation, so the two stay in sync.
            holder.imageView.setOnClickListener {
                OpenImage.with(fragment)
                    .setOpenImageActivityCls(DGOpenImageActivity::class.java)
                    .setImageUrlList(urls, MediaType.IMAGE)
                    .setClickViewPager2(fragment.pictureViewPager) { _, _ ->
                        R.id.iv_image
                    }
                    .setClickPosition(position)
                    .setOnSelectMediaListener { _, index ->
                        fragment.pictureViewPager.setCurrentItem(index, false)
                    }
                    .show()
            }

        }

        class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
    }
}
