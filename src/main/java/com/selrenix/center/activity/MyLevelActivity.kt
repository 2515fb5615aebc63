/*
 * Shows the user's grade: binds the views, shows the avatar stored in the login profile at once,
 * then requests MyLevelModel (cached) and fills the level, the next-level text, a login-day
 * progress bar and the avatar from the returned GradeBean. initView must run before initData,
 * because the bindView callback writes into the lateinit view fields. vHeader is shown only once
 * data arrives, and a failed request only shows a toast.
 */
package com.selrenix.center.activity

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.app.base.bean.GradeBean
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.lib.rxview.OnAction
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.center.R
import com.selrenix.center.api.MyLevelModel

class MyLevelActivity : ToolbarActivity() {
    private lateinit var vHeader: View
    private lateinit var tvLevel: TextView
    private lateinit var ivHead: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvNext: TextView
    private lateinit var tvKnow: TextView
    private lateinit var tvTime: TextView

    override fun contentLayoutRes(): Int {
        return R.layout.activity_my_level
    }

    override fun initView() {
        vHeader = findViewById(R.id.ll_header)
        tvLevel = findViewById(R.id.tv_level)
        ivHead = findViewById(R.id.iv_head)
        progressBar = findViewById(R.id.progress_bar)
        tvNext = findViewById(R.id.tv_next)
        tvKnow = findViewById(R.id.tv_know)
        tvTime = findViewById(R.id.tv_time)
        // The safe-call chain passes null as the path when there is no user info, profile or
        // avatar, so something is shown before the network result arrives.
        GlideUtils.loadUserHeader(context, LoginUtils.getInstance().myUserInfo?.profile?.avatar_path, ivHead)
    }

    override fun initEvent() {
        // debounceClick may return null, so the subscription is skipped in that case.
        RxView.debounceClick(tvKnow)?.subscribe(OnAction<TextView> { openActivity(LevelPrivilegeActivity::class.java) })
    }

    override fun initData() {
        getProvider(MyLevelModel::class)
                .bindErrorView { _, _, msg -> showToast(msg) }
                .bindView { _, bean: GradeBean ->
                    Tools.Views.showView(vHeader)
                    tvLevel.text = bean.level
                    tvNext.text = "距离下一等级：${bean.next_level}"
                    // The bar's max is the total day count and its progress is the days already
                    // done: amount_day 30 and leave_day 12 give 18 of 30, while the time label
                    // shows the 12 still left.
                    progressBar.max = bean.amount_day
                    progressBar.progress =
                            bean.amount_day.minus(bean.leave_day)
                    tvTime.text = "还需登录 ${bean.leave_day} 天"
                    // The avatar from the response replaces the one loaded from the login profile
                    // in initView.
                    GlideUtils.loadUserHeader(context, bean.avatar_path, ivHead)
                }.byCache().execute()
    }
}
