/*
 * Shows one interest post in detail: the author header, tags, praise, comment and follow controls,
 * the text, and one attachment panel, all built from an InterestBean. The post is reloaded through
 * InterestDetailApi, which is bound to the refresh layout. onFragmentCreated builds the view
 * holder and the three interaction helpers, then renders any preset data. Each successful load
 * replaces data and runs setData again, which redraws everything. Attachment holders are created
 * only when first needed and are reused afterwards; each branch hides the others. EventBus events
 * and the share, more, favourite, delete and interaction callbacks lead back to a refresh, a local
 * state change or closing the activity.
 */
package com.selrenix.interest.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.bean.AuthorInfo
import com.app.base.bean.BaseResult
import com.app.base.event.LoginEvent
import com.app.base.event.PublishInterestEvent
import com.app.base.event.RefreshCommentEvent
import com.app.base.event.RefreshEvent
import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.intface.IEventBusInit
import com.app.base.ui.BaseFragment
import com.app.base.utils.GlideUtils
import com.app.base.view.TipDialog
import com.app.tool.Tools
import com.app.tool.Tools.Empty
import com.app.tool.Tools.Time
import com.app.tool.Tools.Views
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.helper.ContentHelper
import com.selrenix.common.helper.VerifyImageHelper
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
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.interest.R
import com.selrenix.interest.api.ChangeStatusApi
import com.selrenix.interest.api.InterestApi
import com.selrenix.interest.api.InterestDetailApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.imagemuilt.ImageMultiRecyclerManager
import com.selrenix.interest.stub.InterestDetailVideoStubHolder
import com.selrenix.interest.stub.InterestShareArticleStubHolder
import com.selrenix.interest.stub.InterestShareDefaultStubHolder
import com.selrenix.interest.stub.InterestShareIdleStubHolder
import com.selrenix.interest.stub.InterestShareRemarkStubHolder
import com.selrenix.interest.stub.InterestShareWhalePicStubHolder
import com.selrenix.interest.uiholder.InterestDetailViewHolder
import com.selrenix.interest.view.PrivateDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest
import com.zhy.view.flowlayout.FlowLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterestDetailClassicFragment : BaseFragment(), IEventBusInit, ShareCallback, IShareCompleteListener,
    CommonPresenter.ContentPresenterFavouriteCallback,
    CommonPresenter.ContentPresenterDeleteCallback, OnReloadListener,
    PraiseInteract.OnPraiseListener, FollowInteract.OnFollowListener, CommentInteract.OnInterceptor {

    /**
     * The post being shown. It can be filled from route arguments before creation and is replaced
     * by each load. While it is null, setData draws nothing and actionMore and onCollect return at
     * once.
     */
    @JvmField
    var data: InterestBean? = null

    /**
     * Id of the post, used for loading, praise, comments, sharing, reporting and deleting; it is 0
     * when the argument is absent.
     */
    @JvmField
    var aid = 0

    /**
     * Above 0, the first load uses quietnessRefresh; 0 uses autoRefresh. When non-zero, the page
     * also scrolls to the new-comments header shortly after creation.
     */
    @JvmField
    var ping = 0

    /**
     * These four are set in onFragmentCreated, so any event or callback that arrives earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var holder: InterestDetailViewHolder
    private lateinit var praiseInteract: PraiseInteract
    private lateinit var commentInteract: CommentInteract
    private lateinit var followInteract: FollowInteract
    /**
     * Each attachment holder stays null until setData first needs that kind of quoted content;
     * after that it is kept, and other branches only hide it.
     */
    private var interestShareDefaultStubHolder: InterestShareDefaultStubHolder? = null
    private var interestShareArticleHolder: InterestShareArticleStubHolder? = null
    private var interestShareRemarkStubHolder: InterestShareRemarkStubHolder? = null
    private var interestShareWhalePicStubHolder: InterestShareWhalePicStubHolder? = null
    private var interestShareIdleStubHolder: InterestShareIdleStubHolder? = null
    private var interestDetailVideoStubHolder: InterestDetailVideoStubHolder? = null

    /**
     * Created on the first render of a post that has no quote and no link.
     */
    private var imageMultiRecyclerManager: ImageMultiRecyclerManager? = null

    /**
     * These lazy lookups call requireView, so they are valid only once the view exists; the first
     * access happens in onFragmentCreated.
     */
    val returnButton: View by lazy { requireView().findViewById<View>(R.id.iv_return) }

    val moreButton: View by lazy { requireView().findViewById<View>(R.id.iv_more) }

    override fun createViewRes(): Int {
        return R.layout.fragment_interest_detail_classic
    }

    override fun onFragmentCreated() {
        returnButton.setOnClickListener { activity?.onBackPressed() }
        moreButton.setOnClickListener{ actionMore() }
        holder = InterestDetailViewHolder(requireView())
        // i indexes data.tag_id. The click opens the label page with that tag's id (0 when
        // missing) and its text, and returns true so the click counts as handled.
        holder.flowLayout.setOnTagClickListener { view: View?, i: Int, flowLayout: FlowLayout? ->
            val bean = data?.tag_id?.get(i)
            ARouter.getInstance().build("/label/LabelDetailActivity")
                    .withInt("aid", bean?.id?: 0).withString("tagName", bean?.tagText).navigation()
            true
        }
        // A single praise helper drives both tvZan and btPraise; changes come back through
        // onCheckChange, which keeps both views and the bean in step.
        praiseInteract = PraiseInteract(this, 4, *arrayOf(holder.tvZan, holder.btPraise))
        // aid is passed by value here, so it must already be injected; a later change to aid is
        // not seen by this helper.
        commentInteract = CommentInteract(aid, 4, this)
        followInteract = FollowInteract(this)

        // tvPl gets the hint, and tvComment2 and tvPingl open comments. This fragment was passed
        // as the OnInterceptor, so onCommentInterceptor is part of the comment flow.
        commentInteract.setCommentHint(holder.tvPl)
        commentInteract.goComment(*arrayOf<View>(holder.tvComment2, holder.tvPingl))
        commentInteract.showComment(context, *arrayOf(holder.tvPl))
        followInteract.addFollowClick(context, holder.tvFollow)
        // For a post with exactly one image, that image's cached size fields, including
        // heightTemp2, are zeroed before the first render.
        data?.imgs_url?.let {
            if (it.size == 1) {
                it[0].run {
                    widthTemp = 0
                    heightTemp = 0
                    heightTemp2 = 0
                }
            }
        }
        // Draws preset data at once so the page is not blank while loading; it does nothing when
        // data is null.
        setData()
        getProvider(InterestDetailApi::class).run {

            // The provider chain sets the refresh view, the id, and callbacks for errors, the
            // post, new comments and hot comments; later refreshes of smartRefreshLayout report
            // back through these callbacks.
            bindRefreshView(holder.smartRefreshLayout)
                .setId(aid)
                .bindErrorView { code: Int, isEmpty:Boolean, msg:String? ->
                    if (code == 404) {
                        this@InterestDetailClassicFragment.getProvider(BlankPageHelper::class).showNotFound(msg)
                    } else {
                        this@InterestDetailClassicFragment.getProvider(BlankPageHelper::class).onReloadListener(this@InterestDetailClassicFragment).showError()
                    }
                }
                .bindView { isEmpty: Boolean, data: InterestBean? ->
                    this@InterestDetailClassicFragment.data = data
                    setData()
                }
                .bindCommentView{ isEmpty, result ->
                    if (!isEmpty) {
                        holder.mCommentAdapter.setDatasAndNotify(result?.items)
                    } else {
                        holder.mCommentAdapter.addDatasAndNotify(result?.items)
                    }
                    // The list sits inside a nested scroll view; 500 ms after new rows arrive, its
                    // layout is requested again and viewFixed is hidden.
                    holder.recyclerViewNew.postDelayed({
                        holder.recyclerViewNew.requestLayout()
                        Views.hideView(holder.viewFixed)
                    }, 500)
                }
                .bindHotCommentView { isEmpty, result ->
                    Views.showView(holder.tvHot, !Empty.isEmpty(result?.items))
                    Views.showView(holder.vLine, !Empty.isEmpty(result?.items))
                    holder.mHotCommentAdapter.setDatasAndNotify(result?.items)
                    holder.recyclerViewHot.postDelayed({
                        holder.recyclerViewHot.requestLayout()
                        Views.hideView(holder.viewFixed)
                    }, 500)
                }
        }

        if (data == null) {
            // With no preset post, the provider is asked through byCache before the refresh
            // starts.
            getProvider(InterestDetailApi::class).byCache()
        }
        if (ping > 0) {
            holder.smartRefreshLayout.quietnessRefresh()
        } else {
            holder.smartRefreshLayout.autoRefresh()
        }

        // Posted 10 ms later so that tvNew has a laid-out top to scroll to; nothing scrolls when
        // ping is 0.
        holder.recyclerViewNew.postDelayed({
            if (ping != 0) {
                holder.nestedScrollView.smoothScrollTo(0, holder.tvNew.top)
                ping++
                holder.nestedScrollView.requestLayout()
            }
        }, 10)
    }

    /**
     * Redraws the whole page from data, and can be called repeatedly. Afterwards, at most one
     * attachment panel is left filled.
     */
    private fun setData() {
        data?.let {
            // Every image's cached width and height are zeroed on each render, not only on the
            // first.
            it.imgs_url?.forEach {
                it.widthTemp = 0
                it.heightTemp = 0
            }
            when {
                // Tags show for every type except 1 and 14; those make the row invisible, which
                // keeps its space. A null tag_id gives an empty adapter, so a type-2 post without
                // tags shows an empty tag row.
                it.type != 1 && it.type != 14 -> {
                    Views.showView(holder.flowLayout)
                    if (it.tag_id != null) {
                        holder.flowLayout.adapter = SelectTagsAdapter.addInterestLable(context, it.tag_id)
                    } else {
                        holder.flowLayout.adapter = SelectTagsAdapter.addInterestLable(context, emptyList())
                    }
                }
                else -> {
                    Views.invisibleView(holder.flowLayout)
                }
            }
            val author: AuthorInfo? = it.author
            // Follow state comes from is_focus == 1; a null author passes a null id.
            followInteract.setData(author?.id, it.is_focus == 1)
            // Without an author, only the verification flag is hidden; the names and header
            // listeners from an earlier render stay as they were.
            if (author != null) {
                holder.tvUsername.text = author.username
                holder.tvUsernameTop.text = author.username
                val listener = OnClickUserHeaderListener(author.id)
                holder.run {
                    tvUsername.setOnClickListener(listener)
                    tvUsernameTop.setOnClickListener(listener)
                    ivHead.setOnClickListener(listener)
                    ivHeadTop.setOnClickListener(listener)
                }
                VerifyImageHelper.setVerify(holder.ivFlag, author.identification)
            } else {
                Views.hideView(holder.ivFlag)
            }
            // Praise is keyed by aid, not by the bean's id.
            praiseInteract.setPraiseData(aid, it.is_like == 1, it.liketimes)
            holder.tvPingl.setNumber(it.commentnum)
            holder.tvComment2.setNumber(it.commentnum)
            GlideUtils.loadUserHeader(context, it.author?.avatar_path, holder.ivHead)
            GlideUtils.loadUserHeader(context, it.author?.avatar_path, holder.ivHeadTop)
            holder.tvTimeLabel.text = timeLabel(data)
            // A null location gives empty text; otherwise a fixed prefix is put before the
            // location.
            holder.tvLocation.text = it.location?.let { "发表于${it}" } ?: ""
            Views.showView(holder.ivLock, it.isPrivate)
            ContentHelper.setContent(holder.tvContent, it.content)
            // With no quote, the link decides between the image grid and the video panel; with a
            // quote, row.type picks the panel.
            when (val row: InterestQuotedBean? = it.quotedrow) {
                null -> {
                    // A null or empty link shows the image grid and hides all stub panels; a
                    // non-empty link shows the video panel and hides recyclerView1.
                    if (TextUtils.isEmpty(it.link)) {
                        interestDetailVideoStubHolder?.hideVideoView()
                        interestShareDefaultStubHolder?.hideView()
                        interestShareArticleHolder?.hideView()
                        interestShareRemarkStubHolder?.hideView()
                        interestShareIdleStubHolder?.hideView()
                        interestShareWhalePicStubHolder?.hideView()
                        if (imageMultiRecyclerManager == null) {
                            imageMultiRecyclerManager = ImageMultiRecyclerManager(holder.recyclerView1)
                        }
                        // The width cap is set again before every setData call on the image
                        // manager.
                        imageMultiRecyclerManager!!.maxRecyclerWidth = AdapterUtils.percent(332f)
                        imageMultiRecyclerManager!!.setData(it.id, it.imgs_url)
                    } else {
                        if (interestDetailVideoStubHolder == null) {
                            interestDetailVideoStubHolder = InterestDetailVideoStubHolder(this@InterestDetailClassicFragment)
                        }
                        interestDetailVideoStubHolder?.setInterestData(it)
                        interestShareDefaultStubHolder?.hideView()
                        Tools.Views.hideView(holder.recyclerView1)
                        interestShareArticleHolder?.hideView()
                        interestShareRemarkStubHolder?.hideView()
                        interestShareIdleStubHolder?.hideView()
                        interestShareWhalePicStubHolder?.hideView()
                    }
                }
                else -> {
                    when (row.type) {
                        SelrenixTypes.ARTICLE, SelrenixTypes.WHALE_NEWS, SelrenixTypes.REPORT -> {
                            if (interestShareArticleHolder == null) {
                                interestShareArticleHolder = InterestShareArticleStubHolder(requireView())
                            }
                            interestDetailVideoStubHolder?.hideVideoView()
                            interestShareDefaultStubHolder?.hideView()
                            interestShareRemarkStubHolder?.hideView()
                            interestShareIdleStubHolder?.hideView()
                            interestShareWhalePicStubHolder?.hideView()
                            interestShareArticleHolder?.setInterestData(row)
                        }
                        SelrenixTypes.REVIEW -> {
                            interestDetailVideoStubHolder?.hideVideoView()
                            interestShareDefaultStubHolder?.hideView()
                            interestShareArticleHolder?.hideView()
                            interestShareIdleStubHolder?.hideView()
                            interestShareWhalePicStubHolder?.hideView()
                            // The stub is chosen only when the holder is first built, and later
                            // renders reuse it. have != 1 picks the want stub. Otherwise 1, 2 or 3
                            // images pick own1, own2 or own3, and null or any other count picks
                            // view_stub_own. For example, a first render with have 1 and two
                            // images fixes own2, even if a later row has three images.
                            if (interestShareRemarkStubHolder == null) {
                                val viewStub = when {
                                    row.extra?.have != 1 -> {
                                        requireView().findViewById<ViewStub>(R.id.view_stub_want)
                                    }
                                    else -> when (row.imgs_url?.size) {
                                        1 -> {
                                            requireView().findViewById<ViewStub>(R.id.view_stub_own1)
                                        }
                                        2 -> {
                                            requireView().findViewById<ViewStub>(R.id.view_stub_own2)
                                        }
                                        3 -> {
                                            requireView().findViewById<ViewStub>(R.id.view_stub_own3)
                                        }
                                        else -> {
                                            requireView().findViewById<ViewStub>(R.id.view_stub_own)
                                        }
                                    }
                                }
                                interestShareRemarkStubHolder = InterestShareRemarkStubHolder(viewStub, requireView())
                            }
                            interestShareRemarkStubHolder?.setInterestData(row)
                        }
                        SelrenixTypes.SALE -> {
                            interestDetailVideoStubHolder?.hideVideoView()
                            interestShareDefaultStubHolder?.hideView()
                            interestShareArticleHolder?.hideView()
                            interestShareRemarkStubHolder?.hideView()
                            interestShareWhalePicStubHolder?.hideView()
                            if (interestShareIdleStubHolder == null) {
                                interestShareIdleStubHolder = InterestShareIdleStubHolder(requireView())
                            }
                            interestShareIdleStubHolder?.setInterestData(row)
                        }
                        SelrenixTypes.WHALE_PIC -> {
                            interestDetailVideoStubHolder?.hideVideoView()
                            interestShareDefaultStubHolder?.hideView()
                            interestShareArticleHolder?.hideView()
                            interestShareRemarkStubHolder?.hideView()
                            interestShareIdleStubHolder?.hideView()
                            if (interestShareWhalePicStubHolder == null) {
                                interestShareWhalePicStubHolder = InterestShareWhalePicStubHolder(requireView())
                            }
                            interestShareWhalePicStubHolder?.setInterestData(row)
                        }
                        else -> {
                            interestDetailVideoStubHolder?.hideVideoView()
                            interestShareArticleHolder?.hideView()
                            interestShareRemarkStubHolder?.hideView()
                            interestShareIdleStubHolder?.hideView()
                            interestShareWhalePicStubHolder?.hideView()
                            if (interestShareDefaultStubHolder == null) {
                                interestShareDefaultStubHolder = InterestShareDefaultStubHolder(requireView())
                            }
                            interestShareDefaultStubHolder?.setInterestData(row)
                        }
                    }
                }
            }
        }
    }

    /**
     * Multiplies created_at by 1000 before formatting as yyyy-MM-dd, with null taken as 0; so
     * 86400 becomes 86400000. When tel_type is non-empty, a fixed joiner and tel_type are
     * appended.
     */
    private fun timeLabel(data: InterestBean?): String {
        if (TextUtils.isEmpty(data?.tel_type)) {
            return Time.formatTimeStatus((data?.created_at?: 0L) * 1000, "yyyy-MM-dd")
        } else {
            return Tools.Strings.join(arrayOf<String?>(
                Time.formatTimeStatus((data?.created_at?: 0L) * 1000, "yyyy-MM-dd"),
                " 来自 ",
                data?.tel_type))
        }
    }

    /**
     * Login, publish and refresh events reload with autoRefresh; a comment event uses
     * quietnessRefresh instead. All of them run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        holder.smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublishInterestEvent(event: PublishInterestEvent) {
        holder.smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        holder.smartRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentEvent(event: RefreshCommentEvent) {
        holder.smartRefreshLayout.quietnessRefresh()
    }

    /**
     * Private posts open PrivateDialog with the favourite state: result 1 collects, 2 goes to
     * showPermission, and anything else deletes. Public posts open the feed share menu with this
     * fragment as the callback.
     */
    private fun actionMore() {
        data?.let { it ->
            val isPrivate = it.isPrivate
            when  {
                isPrivate -> {
                    PrivateDialog.share(it.is_favourite == 1, childFragmentManager) {
                        when (it) {
                            1 -> onCollect()
                            2 -> showPermission()
                            else -> deleteContent()
                        }
                    }
                }
                else -> {
                    getProvider(ShareMenuDialog::class)
                        .setType(SelrenixTypes.FEED)
                        .setCallback(this@InterestDetailClassicFragment)
                        .show(it.author?.id, it.is_favourite == 1)
                }
            }
        }
    }

    private fun showPermission() {}

    private fun changePermission(isPublish: Boolean) {
        if (data != null) {
            getProvider(ChangeStatusApi::class)
                    .setId(aid.toString())
                    .bindView { isEmpty, result ->
                        result.run {
                            if (isSuccess) {
                                onReload()
                            }
                            showToast(message)
                        }
                    }
                    .bindErrorView { _, _, message ->
                        showToast(message)
                    }
                    .isPublish(isPublish).execute()
        }
    }

    /**
     * Returns null while data is null. Otherwise the object reads from the bean captured at this
     * call, and its URL is INTEREST_DETAIL_URL followed by aid.
     */
    override fun getShareParams(): IShareParams? {
        return data?.let {
            object: IFeedShareParams {
                override fun getStatus(): Int {
                    return it.status
                }

                override fun getContentId(): Int {
                    return aid
                }

                override fun shareHeader(): String? {
                    return " ${it.author?.username} 在示例社区的话题 "
                }

                override fun shareTitle(): String? {
                    return it.content
                }

                override fun shareContent(): String? {
                    return it.content
                }

                /**
                 * Uses the first image's path if there is one, then the cover, then the author's
                 * avatar; with no images and a null cover, the avatar path is used.
                 */
                override fun shareImage(): String? {
                    it.imgs_url?.firstOrNull()?.run {
                        return path
                    }
                    return it.cover?: it.author?.avatar_path
                }

                override fun shareUrl(): String? {
                    return Api.INTEREST_DETAIL_URL + "${getContentId()}"
                }

                override fun getSelrenixType(): Int {
                    return SelrenixTypes.FEED
                }
            }
        }
    }

    /**
     * Reports a completed share for aid; the empty callback means the result is ignored.
     */
    override fun onShareComplete() {
        OkRequest.instance(InterestApi::class.java).shareNumber(aid).enqueue(object :
            CallbackImpl() {})
    }

    override fun getShareListener(): InterestDetailClassicFragment {
        return this
    }

    /**
     * Report opens ReportDialog for aid as a feed item, edit goes to showPermission, and delete
     * goes to deleteContent.
     */
    override fun getMoreListener(): IMoreListener? {
        return object : SimpleMoreListener() {
            override fun onReport() {
                ReportDialog(context, aid, true, SelrenixTypes.FEED).show()
            }

            override fun onEdit() {
                showPermission()
            }

            override fun onDelete() {
               deleteContent()
            }
        }
    }

    private fun deleteContent() {
        // This fragment is the delete callback, so delete() below closes the activity.
        CommonPresenter(aid, SelrenixType.FEED).delete(this@InterestDetailClassicFragment)
    }

    override fun delete() {
        activity?.finish()
    }

    /**
     * Sends the current favourite state, and the presenter answers through favorite.
     */
    override fun onCollect() {
        val data: InterestBean = data ?: return
        val presenter = CommonPresenter(aid, SelrenixType.FEED)
        presenter.favourite(data.is_favourite == 1, this)
    }

    override fun favorite(isSuccess: Boolean) {
        data?.let {
            if (isSuccess) {
                // The local flag is flipped only on success, so the next menu shows the new state.
                it.is_favourite = BaseResult.negationBoolean(it.is_favourite)
            }
        }
    }

    /**
     * Called by the blank page's reload and by a successful permission change.
     */
    override fun onReload() {
        holder.smartRefreshLayout.autoRefresh()
    }

    /**
     * Video playback follows the fragment's resume and pause, but only once the video panel
     * exists.
     */
    override fun onResume() {
        super.onResume()
        interestDetailVideoStubHolder?.onResume()
    }

    override fun onPause() {
        super.onPause()
        interestDetailVideoStubHolder?.onPause()
    }

    /**
     * Stores the new like state and count in the bean, so a later setData call keeps them, and
     * updates both praise views.
     */
    override fun onCheckChange(isCheck: Boolean, number: Int) {
        data?.is_like = if (isCheck) 1 else 0
        data?.liketimes = number
        holder.tvZan.setPraiseNumber(number)
        holder.tvZan.setCheck(isCheck)
        holder.btPraise.setPraiseNumber(number)
        holder.btPraise.setCheck(isCheck)
    }

    override fun onFollowChange(isFollow: Boolean) {
        data?.is_focus = if (isFollow) 1 else 0
        // The follow button is hidden while following and shown again when not.
        Views.showView(holder.tvFollow, !isFollow)
    }

    /**
     * For a private post, shows a tip dialog whose action goes to showPermission, and returns
     * true. For a public post or null data, it returns false with no dialog.
     */
    override fun onCommentInterceptor(): Boolean {
        val privatePermission = data?.isPrivate == true
        if (privatePermission) {
            TipDialog.showTip(context, "提示", "私密内容不允许评论", "取消", "修改可见范围") {
                showPermission()
            }
        }
        return privatePermission
    }

}
