/*
 * Binds one InterestBean feed item into a card row: topic tags, author name, avatar and badge,
 * like and comment counts, a time or source label, a share button and a "more" menu. initView
 * looks each view up once, and onBindData runs on every bind and attaches all listeners again, so
 * a recycled row must clear whatever the earlier item set, such as tags and the comment click.
 * positionType is fixed per holder and changes behaviour: 4 gives a delete and privacy popup, and
 * 1 changes the label and turns the follow action into blocking the author. Network callbacks
 * change the bean in place (likes, favourite, follow, status), so a later bind shows the new
 * state. Deleting an item calls removeAndNotifySelf.
 */
package com.selrenix.interest.holder

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.bean.BaseResult
import com.app.base.dialog.CommonDialog
import com.app.base.impl.OnClickUserHeaderListener
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.FontRouter
import com.app.base.utils.DismissUtils
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.base.view.TipDialog
import com.app.base.Api
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.common.api.AddFollowedModel
import com.selrenix.common.api.CommonApi
import com.selrenix.common.api.CommonPresenter
import com.selrenix.common.helper.VerifyImageHelper
import com.selrenix.common.report.ReportDialog
import com.selrenix.common.share.IFeedShareParams
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.adapter.SelectTagsAdapter
import com.selrenix.commonview.view.LikeButton
import com.selrenix.commonview.view.NumberView
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.ChangeStatusApi
import com.selrenix.interest.api.NotFollowApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.view.PrivateDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.selrenix.network.request.OkRequest
import com.selrenix.network.web.H5URLRoute
import com.evil.recycler.holder.RecyclerViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * positionType is set at construction and read on each bind and in menu callbacks; subclasses can
 * override onMoreClicks, onChangePrivateStatus and timeLabel.
 */
open class BaseInterestHolder(itemView: View, var positionType: Int) : RecyclerViewHolder<InterestBean>(itemView) {
    /**
     * Every view field stays null until initView fills it, and all later use goes through safe
     * calls, so a null view just skips that step instead of throwing.
     */
    var flowLayout
            : TagFlowLayout? = null
    var ivHead: ImageView? = null
    var ivFlag: ImageView? = null
    var tvShare: TextView? = null
    var tvZan: LikeButton? = null
    var tvPl: NumberView? = null
    var tvUsername: TextView? = null
    var ivMore: ImageView? = null
    var tvTimeLabel: TextView? = null
    var tvShareName: TextView? = null
    var tvShareTime: TextView? = null
    var tvShareContent: TextView? = null

    /**
     * Called once per holder, before any onBindData, so the bold font on the username is applied
     * only once.
     */
    override fun initView(rootView: View) {
        tvPl = findViewById(R.id.tv_pingl)
        flowLayout = findViewById(R.id.flow_layout)
        ivHead = findViewById(R.id.iv_head)
        ivFlag = findViewById(R.id.iv_flag)
        tvShare = findViewById(R.id.tv_share)
        tvZan = findViewById(R.id.tv_zan)
        tvUsername = findViewById(R.id.tv_username)
        ivMore = findViewById(R.id.iv_more)
        tvTimeLabel = findViewById(R.id.tv_time_label)
        tvShareName = findViewById(R.id.tv_share_name)
        tvShareTime = findViewById(R.id.tv_share_time)
        tvShareContent = findViewById(R.id.tv_share_content)
        FontRouter.boldFont(tvUsername)
    }

