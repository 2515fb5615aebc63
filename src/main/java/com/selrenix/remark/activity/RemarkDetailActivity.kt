/*
 * Shows one review with its product, images, likers and comments, all keyed by aid. initData
 * configures RemarkDetailApi by chaining its binders: the main result goes to initResult, and the
 * comment results go to the two comment adapters. initResult stores the bean in data. The like,
 * follow, share, edit and delete handlers then read or update that same object in place.
 * initResult uses praiseInteract and followInteract, which are lateinit, so initEvent must have
 * run before the first result arrives.
 */
package com.selrenix.remark.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.VerifyImageHelper
import com.selrenix.common.interact.CommentInteract
import com.selrenix.common.interact.FollowInteract
import com.selrenix.common.interact.PraiseInteract
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IMoreListener
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.network.SelrenixTypes
import com.selrenix.remark.R
import com.selrenix.remark.adapter.ImageViewPagerAdapter
import com.selrenix.remark.api.RemarkDetailApi
import com.selrenix.remark.bean.ReviewDetailBean
import com.selrenix.remark.uiholder.RemarkDetailViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemarkDetailActivity : ToolbarActivity(), OnReloadListener, PraiseInteract.OnPraiseListener,
    FollowInteract.OnFollowListener, IEventBusInit, ShareCallback, CommonPresenter.ContentPresenterDeleteCallback {

    /**
     * Created in initView. Every other method reaches views through it, so touching it before
     * initView throws.
     */
    lateinit var holder: RemarkDetailViewHolder
    /**
     * Built in initEvent. initResult and the like callback depend on it being set by then.
     */
    lateinit var praiseInteract: PraiseInteract
    lateinit var commentInteract: CommentInteract
    lateinit var followInteract: FollowInteract

    override fun contentLayoutRes(): Int {
        return R.layout.activity_remark_detail

    }

    /**
     * Kept as a plain field so the generated injector can write it from the "aid" intent extra. It
     * stays 0 when no extra is given.
     */
    @JvmField
    var aid: Int = 0

    /**
     * Null until the first result. The like and follow callbacks update it in place, so share and
     * edit read the current state rather than the loaded one.
     */
    var data: ReviewDetailBean? = null

    override fun initView() {
        holder = RemarkDetailViewHolder(this)

    }

    override fun initData() {
        holder.initView(this)
        // One provider chain covers loading, errors, and both comment lists. A 404 shows a
        // not-found page with the server message. Any other error shows a retry page that calls
        // onReload.
        getProvider(RemarkDetailApi::class)
            .bindRefreshView(holder.smartRefreshLayout)
            .setId(aid)
            .bindErrorView { code, _, msg ->
                if (code == 404) {
                    getProvider(BlankPageHelper::class).showNotFound(msg)
                } else {
                    getProvider(BlankPageHelper::class)
                        .onReloadListener(this)
                        .showError()
                }
            }
            .bindView { _, result: ReviewDetailBean? ->
                initResult(result)
            }
            .bindCommentView { isLoadMore, result ->
                if (isLoadMore) {
                    holder.mCommentAdapter.addDatasAndNotify(result?.items)
                } else {
                    holder.mCommentAdapter.setDatasAndNotify(result?.items)
                }
            }
            .bindHotCommentView { _, result ->
                Tools.Views.showView(holder.tvHot, result?.items?.isNotEmpty() ?: false)
                holder.mHotCommentAdapter.setDatasAndNotify(result?.items)
            }
            .byCache()
            .autoRefresh()
    }

    override fun initEvent() {
        praiseInteract = PraiseInteract(this, 6, holder.cbLike, holder.btPraise)
        // The comment entry points need the review id, so they are wired here rather than after
        // the result loads.
        commentInteract = CommentInteract(aid, 6)
        followInteract = FollowInteract(this)
        commentInteract.setCommentHint(holder.tvPl)
        commentInteract.showComment(this, holder.tvPl)
        commentInteract.goComment(holder.tvComment)
        followInteract.addFollowClick(this, holder.tvFollow)
    }

    /**
     * Hides the loading view even when the result is null. In that case the views are left
     * unchanged and data is cleared.
     */
    private fun initResult(result: ReviewDetailBean?) {
        Tools.Views.hideView(holder.viewLoading)
        data = result
        result?.let {
            GlideUtils.loadUserHeader(this, result.author?.avatar_path, holder.ivHead)
            holder.tvUsername?.text = result.author?.username
            VerifyImageHelper.setVerify(holder.ivFlag, result.author?.identification ?: 0)
            // created_at is in seconds and the formatter takes milliseconds. For example, 60
            // becomes 60000.
            holder.tvTimeLabel?.text = Tools.Time.formatTimeStatus(result.created_at * 1000L)
            holder.tvLocation?.text = result.location
            followInteract.setData(result.author?.id, result.is_focus == 1)
            holder.tvUsername?.setOnClickListener { GoRouter.lookUser(result.author?.id) }
            holder.ivHead?.setOnClickListener { GoRouter.lookUser(result.author?.id) }
            // This replaces the plain location set above. A non-null location gets the " • 发表于"
            // prefix, and a null location clears the label.
            holder.tvLocation?.text = result.location?.let { location1 ->
                " • 发表于$location1"
            } ?: ""
            // The score section appears only when have is 1. Any other value hides it.
            if (result.have == 1) {
                Tools.Views.showView(holder.layoutGrade)
                holder.gradeView?.setGrade(result.score)
            } else {
                Tools.Views.hideView(holder.layoutGrade)
            }
            holder.tvContent?.text = Tools.Html.htmlReplace(result.content)
            GlideUtils.loadWithDefault(result.product?.cover, holder.ivProductPic)
            holder.tvProductName?.text = result.product?.title
            holder.gradeProductView?.setGrade(result.product?.score ?: 0.0)
            holder.flowView?.setDatas(result.product?.tags)
            holder.layoutProduct?.setOnClickListener {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                    .withInt("aid", result.product?.id ?: 0)
                    .navigation()
            }
            praiseInteract.setPraiseData(result.id, result.is_like == 1, result.liketimes)
            initHeaders(result)

            // With no images the gallery is hidden. Otherwise its height is sized from the first
            // image.
            if (Tools.Empty.isEmpty(result.imgs_url)) {
                Tools.Views.hideView(holder.layoutImage)
            } else {
                Tools.Views.showView(holder.layoutImage)
                val image = result.imgs_url[0]
                // Height follows the first image's aspect ratio, capped at 80% of the screen height
                var bannerH = AdapterUtils.getScreenHeight() * 0.8f
                // The height is scaled by the first image's aspect ratio. For example, width 1080
                // with a 1000x1500 image gives 1620. With a cap of 0.8 × 2340 = 1872, the 1620 is
                // kept. A missing or zero dimension falls back to the cap.
                if (image.width > 0 && image.height > 0) {
                    bannerH = (AdapterUtils.getScreenWidth().toFloat() * image.height / image.width)
                        .coerceAtMost(bannerH)
                }
                holder.layoutImage?.layoutParams?.height = bannerH.toInt()
                holder.layoutImage?.requestLayout()
                holder.viewPager?.run {
                    val adapter = ImageViewPagerAdapter()
                    adapter.setDataList(result.imgs_url)
                    setAdapter(adapter)
                }
                // The indicator is attached after the adapter is set, so it reads the final page
                // count.
                holder.indicator?.setViewPager(holder.viewPager)
            }

            holder.tvComment?.setNumber(result.commentnum)
        }
    }

    /**
     * Fills the five liker avatar slots from likelist, using indices 0 to 4 in order. It is called
     * again after local like changes to redraw them.
     */
    private fun initHeaders(data: ReviewDetailBean?) {
        data?.let {
            holder.run {
                setHeaders(this@RemarkDetailActivity, it.likelist, ivHeader0, 0)
                setHeaders(this@RemarkDetailActivity, it.likelist, ivHeader1, 1)
                setHeaders(this@RemarkDetailActivity, it.likelist, ivHeader2, 2)
                setHeaders(this@RemarkDetailActivity, it.likelist, ivHeader3, 3)
                setHeaders(this@RemarkDetailActivity, it.likelist, ivHeader4, 4)
            }
        }
    }

    /**
     * Opens the review's share menu with this activity as callback. Before loading, the author id
     * is null and the favourite flag is false.
     */
    override fun actionMore() {
        getProvider(ShareMenuDialog::class)
            .setType(SelrenixTypes.REVIEW)
            .setCallback(this)
            .show(data?.author?.id, data?.isFavourite ?: false)
    }

    /**
     * Shows the loading view again and re-triggers the refresh layout that was bound in initData.
     */
    override fun onReload() {
        Tools.Views.showView(holder.viewLoading)
        holder.smartRefreshLayout?.autoRefresh()
    }

    /**
     * Mirrors the new like state into data, then updates both like widgets. A count above zero
     * shows as "+n" (3 becomes "+3"), and zero shows no text.
     */
    override fun onCheckChange(isCheck: Boolean, number: Int) {
        data?.is_like = if (isCheck) 1 else 0
        data?.liketimes = number
        if (number > 0) {
            holder.cbLike?.setCheckText("+$number")
            holder.cbLike?.setUnCheckText("+$number")
        } else {
            holder.cbLike?.setCheckText("")
            holder.cbLike?.setUnCheckText("")
        }
        holder.cbLike?.setCheck(isCheck)
        holder.btPraise?.setPraiseNumber(number)
        holder.btPraise?.setCheck(isCheck)
        // The current user can only be added to or removed from the liker avatars when logged in.
        if (LoginUtils.isHasLogin()) {
            addOrRemoveAuthor(isCheck)
        }
    }

    /**
     * Keeps the current user in likelist in step with the like state. Removing deletes every
     * matching entry. Adding prepends the user only if no entry matched. A null list is created
     * with one entry on add and left alone on remove.
     */
    private fun addOrRemoveAuthor(add: Boolean) {
        data?.run {
            val author = likelist
            if (author != null) {
                var hasMe = false
                // An explicit iterator lets matching entries be removed during the scan without a
                // concurrent-modification error.
                val iterator = author.iterator()
                while (iterator.hasNext()) {
                    if (LoginUtils.isMe(iterator.next().id)) {
                        hasMe = true
                        if (!add) {
                            iterator.remove()
                        }
                    }
                }
                if (add && !hasMe) {
                    author.add(0, LoginUtils.getInstance().toAuthorInfo())
                }
                initHeaders(this)
            } else if (add) {
                likelist = arrayListOf(LoginUtils.getInstance().toAuthorInfo())
                initHeaders(this)
            }
        }
    }

    /**
     * The follow button is hidden once the author is followed and shown again on unfollow.
     */
    override fun onFollowChange(isFollow: Boolean) {
        data?.is_focus = if (isFollow) 1 else 0
        Tools.Views.showView(holder.tvFollow, !isFollow)
    }

    /**
     * Runs on the main thread, so the comment reload can touch the adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentEvent(event: RefreshCommentEvent) {
        getProvider(RemarkDetailApi::class).refreshComment()
    }

    /**
     * Returns null until the review has loaded. Every value is read from data at the moment the
     * share menu asks for it.
     */
    override fun getShareParams(): IShareParams? {
        return data?.let {
            val result : IFeedShareParams = object : IFeedShareParams {
                override fun getSelrenixType(): Int = SelrenixTypes.REVIEW
                override fun getStatus(): Int = it.status

                override fun getContentId(): Int {
                    return it.id
                }

                override fun shareHeader(): String {
                    return " ${it.author?.username} 在示例社区发表的点评 "
                }

                override fun shareTitle(): String {
                    return it.product?.title + "的点评"
                }

                override fun shareContent(): String {
                    return it.content
                }

                // The image falls back in order: first review image, then product cover, then
                // author avatar.
                override fun shareImage(): String? {
                    return if (it.imgs_url?.isNotEmpty() == true) {
                        it.imgs_url[0].path
                    } else {
                        it.product?.cover ?: it.author?.avatar_path
                    }
                }

                override fun shareUrl(): String {
                    // The link is the detail base URL followed by the review id.
                    return "${Api.REMARK_DETAIL_URL}${getContentId()}"
                }
            }
            result
        }
    }

    override fun getMoreListener(): IMoreListener {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(this@RemarkDetailActivity, aid, true, SelrenixTypes.REVIEW).show()
            }

            /**
             * Opens the editor prefilled with the loaded values. The score is truncated, so 4.5 is
             * sent as 4. When data is null, have is null, so "have" is sent as true.
             */
            override fun onEdit() {
                ARouter.getInstance()
                    .build("/remark/RemarkEditActivity")
                    .withInt("aid", aid)
                    .withInt("productId", data?.product_id ?: 0)
                    .withBoolean("isUpdate", true)
                    .withInt("score", data?.score?.toInt() ?: 0)
                    .withString("content", data?.content)
                    .withBoolean("have", data?.have != 0)
                    .navigation()
            }

            /**
             * The delete result comes back through this activity's delete() callback.
             */
            override fun onDelete() {
                CommonPresenter(aid, SelrenixTypes.REVIEW)
                    .delete(this@RemarkDetailActivity)
            }
        }
    }

    /**
     * The review is gone, so this screen is closed.
     */
    override fun delete() {
        finish()
    }

    /**
     * The listener ignores every share event.
     */
    override fun getShareListener(): IShareListener? {
        return IShareListener { }
    }

}
