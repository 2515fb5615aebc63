/*
 * Shows a live item's detail page in a web view and turns the page's tap events into native
 * comment dialogs. The aid, roomId, comid and pageId fields are filled from the launching intent
 * by the companion injector. initData sends the page its app data, then an optional comment
 * anchor, then a socket-open call, and finally registers the tap listener. pageId picks the dialog
 * style: 1 gives plain comment dialogs, and any other value gives chat-mode reply dialogs.
 */
package com.selrenix.live.activity

import com.app.base.intface.IEventBusInit
import com.app.base.intface.InitTitle
import com.app.base.utils.LoginUtils
import com.app.lib.gson.GsonUtils
import com.selrenix.common.activity.BaseDetailsActivity
import com.selrenix.common.comment.CommentDialog
import com.selrenix.common.share.IShareParams
import com.selrenix.live.view.LiveClickDialog
import com.selrenix.network.SelrenixType
import com.selrenix.network.web.H5URLRoute
import com.selrenix.whalewen.R

/**
 * @describe 直播评论详情
 */
class LiveCommentDetailActivity : BaseDetailsActivity(), InitTitle, IEventBusInit {

    /**
     * Live item id, sent to the page as id and used as the target id when moreComment opens a
     * dialog. It stays 0 if the intent has no "aid" extra.
     */
    @JvmField
    var aid: Int = 0
    @JvmField
    var roomId: Int = 0
    /**
     * A comment id to jump to. Only values above 0 make initData send an anchorPoint call.
     */
    @JvmField
    var comid: Int = 0
    /**
     * Defaults to 1 when no extra is given. For example, pageId 2 makes every CommentDialog here
     * chat-mode with type "reply", and it also sets chat on LiveClickDialog.
     */
    @JvmField
    var pageId: Int = 1

    override fun contentLayoutRes(): Int {
        return R.layout.activity_live_com_detail
    }

    override fun moreComment() {
        // The && short-circuits, so the bound-phone check runs only for a logged-in user, and the
        // dialog opens only if both checks pass.
        if (LoginUtils.checkIsLogin(this) && LoginUtils.checkBindPhone(context)) {
            if (pageId == 1) {
                CommentDialog(context, aid, 5).show()
            } else {
                CommentDialog(context, aid, 5)
                        .setChat(true)
                        .setCommentType("reply")
                        .show()
            }
        }
    }

    override val apiType: SelrenixType get() {
        return SelrenixType.LIVE
    }

    override fun aid(): Int {
        return aid
    }

    override val isFavor: Boolean get() {
        return false
    }

    override fun onRefreshData() {
    }

    override val authorId: String? get() {
        return ""
    }

    override fun getMoreListener(): Nothing? {
        return null
    }

    override fun getShareListener(): Nothing? {
        return null
    }

    override fun getShareParams(): IShareParams? {
        return null
    }

    /**
     * Every loadJs call in initData targets this page name.
     */
    override fun h5Name(): String {
        return "live-details"
    }

    /**
     * The same JSON carries id, roomId, pageId, user id and token. getAppData always goes first,
     * anchorPoint (if any) next, and appOpenSocket last. If mWebView is null, all three calls are
     * skipped silently.
     */
    public override fun initData() {
        super.initData()
        val details = H5URLRoute.LiveDetail()
        details.id = aid
        details.roomId = roomId
        details.pageId = pageId
        details.user_id = LoginUtils.getInstance().userId
        details.token = LoginUtils.getAuthorization()
        val json = GsonUtils.toJson(details)
        // For example, comid 7 sends getAppData and then anchorPoint "7", while comid 0 sends
        // getAppData alone.
        if (comid > 0) {
            mWebView?.loadJs(h5Name(), "getAppData", json)
            mWebView?.loadJs(h5Name(), "anchorPoint", comid.toString())
        } else {
            mWebView?.loadJs(h5Name(), "getAppData", json)
        }
        mWebView?.loadJs(h5Name(), "appOpenSocket", json)

        // The page sends a state code and a string array. objects[0] is parsed as the dialog's
        // target id, objects[1] is the user name, and objects[2] is the user checked by isMe. A
        // non-numeric objects[0] makes toInt throw.
        mWebView?.setNativeClickListener { state: Int, objects: Array<String> ->
            if (!LoginUtils.checkIsLogin(this)) return@setNativeClickListener
            when (state) {

                // 点击评论
                21 -> if (LoginUtils.checkIsLogin(this)) {
                    // If the tapped comment is the user's own, LiveClickDialog opens with mode 0.
                    // Its chat flag is set only for pageId 2, so pageId 3 gives no chat here but
                    // does give chat in the CommentDialog branch.
                    if (LoginUtils.isMe(objects[2])) {
                        LiveClickDialog(context, objects[0].toInt(), 0, objects[1])
                                .setChat(pageId == 2)
                                .show()
                    } else {
                        if (pageId == 1) {
                            CommentDialog(context, objects[0].toInt(), 5)
                                    .setCommentType("comment")
                                    .setUserName(objects[1])
                                    .show()
                        } else {
                            CommentDialog(context, objects[0].toInt(), 5)
                                    .setChat(true)
                                    .setCommentType("reply")
                                    .setUserName(objects[1])
                                    .show()
                        }
                    }
                }
                // 点击回复
                22 -> if (LoginUtils.checkIsLogin(this)) {
                    // Same as state 21, except the own-item dialog uses mode 1.
                    if (LoginUtils.isMe(objects[2])) {
                        LiveClickDialog(context, objects[0].toInt(), 1, objects[1])
                                .setChat(pageId == 2)
                                .show()
                    } else {
                        // Unlike state 21, pageId 1 still opens the dialog with type "reply".
                        if (pageId == 1) {
                            CommentDialog(context, objects[0].toInt(), 5)
                                    .setCommentType("reply")
                                    .setUserName(objects[1])
                                    .show()
                        } else {
                            CommentDialog(context, objects[0].toInt(), 5)
                                    .setChat(true)
                                    .setCommentType("reply")
                                    .setUserName(objects[1])
                                    .show()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun initTitle(): String? {
        return "直播详情"
    }

    override fun refreshComment() {

    }
}