    override fun onBindData(bean: InterestBean) {
        // A non-empty tag list gets clickable tags; a null or empty list gets an empty adapter
        // so a recycled row does not keep the previous item's tags.
        bean.tag_id?.run {
            if (!Tools.Empty.isEmpty(this)) {
                flowLayout?.adapter = SelectTagsAdapter.addInterestLable(context, this)
                // The click handler captures the same tag list the adapter was built from, so
                // position indexes straight into it to get the label id and text.
                flowLayout?.setOnTagClickListener { view: View?, position: Int, parent: FlowLayout? ->
                    val item = this[position]
                    ARouter.getInstance().build("/label/LabelDetailActivity")
                            .withInt("aid", item.id)
                            .withString("tagName", item.tagText)
                            .navigation()
                    // Returning true marks the tag click as consumed.
                    true
                }
            } else {
                flowLayout?.adapter = SelectTagsAdapter.addInterestLable(context, listOf())
            }
        } ?: run {
            flowLayout?.adapter = SelectTagsAdapter.addInterestLable(context, listOf())
        }
        val author = bean.author
        // The badge is set from the author's identification, and a missing author hides it, so a
        // recycled row never shows the last author's badge.
        if (author != null) {
            VerifyImageHelper.setVerify(ivFlag, author.identification)
        } else {
            Tools.Views.hideView(ivFlag)
        }
        // The "admin" account shows a fixed display name and gets a null listener. Setting null on
        // both name and avatar also removes the click left by an earlier item, so the admin header
        // does nothing when tapped.
        val clickHeader = if ("admin" == bean.author?.username) {
            tvUsername?.text = "数字尾巴"
            null
        } else {
            tvUsername?.text = bean.author?.username
            OnClickUserHeaderListener(bean.author?.id)
        }
        tvUsername?.setOnClickListener(clickHeader)
        ivHead?.setOnClickListener(clickHeader)
        tvZan?.setPraiseNumber(bean.liketimes)
        // Only is_like == 1 shows the button as liked; 0 or any other value shows it unliked.
        tvZan?.isCheck = bean.is_like == 1
        tvPl?.setNumber(bean.commentnum)
        ivHead?.let { GlideUtils.loadUserHeader(context, bean.author?.avatar_path, it) }
        // timeLabel is open, so a subclass can replace the label text without changing the rest of
        // the bind.
        tvTimeLabel?.text = timeLabel(bean)

        // Only type 4 items route a comment-count click to the interest detail screen; other types
        // clear an earlier subscription, so the click falls through to the row as on a new view.
        if (bean.type == 4) {
            RxView.debounceClick(tvPl).subscribe { goInterestDetail(bean) }
        } else {
            tvPl?.setOnClickListener(null)
            tvPl?.isClickable = false
        }

        // When the adapter is an InterestAdapter with isNoMore set, the icon is made invisible,
        // which keeps its layout space, and it gets no new listener.
        if (adapter is InterestAdapter && (adapter as InterestAdapter).isNoMore) {
            Tools.Views.invisibleView(ivMore)
        } else {
            Tools.Views.showView(ivMore)
            // For positionType 4 the popup is shown as a drop-down anchored to the icon, offset
            // 80dp to the left and 10dp up.
            if (positionType == 4) {
                ivMore?.setOnClickListener { v ->
                    CommonPopupWindow.builder(context)
                            .setView(R.layout.dialog_interest_delect)
                            .setViewInflateListener { window, view ->
                                val tvDeleted = view.findViewById<TextView>(R.id.tv_delete)
                                val tvPrivate = view.findViewById<TextView>(R.id.tv_private)
                                tvDeleted.setOnClickListener {
                                    window.dismiss()
                                    // The popup is dismissed before the login check, so if
                                    // ifGoLogin returns false the menu is already closed and the
                                    // action stops there.
                                    if (!LoginUtils.ifGoLogin()) {
                                        return@setOnClickListener
                                    }
                                    showDeleteAlert(bean)
                                }
                                tvPrivate.setOnClickListener {
                                    window.dismiss()
                                    if (!LoginUtils.ifGoLogin()) {
                                        return@setOnClickListener
                                    }
                                    // Casting context to FragmentActivity requires the row to be
                                    // inflated in a FragmentActivity; the dialog result is handed
                                    // to changePermission.
                                    PrivateDialog.showPermission((context as FragmentActivity).supportFragmentManager) {
                                        changePermission(it, bean)
                                    }
                                }
                            }
                            .create()
                            ?.showAsDropDown(v, -AdapterUtils.dp2px(context, 80F), -AdapterUtils.dp2px(context, 10F))
                }
            } else {
                // Other position types go through the open onMoreClicks, which by default builds
                // the bottom-sheet menu in moreClick.
                onMoreClicks(bean)
            }
        }

        tvShare?.setOnClickListener { showShare(bean) }
        tvZan?.let { zan ->
            zan.setOnClickListener { view ->
                val classType = bean.type
                // like receives the current checked state, and its callback gives the new state
                // and an init flag. Example: liketimes 10 and not liked, tap, callback (true,
                // false) gives 11 and checked. When init is true the count is kept and only the
                // checked state changes. The bean is updated too, so a rebind shows the same
                // numbers.
                CommonPresenter(bean.id, classType)
                        .like(zan.isCheck) { isLike, init ->
                            val setLikeTotal = H5URLRoute.SetLikeTotal()
                            setLikeTotal.is_like = if (isLike) 1 else 0
                            var liketimes = bean.liketimes
                            if (!init) {
                                if (isLike) {
                                    liketimes += 1
                                } else {
                                    liketimes -= 1
                                }
                            }
                            setLikeTotal.liketimes = liketimes
                            bean.is_like = setLikeTotal.is_like
                            tvZan?.setPraiseNumber(setLikeTotal.liketimes)
                            tvZan?.isCheck = isLike
                            bean.liketimes = setLikeTotal.liketimes
                        }
            }
        }
    }

