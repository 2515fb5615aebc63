/*
 * Hosts the publishing pages in a view pager with a fixed indicator; pages 0, 2 and 4 hold
 * fragments that may have unsaved input. Leaving one of those pages while it has input asks for
 * confirmation, and a back press on those pages is handed to the fragment. The bottom indicator
 * stays hidden while either the soft keyboard or the emotion panel is open; the keyboard listener
 * and onShow each update one flag and read the other. The starting page and tag come from intent
 * extras copied into the public fields before use.
 */
package com.selsario.digit.activity

import android.content.Intent
import android.view.View

import com.app.base.event.NewArticleEvent
import com.app.base.intface.IActivityInit
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.keyboard.SmartKeyboardManager
import com.app.base.ui.BaseActivity
import com.app.base.utils.LoginUtils
import com.app.base.view.TipDialog
import com.app.indicator.FixedIndicatorView
import com.app.indicator.HomeColorBar
import com.app.indicator.IndicatorViewPager
import com.app.tool.Tools
import com.selrenix.common.publish.IPublishExit
import com.selrenix.common.publish.IPublishView
import com.selrenix.commonview.view.DispatchViewPager
import com.selsario.digit.R
import com.selsario.digit.adapter.PublishPagerAdapter
import com.keyboard.monitor.KeyboardHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishActivity : BaseActivity(), IActivityInit, IIndicatorPagerImpl,
        SmartKeyboardManager.OnShowEmotionListener, IEventBusInit {

    /**
     * Starting page index, filled from the "position" extra.
     */
    @JvmField
    var position = 0

    /**
     * Passed to the pager adapter. It must be set before pagerAdapter is first read, because the
     * lazy value captures tagId and tagName only once.
     */
    @JvmField
    var tagId = 0

    @JvmField
    var tagName = ""

    private var isShowEmotion: Boolean = false

    private var isShowKeyBoard: Boolean = false

    private val isVideo by lazy { LoginUtils.isVideoGroup() }
    private val viewPager by lazy { findViewById<DispatchViewPager>(R.id.view_pager) }
    private val bottom by lazy { findViewById<View>(R.id.bottom_indicator) }
    private val indicator by lazy { findViewById<FixedIndicatorView>(R.id.indicator) }
    /**
     * Built on first access, so changes to tagId or tagName after that do not reach the adapter.
     */
    private val pagerAdapter by lazy { PublishPagerAdapter(supportFragmentManager, isVideo, tagId, tagName) }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_publish
    }

    override fun initView() {
        viewPager.setScanScroll(false)
        indicator.setSplitMethod(1)
    }

    override fun initEvent() {
        // When the keyboard shows, the bar is hidden. When the keyboard hides, the bar is shown
        // unless the current page is 0 or 2 and the emotion panel is open. For example, closing
        // the keyboard on page 2 with the panel up keeps the bar hidden.
        KeyboardHelper.registerKeyboardListener(this, "PA") { isShow, _ ->
            isShowKeyBoard = isShow
            if (isShow) {
                Tools.Views.hideView(bottom)
            } else if (!(currentPage(0) || currentPage(2)) || !isShowEmotion) {
                // isShow is false in this branch, so the second argument is true.
                Tools.Views.showView(bottom, !isShow)
            } else {
                Tools.Views.hideView(bottom)
            }
        }
    }

    fun currentPage(page: Int): Boolean {
        return viewPager.currentItem == page
    }

    override fun initData() {
        // Only a positive position moves the pager, since 0 is already the first page.
        if (position > 0) {
            viewPager.currentItem = position
        }
    }

    override fun bindIndicator(): FixedIndicatorView {
        indicator.run {
            // The scroll bar thickness is 2 dp converted to pixels.
            scrollBar = HomeColorBar(context, this, dp2px(2f))
            return this
        }
    }

    override fun bindViewPager(): DispatchViewPager {
        return viewPager
    }

    override fun createIndicatorAdapter(): PublishPagerAdapter {
        return pagerAdapter
    }

    override fun setIndicator(pager: IndicatorViewPager) {
        pager.setOnIndicatorItemClickListener { _, position ->
            val page = viewPager.currentItem
            // Only pages 0, 2 and 4 are guarded. On any other page, or when the current page's tab
            // is tapped, the listener falls through to false and no dialog is shown.
            arrayOf(0, 2, 4).forEach {
                if (it == page) {
                    if (viewPager.currentItem != position) {
                        val currentFragment = pagerAdapter.getCurrentFragment()
                        val msg = when (position) {
                            0 -> "切换至动态？"
                            1 -> "切换至文章？"
                            2 -> "切换至鲸图壁纸？"
                            3 -> "切换至闲置？"
                            else -> "切换至视频？"
                        }
                        val hasInput = currentFragment is IPublishView && currentFragment.hasInputContent()
                        if (hasInput) {
                            // The warning depends on the page being left: leaving page 4 drops the
                            // upload, and leaving any other page sends the input to drafts.
                            val desc = if (viewPager.currentItem != 4) {
                                "切换后，已输入的内容将保存到草稿箱并打开新的页面，是否继续？"
                            } else {
                                "切换后，将会取消该次视频上传，并不会保留到草稿箱中！是否继续？"
                            }
                            // On confirm, the fragment saves its content first and then the page
                            // switches; declining leaves the current page unchanged.
                            TipDialog.showTip(this, msg, desc, "容我三思", "确认切换") { dialog ->
                                (currentFragment as IPublishView).saveContent()
                                viewPager.currentItem = position
                            }
                            // On this path the listener reports true, and the page changes only
                            // through the confirm callback.
                            return@setOnIndicatorItemClickListener true
                        }
                    }
                    // Only one element can equal page, so continuing the loop after a match
                    // changes nothing.
                    return@forEach
                }
            }
            false
        }
    }

    override fun onShow(isShowEmotion: Boolean) {
        // Stored so the keyboard listener knows whether the panel is still open when the keyboard
        // closes.
        this.isShowEmotion = isShowEmotion
        if (isShowEmotion) {
            // 打开表情
            Tools.Views.hideView(bottom)
        } else if (!isShowKeyBoard) {
            // The bar comes back only when neither the emotion panel nor the keyboard is open.
            Tools.Views.showView(bottom)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the fragment on the current page, if there is one.
        pagerAdapter.getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val page = viewPager.currentItem
        arrayOf(0, 2, 4).forEach {
            // On pages 0, 2 and 4, a back press goes to the fragment's exit handling and returns
            // without calling super, so the activity does not finish here; other pages get the
            // default back behaviour.
            if (it == page) {
                val currentFragment = pagerAdapter.getCurrentFragment()
                if (currentFragment is IPublishExit) {
                    currentFragment.onExitPublish()
                }
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * A new-article event finishes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewArticleEvent(event: NewArticleEvent) {
        finish()
    }
}
