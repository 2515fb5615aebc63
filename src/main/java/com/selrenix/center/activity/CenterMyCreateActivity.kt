/*
 * Shows a "my creations" screen whose tabs each load a fragment by router path, with a top-bar
 * button that opens the drafts screen. The base tab activity calls the overrides below to get the
 * titles, the page fragments and the tab styling. The drafts label counts two local draft tables
 * first, then adds a server total when that request returns. Both steps write to the same `count`
 * field and label, and a login event closes the screen.
 */
package com.selrenix.center.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.db.DynamicDrafts
import com.app.base.db.WhaleImageDrafts
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView
import com.app.lib.litepal.RxLitePal
import com.app.lib.rxview.OnAction
import com.app.lib.rxview.RxView
import com.selrenix.center.R
import com.selrenix.center.api.GetDraftCountModel
import com.google.android.material.appbar.AppBarLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterMyCreateActivity : TopBarTabActivity<String>(), IEventBusInit {

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_my_create
    }

    private lateinit var tvRight: TextView
    /**
     * Running drafts total shared by the local count and the server callback. For example, 2 image
     * drafts plus 1 dynamic draft gives 3, and a server total of 4 then shows 7.
     */
    private var count = 0
    override fun initView() {
        super.initView()
        tvRight = findViewById(R.id.tv_right)
        // `debounceClick` may return null, hence the safe call. Debouncing ignores rapid repeat
        // taps on the drafts button.
        RxView.debounceClick(tvRight)?.subscribe(OnAction<TextView> {
            ARouter.getInstance().build("/center/DraftsActivity").navigation()
        })
        count = RxLitePal.count(WhaleImageDrafts::class.java) + RxLitePal.count(DynamicDrafts::class.java)
        tvRight.text = "草稿箱（$count）"
        // Runs after the local count is shown and adds to it. A null result or total adds 0, so
        // the label keeps the local figure.
        getProvider(GetDraftCountModel::class)
                .bindView { _, result ->
                    count += result?.result?.total ?: 0
                    tvRight.text = "草稿箱（$count）"
                }
                .execute()
    }

    override fun getPagerTitle(): Array<String> {
        return arrayOf("动态", "文章", "鲸图")
    }

    /**
     * Positions follow the order of `getPagerTitle`. Any other position falls back to the article
     * fragment.
     */
    override fun getFragmentForPage(position: Int, info: String): Fragment {
        when (position) {
            0 -> {
                return ARouter.getInstance()
                        .build("/interest/MyCreateDynamicFragment")
                        .navigation() as Fragment
            }
            1 -> {
                return ARouter.getInstance()
                        .build("/article/MyCreateArticleFragment")
                        .navigation() as Fragment
            }
            2 -> {
                return ARouter.getInstance()
                        .build("/whaleimage/MyCreateWhaleImageFragment")
                        .navigation() as Fragment
            }
            else ->
                return ARouter.getInstance()
                        .build("/article/MyCreateArticleFragment")
                        .navigation() as Fragment
        }
    }

    override fun setActivityTitle(): String {
        return "我的创作"
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }

    override fun setTabViewText(position: Int, text: SelectTextView) {
        // `dp2px` already returns pixels, so the size is set with `COMPLEX_UNIT_PX` to avoid a
        // second scaling.
        val textSize = dp2px(18f)
        val padding = dp2px(15f)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // Changes the tab's font whenever its selected state flips.
        text.setOnSelectStateChangeListener { view, select ->
            run {
                FontRouter.changeFont(view, select)
            }
        }
        text.setPadding(padding, 0, padding, 0)
    }

    /**
     * Delivered on the main thread, so `finish` runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }

    /**
     * Makes the indicator wrap its content and centres it, which needs its params to be
     * `AppBarLayout.LayoutParams`.
     */
    override fun setIndicator(indicator: ScrollIndicatorView?) {
        indicator?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        (indicator?.layoutParams as AppBarLayout.LayoutParams).gravity = Gravity.CENTER
    }

}