    private fun showDeleteAlert(bean: InterestBean) {
        // The request is sent only after the user confirms with the delete button; it is enqueued,
        // so the callbacks run later, possibly after the row has been rebound.
        TipDialog.showTip1(context, "提示", "确定要删除动态吗？", "取消", "删除") {
            OkRequest.instance(CommonApi::class.java).deleteFeeds(bean.id)
                    .enqueue(object : Callback<BaseResult<Any>> {
                        override fun onResponse(call: Call<BaseResult<Any>>, response: Response<BaseResult<Any>>) {
                            val body = response.body()
                            // The server message is shown whether or not the delete worked; a null
                            // body passes a null message to the toast.
                            ToastUtils.showShort(body?.message)
                            // Removal depends only on the HTTP status being successful; the body's
                            // own result is shown only as text.
                            if (response.isSuccessful) {
                                removeAndNotifySelf()
                            }
                        }

                        override fun onFailure(call: Call<BaseResult<Any>>, t: Throwable) {
                            ToastUtils.showShort("删除失败")
                        }

                    })
        }
    }

    private fun goInterestDetail(bean: InterestBean) {
        // Opens the detail screen with the id, the whole bean as an object extra and ping set to
        // 1.
        ARouter.getInstance().build("/interest/InterestDetailActivity").withInt("aid", bean.id)
                .withObject("data", bean)
                .withInt("ping", 1).navigation()
    }

    private fun showShare(bean: InterestBean) {
        // Private items skip the public share sheet. In PrivateDialog.share, choice 1 toggles
        // favourite, 2 opens the permission picker, and any other value deletes the feed and
        // removes the row.
        if (bean.isPrivate) {
            (context as FragmentActivity).supportFragmentManager.run {
                PrivateDialog.share(bean.is_favourite == 1, this) {
                    when (it) {
                        1 -> collect(bean)
                        2 -> {
                            PrivateDialog.showPermission(this) {
                                changePermission(it, bean)
                            }
                        }
                        else -> CommonPresenter(bean.id, SelrenixType.FEED)
                                .delete {
                                    removeAndNotifySelf()
                                }
                    }
                }
            }
        } else {
            // Public items open ShareMenuDialog, whose callback builds share data from the bean
            // each time it is asked for.
            ShareMenuDialog(context, object : ShareCallback {
                override fun getShareParams(): IShareParams {
                    return object : IFeedShareParams {
                        override fun getStatus(): Int {
                            return bean.status
                        }

                        override fun getContentId(): Int {
                            return bean.id
                        }

                        override fun getSelrenixType(): Int {
                            return bean.type
                        }

                        override fun shareHeader(): String {
                            // The header puts together the author name and the display name of the
                            // item's type; a null author gives the text "null".
                            return " ${bean.author?.username} 在数字尾巴的${SelrenixType.getTypeName(bean.type)} "
                        }

                        override fun shareTitle(): String? {
                            // An empty or null title falls back to the content.
                            return if (TextUtils.isEmpty(bean.title)) bean.content else bean.title
                        }

                        override fun shareContent(): String? {
                            return bean.content
                        }

                        override fun shareImage(): String? {
                            // Image choice order: first image path, then cover, then author
                            // avatar. For example, with no images and a null cover the avatar path
                            // is used, or null if there is no author.
                            val images = bean.imgs_url
                            if (images != null && images.isNotEmpty()) {
                                return images[0].path
                            }
                            return bean.cover ?: bean.author?.avatar_path
                        }

                        override fun shareUrl(): String {
                            // The link is a base URL chosen by type plus the id. For example, a
                            // FEED with id 42 gives INTEREST_DETAIL_URL + "42". Any type not
                            // listed also uses the interest detail URL.
                            val root = when (bean.type) {
                                SelrenixTypes.WHALE_PIC -> Api.WHALE_PIC_DETAIL_URL
                                SelrenixTypes.ARTICLE -> Api.ARTICLE_URL
                                SelrenixTypes.REPORT -> Api.EXPERIENCE_REPORT_URL
                                SelrenixTypes.PRODUCT -> Api.EXPERIENCE_PRODUCT_URL
                                SelrenixTypes.REVIEW -> Api.REMARK_DETAIL_URL
                                SelrenixTypes.FEED -> Api.INTEREST_DETAIL_URL
                                SelrenixTypes.SALE -> Api.IDLE_URL
                                SelrenixTypes.REMARK_PRODUCT -> Api.PRODUCT_DETAIL_URL
                                SelrenixTypes.WHALE_READ -> Api.WHALE_READ_URL
                                SelrenixTypes.WHALE_DIARY -> Api.WHALE_DAILY_URL
                                SelrenixTypes.WHALE_NEWS -> Api.WHALE_ARTICLE_URL
                                SelrenixTypes.VIDEO -> Api.VIDEO_DETAIL_URL
                                else -> Api.INTEREST_DETAIL_URL
                            }
                            return root + bean.id
                        }
                    }
                }

                override fun getMoreListener(): SimpleMoreListener {
                    // Only onReport is overridden; other "more" actions keep SimpleMoreListener's
                    // defaults.
                    return object : SimpleMoreListener() {
                        override fun onReport() {
                            ReportDialog(this@BaseInterestHolder.context, bean.id, true, bean.type).show()
                        }
                    }
                }

                override fun getShareListener(): IShareListener {
                    return IShareListener {
                        // Sends the current favourite state, and flips is_favourite only when the
                        // callback reports true, so a failed request leaves the flag as it was.
                        CommonPresenter(bean.id, bean.type)
                                .favourite(bean.is_favourite == 1) { isFavourite ->
                                    if (isFavourite) {
                                        bean.is_favourite = BaseResult.negationBoolean(bean.is_favourite)
                                    }
                                }
                    }
                }

            }, bean.type).showFeed(bean.author?.id, bean.is_favourite == 1)
        }
    }

