/*
 * Shows one comment above a refreshable, pageable list of its replies. initData builds the header
 * holder and binds the reply request to the refresh layout. Each refresh also re-requests the
 * comment and repaints the header, storing it in detailBean. The click handlers and the like logic
 * read detailBean, and the like logic also changes it. Choosing an order from the sort popup
 * changes the request status and refreshes again. Replies reach onResponse, and a
 * RefreshCommentEvent causes a quiet refresh.
 */
package com.selrenix.common.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.GoRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.utils.ToastUtils
import com.app.lib.impl.LinkTouchMovementMethodImpl
import com.selrenix.common.R
import com.selrenix.common.adapter.CommentDetailAdapter
import com.selrenix.common.api.CommentDetailApiModel
import com.selrenix.common.api.CommentDetailInfoModel
import com.selrenix.common.api.CommentHintModel
import com.selrenix.common.api.LikeApiModel
import com.selrenix.common.bean.CommentBean
import com.selrenix.common.bean.ReplyBean
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.holder.CommentHolder
import com.selrenix.commonview.view.LikeButton
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.BaseRecyclerHolder
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.skin.libs.SkinManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentDetailActivity : ToolbarActivity(), InitTitle, IEventBusInit,
        OnResponseView<BaseResult<ReplyBean?>>, OnErrorView {
    private var mRecyclerView: RecyclerView? = null
    private var mTvPl: TextView? = null
    private var mSmartRefreshLayout: BaseSmartRefreshLayout? = null
    private var mCommentAdapter: CommentDetailAdapter? = null
    /**
     * Created in initData. Until then it is null, and every call on it through ?. does nothing.
     */
    private var mDetailHolder: CommentDetailHolder? = null
    /**
     * Stays null until a comment-info response with a non-null payload arrives. The like handler
     * edits its is_like and liketimes in place.
     */
    var detailBean: CommentBean? = null

    /**
     * Comment id sent to the reply-list, info and like requests and to the dialog's setCommentId,
     * so it needs its value before initEvent and initData run.
     */
    @JvmField
    var aid = 0

    /**
     * Passed to the hint, adapter, list, info and like requests and to the comment dialog.
     */
    @JvmField
    var type = 0
    override fun contentLayoutRes(): Int {
        return R.layout.activity_comment
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvPl = findViewById(R.id.tv_pl)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout?.setEnableRefresh(true)
        // Load more is on so the list can page, which reaches onResponse with isMore true.
        mSmartRefreshLayout?.setEnableLoadMore(true)
        // Starts in automatic order, which matches the status 0 that initData sends first.
        isAutoSort = true
    }

    override fun initEvent() {
        setOnClick(mTvPl)
        // The input bar's placeholder comes from CommentHintModel for this type; the success flag
        // is ignored and whatever hint arrives is shown.
        getProvider(CommentHintModel::class).setType(type)
                .bindView { success: Boolean, hit: String? -> mTvPl?.setText(hit) }
                .byCache()
                .execute()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_pl) {
            // The dialog opens only when LoginUtils accepts both the login check and the
            // bound-phone check.
            if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
                // Falls back to the video id when the comment has no article id
                val id = if (detailBean != null) detailBean!!.aid else 0
                // Example: detailBean with aid 0 and vid 42 targets 42; with no comment loaded the
                // target is 0. The comment id is always this screen's aid, so the reply attaches
                // to the shown comment.
                CommentDialog(context!!, if (id != 0) id else if (detailBean != null) detailBean!!.vid else 0, type)
                        .setCommentId(aid)
                        .setCommentType("comment").show()
            }
        } else if (v.id == R.id.iv1) {
            // Avatar and name both open the author's profile, but only after the header comment
            // has loaded with an author.
            if (detailBean != null && detailBean!!.author != null) {
                GoRouter.lookUser(detailBean!!.author.id)
            }
        } else if (v.id == R.id.tv_name) {
            if (detailBean != null && detailBean!!.author != null) {
                GoRouter.lookUser(detailBean!!.author.id)
            }
        } else if (v.id == R.id.rl_content) {
        } else if (v.id == R.id.iv_image) {
            // Opens the comment's image path in DGOpenImageActivity, using the tapped view as the
            // source image.
            if (detailBean != null) {
                OpenImage.with(this)
                        .setOpenImageActivityCls(DGOpenImageActivity::class.java)
                        .setImageUrl(detailBean!!.path, MediaType.IMAGE)
                        .setClickImageView(v as ImageView)
                        .show()
            }
        } else if (v.id == R.id.tv_auto) {
            disposeSort(true)
        } else if (v.id == R.id.tv_time) {
            disposeSort(false)
        } else if (v.id == R.id.tv_sort) {
            // The popup is built on the first tap and reused afterwards. Its two options route
            // back into onClick through this listener and end in disposeSort.
            if (mPopupWindow == null) {
                val inflater = LayoutInflater.from(this)
                val view = inflater.inflate(R.layout.popup_window_comment_sort, null)
                mViewHolder = ViewHolder(view)
                mPopupWindow = CommonPopupWindow.builder(this)
                        .setView(view)
                        .setOutsideTouchable(true)
                        .create()
                mViewHolder?.mAuto?.setOnClickListener(this)
                mViewHolder?.mTime?.setOnClickListener(this)
            }
            // The active order is drawn in the darker color and the other option in the lighter
            // one.
            if (isAutoSort) {
                mViewHolder?.mAuto?.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
                mViewHolder?.mTime?.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
            } else {
                mViewHolder?.mAuto?.setTextColor(SkinManager.getInstance().getColor(R.color.colorCFD8E2))
                mViewHolder?.mTime?.setTextColor(SkinManager.getInstance().getColor(R.color.color2D3F56))
            }
            // Anchored below the header's sort label.
            mPopupWindow?.showAsDropDown(mDetailHolder?.mTvSort)
        }
    }

    /**
     * Always dismisses the popup. Choosing the order that is already active returns without a new
     * request.
     */
    private fun disposeSort(autoSort: Boolean) {
        var autoSort = autoSort
        mPopupWindow?.dismiss()
        if (isAutoSort == autoSort) {
            return
        }
        isAutoSort = autoSort
        // After this line autoSort is the opposite of the new order. Example: picking time while
        // in automatic order sets isAutoSort to false and autoSort to true, so status 1 is sent.
        autoSort = !isAutoSort
        mDetailHolder?.mTvSort?.text = if (isAutoSort) "智能排序" else "时间排序"
        // Status 1 sorts by time, 0 uses the automatic order
        getProvider(CommentDetailApiModel::class)
                .setStatus(if (autoSort) 1 else 0)
        // The refresh reloads the list under the new status.
        mSmartRefreshLayout?.autoRefresh()
    }

    /**
     * True for automatic order, false for time order. The first list request and the popup colors
     * are both built from it.
     */
    private var isAutoSort = true
    private var mPopupWindow: CommonPopupWindow? = null
    private var mViewHolder: ViewHolder? = null
    override fun initData() {
        mCommentAdapter = CommentDetailAdapter(type)
        // 20dp of spacing for the list decoration.
        val padding = dp2px(20f)
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(0, padding, padding, 0)
                .animation()
                .adapter(mCommentAdapter)
                .init()
        // Inflated with the recycler as parent only for layout params and not attached. It becomes
        // the adapter header further down.
        val view = LayoutInflater.from(this)
                .inflate(R.layout.holder_comment_detail_header, mRecyclerView, false)
        mDetailHolder = CommentDetailHolder(view)
        mDetailHolder?.mTvName?.setOnClickListener(this)
        mDetailHolder?.mIv1?.setOnClickListener(this)
        mDetailHolder?.mIvImage?.setOnClickListener(this)
        mDetailHolder?.mTvSort?.setOnClickListener(this)
        // Sends a like only when the loaded comment has is_like 0. With no comment loaded, or
        // is_like nonzero, it sends an unlike.
        mDetailHolder?.mBtPraise?.setOnClickListener { view ->
            getProvider(LikeApiModel::class)
                    .setType(type)
                    .setComment_id(aid)
                    .setLike(detailBean != null && detailBean!!.is_like == 0)
                    .bindErrorView(OnErrorView { code: Int, isLoadMore: Boolean, message: String? -> showToast(message) })
                    .bindView { success: Boolean, result: BaseResult<*> ->
                        if (result.isSuccess) {
                            // Message for a new like: the button is checked, is_like becomes 1 and
                            // the count goes up by one (5 becomes 6). With no comment loaded, the
                            // button shows 1.
                            if (result.message == "点赞成功") {
                                mDetailHolder?.mBtPraise?.setCheck(true)
                                detailBean?.is_like = 1
                                if (detailBean != null) {
                                    detailBean?.liketimes = (detailBean?.liketimes ?: 0) + 1
                                }
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 1)
                                mDetailHolder?.mBtPraise?.postInvalidate()
                            } else if (result.message == "取消点赞成功") {
                                mDetailHolder?.mBtPraise?.setCheck(false)
                                detailBean?.is_like = 0
                                if (detailBean != null) {
                                    detailBean?.liketimes = (detailBean?.liketimes ?: 1) - 1
                                }
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 0)
                                mDetailHolder?.mBtPraise?.postInvalidate()
                            } else {
                                // Any other success message flips is_like through negationBoolean
                                // and leaves the count unchanged.
                                if (detailBean != null) {
                                    detailBean?.is_like = BaseResult.negationBoolean(detailBean?.is_like ?: 0)
                                    detailBean?.liketimes = (detailBean?.liketimes ?: 1)
                                }
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 0)
                                mDetailHolder?.mBtPraise?.postInvalidate()
                            }
                        } else {
                            // On failure, the button state follows the server's message. The
                            // not-liked message unchecks it, the already-liked message checks it,
                            // and anything else unchecks it. The count is kept and the message is
                            // toasted.
                            if (result.message == "未点赞过") {
                                mDetailHolder?.mBtPraise?.setCheck(false)
                                detailBean?.is_like = 0
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 0)
                                ToastUtils.showShort(result.message)
                            } else if (result.message == "已经点赞") {
                                mDetailHolder?.mBtPraise?.setCheck(true)
                                detailBean?.is_like = 1
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 0)
                                ToastUtils.showShort(result.message)
                            } else {
                                mDetailHolder?.mBtPraise?.setCheck(false)
                                detailBean?.is_like = 0
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean?.liketimes ?: 0)
                                ToastUtils.showShort(result.message)
                            }
                            mDetailHolder?.mBtPraise?.postInvalidate()
                        }
                    }.execute()
        }
        // Added as a header, so it scrolls with the replies and stays above them.
        mCommentAdapter?.addHeader(mDetailHolder?.itemView)
        // Replies go to onResponse and errors to onError. The status follows isAutoSort, 1 for
        // time order and 0 for automatic.
        getProvider(CommentDetailApiModel::class)
                .setStatus(if (!isAutoSort) 1 else 0)
                .setId(aid)
                .setType(type)
                .bindRefreshView(mSmartRefreshLayout)
                .bindView(this)
                .bindErrorView(this)
                .bindRefreshListener { _: RefreshLayout ->
                    // Reload the header comment whenever the reply list refreshes
                    getProvider(CommentDetailInfoModel::class)
                            .setId(aid)
                            .setType(type)
                            .bindView { success: Boolean, result: BaseResult<CommentBean?>? ->
                                if (result == null || result.result == null) {
                                    // A null result or payload leaves the header showing whatever
                                    // it held before.
                                    return@bindView
                                }
                                detailBean = result.result
                                val name = detailBean?.author?.username
                                // An is_author value of 1 marks the name as the author's.
                                mDetailHolder?.mTvName?.text = CommentHolder.buildAuthorName(name, detailBean!!.is_author == 1)
                                mDetailHolder?.mTvContent?.text = CommentHolder.buildComment(detailBean!!.content)
                                // Set so that links inside the built content text react to taps.
                                mDetailHolder?.mTvContent?.movementMethod = LinkTouchMovementMethodImpl()
                                mDetailHolder?.mTvTime?.text = CommentHolder.buildLocation(detailBean!!.relativeTime, detailBean!!.location)
                                GlideUtils.loadUserHeader(context, detailBean?.author?.avatar_path, mDetailHolder?.mIv1)
                                // The image view is hidden when path is null or empty, and loaded
                                // otherwise.
                                if (TextUtils.isEmpty(detailBean?.path)) {
                                    mDetailHolder?.mIvImage?.visibility = View.GONE
                                } else {
                                    mDetailHolder?.mIvImage?.visibility = View.VISIBLE
                                    GlideUtils.loadWithDefault(detailBean?.path, mDetailHolder?.mIvImage)
                                }
                                mDetailHolder?.mBtPraise?.setPraiseNumber(detailBean!!.liketimes)
                                mDetailHolder?.mBtPraise?.postInvalidate()
                                // Checked only when a user is logged in and the comment reports
                                // isPraise.
                                mDetailHolder?.mBtPraise?.setCheck(LoginUtils.isHasLogin() && detailBean!!.isPraise)
                            }
                            .bindErrorView(OnErrorView { code: Int, isLoadMore: Boolean, message: String? -> showToast(message) })
                            .execute()
                }
                .autoRefresh()
        mSmartRefreshLayout?.autoRefresh();
    }

    /**
     * Runs on the main thread and refreshes without the visible pull animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        mSmartRefreshLayout?.quietnessRefresh()
    }

    /**
     * Load-more pages are appended. Any other response replaces the list, as on the first load or
     * a refresh.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<ReplyBean?>?) {
        if (isMore) {
            mCommentAdapter?.addDatasAndNotify(data?.items)
        } else {
            mCommentAdapter?.setDatasAndNotify(data?.items)
        }
    }

    /**
     * Errors from the reply list are shown only as a toast.
     */
    override fun onError(responseCode: Int, isLoadMore: Boolean, errorMessage: String?) {
        showToast(errorMessage)
    }

    override fun initTitle(): String {
        return "评论详情"
    }

    /**
     * Views of the header comment. initView is empty because every lookup happens in the field
     * initializers.
     */
    class CommentDetailHolder(rootView: View) : BaseRecyclerHolder<Any?>(rootView) {
        var mIv1: ImageView = rootView.findViewById(R.id.iv1)
        var mTvName: TextView = rootView.findViewById(R.id.tv_name)
        var mTvTime: TextView = rootView.findViewById(R.id.tv_time)
        var mBtPraise: LikeButton = rootView.findViewById(R.id.bt_praise)
        var mTvContent: TextView = rootView.findViewById(R.id.tv_content)
        var mTvSort: TextView = rootView.findViewById(R.id.tv_sort)
        var mIvImage: ImageView = rootView.findViewById(R.id.iv_image)
        override fun initView(rootView: View) {}
    }

    /**
     * Views of the sort popup. Both options are looked up at construction, and their clicks reach
     * onClick.
     */
    class ViewHolder(val rootView: View) {
        var mAuto: TextView = rootView.findViewById(R.id.tv_auto)
        var mTime: TextView = rootView.findViewById(R.id.tv_time)
    }
}