    /**
     * 改变权限
     * @param isPublish 是否公开
     * @param bean Interest
     */
    fun changePermission(isPublish: Boolean, bean: InterestBean) {
        // 私密状态与目标公开状态一致时才需要修改
        if (bean.isPrivate == isPublish) {
            // The id and both result handlers are bound before isPublish and execute, and no
            // request is sent at all when the states already match.
            ChangeStatusApi()
                    .setId(bean.id.toString())
                    .bindView { isSuccess, data ->
                        ToastUtils.showShort(data.message)
                        if (data.isSuccess()) {
                            // 2: 公开, 5: 私密
                            bean.status = if (isPublish) 2 else 5
                            // Hook for subclasses, run only after the request succeeded and status
                            // was updated.
                            onChangePrivateStatus(isPublish)
                        }
                    }
                    .bindErrorView { _, _, msg ->
                        ToastUtils.showShort(msg)
                    }
                    .isPublish(isPublish)
                    .execute()
        }
    }

    /**
     * The base class does nothing here; a subclass can override it to refresh its own UI after
     * visibility changes.
     */
    open fun onChangePrivateStatus(isPublish: Boolean) {}

    open fun onMoreClicks(bean: InterestBean) {
        moreClick(bean)
    }

    /**
     * Each tap builds a new bottom dialog, so its three items show the bean's state at tap time
     * rather than at bind time.
     */
    private fun moreClick(bean: InterestBean) {
        ivMore?.setOnClickListener { v ->
            CommonDialog.builder(context)
                    .setContentView(R.layout.dialog_interest_has_flowing)
                    .clickDismiss(R.id.tv_cancel_dialog)
                    .findView<TextView>(R.id.tv_cancel) { view, dialog ->
                        if (bean.is_self == 1 || LoginUtils.isMe(bean.author?.id)) {
                            // The follow or block item is hidden for the viewer's own post,
                            // whether is_self is 1 or the author id matches the logged-in user.
                            Tools.Views.hideView(view)
                        } else {
                            Tools.Views.showView(view)
                            // The !! assumes the builder always passes a dialog to this callback;
                            // if it were null this would throw.
                            setDialogCancel(view, bean, dialog!!)
                        }
                    }
                    .findView<TextView>(R.id.tv_collect){ view, dialog ->
                        view.text = if (bean.is_favourite == 1) "取消收藏" else "加入收藏"
                        // Toggles favourite, then closes the sheet; the label updates only the
                        // next time the dialog is built.
                        view.setOnClickListener {
                            collect(bean)
                            DismissUtils.dismiss(dialog)
                        }
                    }
                    .findView<TextView>(R.id.tv_report) { view, dialog ->
                        if (LoginUtils.isMe(bean.author?.id)) {
                            // Users cannot report their own posts, so the report item is hidden
                            // for them.
                            Tools.Views.hideView(view)
                        } else {
                            Tools.Views.showView(view)
                            view.setOnClickListener {
                                DismissUtils.dismiss(dialog)
                                if (!LoginUtils.ifGoLogin()) {
                                    return@setOnClickListener
                                }
                                ReportDialog(context, bean.id, true, bean.type).show()
                            }
                        }
                    }
                    .gravity(Gravity.BOTTOM)
                    .matchWidth()
                    .create()?.show()
        }
    }

    private fun collect(bean: InterestBean) {
        // Every favourite path runs through this login gate; if ifGoLogin returns false no request
        // is sent.
        if (!LoginUtils.ifGoLogin()) {
            return
        }
        CommonPresenter(bean.id, bean.type).favourite(bean.is_favourite == 1) {
            if (it) {
                // negationBoolean is used to flip the stored 0/1 flag, and only when the request
                // reports success.
                bean.is_favourite = BaseResult.negationBoolean(bean.is_favourite)
            }
        }
    }

    fun setDialogCancel(tvCancel: TextView?, bean: InterestBean, dialog: Dialog) {
        // On positionType 1 the item blocks the author through notFollow with isUser true. On
        // other types it toggles following, labelled by is_focus, where 0 means not yet following.
        if (positionType == 1) {
            tvCancel?.text = "屏蔽作者"
            tvCancel?.setOnClickListener { v ->
                this.notFollow(bean.author?.id, true)
                DismissUtils.dismiss(dialog)
            }
        } else {
            tvCancel?.text = if (bean.is_focus == 0) "关注" else "取消关注"
            tvCancel?.setOnClickListener { v ->
                this.addFollow(bean)
                DismissUtils.dismiss(dialog)
            }
        }
    }

    private fun notFollow(userId: String?, isUser: Boolean) {
        // A login is required first. The only feedback is a toast of the server message, and the
        // bean is not changed.
        if (!LoginUtils.ifGoLogin()) {
            return
        }
        NotFollowApi().setId(userId)
                .isUser(isUser)
                .bindView { isSuccess, data -> ToastUtils.showShort(data.message) }
                .bindErrorViewImpl(context)
                .execute()
    }

    private fun addFollow(bean: InterestBean) {
        if (!LoginUtils.ifGoLogin()) {
            return
        }
        // setFocus(true) asks to follow when is_focus is 0. On success the flag is flipped so the
        // next dialog shows the opposite label, and showError is called on every result, success
        // or not.
        AddFollowedModel().bindErrorViewImpl(context)
                .setUid(bean.author?.id).setFocus(bean.is_focus == 0)
                .bindView { isSuccess, result ->
                    if (result.isSuccess) {
                        bean.is_focus = BaseResult.negationBoolean(bean.is_focus)
                    }
                    result.showError()
                }.execute()
    }

    open fun timeLabel(bean: InterestBean): String {
        // Four cases come from whether tel_type is empty and whether positionType is 1. created_at
        // is multiplied by 1000, so it is read as seconds. For example, tel_type "X" on
        // positionType 2 gives the formatted date, then " 来自 ", then "X".
        return if (TextUtils.isEmpty(bean.tel_type)) {
            if (positionType == 1) {
                // With no device type on positionType 1, the label depends only on login state and
                // shows no date.
                if (LoginUtils.isHasLogin()) "来自你关注的内容" else "来自热门内容"
            } else {
                Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd")
            }
        } else {
            if (positionType == 1) {
                "来自 ${bean.tel_type}"
            } else {
                Tools.Strings.join(Tools.Time.formatTimeStatus(bean.created_at * 1000, "yyyy-MM-dd"), " 来自 ", bean.tel_type)
            }
        }
    }
}
