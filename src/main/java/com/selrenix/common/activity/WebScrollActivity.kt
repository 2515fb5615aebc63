/*
 * Fades a toolbar from transparent to the page background colour as a web view scrolls, and slides
 * a bottom comment bar in or out depending on scroll direction. Subclasses turn this on by
 * overriding openScroll. initView looks up the views, and initTransparentToolbar registers this
 * activity as the web view's scroll callback. Each onScroll call restyles the toolbar and status
 * bar, then passes the same offsets to scrollToolbar. The field type records the current toolbar
 * style, so the fully transparent and fully opaque styles are applied only once when the scroll
 * first reaches them.
 */
package com.selrenix.common.activity

import android.graphics.Color
import android.view.View
import com.app.base.AdapterUtils
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.base.Colors
import com.selrenix.network.web.OnScrollChangedCallback
import com.selrenix.network.web.RefreshWebView
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 网页滚动监听
 */
abstract class WebScrollActivity : ToolbarActivity(), OnScrollChangedCallback {
    open var mWebView: RefreshWebView? = null

    // -1 初始值。0 透明白色。1 白色。2 渐变中。
    var type = -1

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        toolbarDrawView = findViewById(R.id.toolbar_draw_view)
        bottomComment = findViewById(R.id.bt_content)
    }

    override fun initTransparentToolbar() {
        super.initTransparentToolbar()
        mWebView?.setOnScrollChangedCallback(this)
    }

    /**
     * A top at or below 0 selects the transparent style, a top below mBarHeight recomputes the
     * fade on every event, and anything further down selects the opaque style once.
     */
    override fun onScroll(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        if (openScroll()) {
            val hasSkin = SkinManager.getInstance().isHasSkin
            if (top <= 0) {
                if (type != 0) {
                    type = 0
                    Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, Color.WHITE)
                    Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, Color.WHITE)
                    toolbarHelper?.mTvTitle?.setTextColor(Color.WHITE)
                    toolbarHelper?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
                    changeBar(false).transparentStatusBar().init()
                }
            } else if (top < mBarHeight) {
                type = 2
                // Alpha grows linearly with the scroll offset; for example, mBarHeight 200 and top
                // 50 give 0.25 × 255 = 63.75, which rounds to 64.
                val alpha = (scrollAlpha(top, mBarHeight) * 255).roundToInt()
                if (hasSkin) {
                    Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, Color.WHITE)
                    Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, Color.WHITE)
                    toolbarHelper?.mTvTitle?.setTextColor(Color.WHITE)
                } else {
                    // Without a skin, the icons and title darken as the toolbar turns opaque:
                    // alpha 64 gives rgb(136, 136, 136), and any alpha of 200 or more clamps to
                    // black.
                    val color = Color.rgb(max(0, 200 - alpha), max(0, 200 - alpha), max(0, 200 - alpha))
                    Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, color)
                    Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, color)
                    toolbarHelper?.mTvTitle?.setTextColor(color)
                }
                toolbarHelper?.toolbar?.setBackgroundColor(Tools.Color.setColorAlpha(
                        SkinManager.getInstance().getColor(R.color.colorPageBgWhite), alpha))
                // The status bar uses dark text only when no skin is active, because its
                // background is turning light.
                changeBar(!hasSkin).statusBarColor(Colors.color(alpha, R.color.colorPageBgWhite)).init()
            } else if (type != 1) {
                type = 1
                val color = if (hasSkin) Color.WHITE else Color.BLACK
                toolbarHelper?.toolbar?.setBackgroundColor(SkinManager.getInstance().getColor(R.color.colorPageBgWhite))
                Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, color)
                Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, color)
                toolbarHelper?.mTvTitle?.setTextColor(color)
                changeBar(!hasSkin).statusBarColorInt(SkinManager.getInstance().getColor(R.color.colorPageBgWhite)).init()
            }
            scrollToolbar(top, oldTop)
        }
    }

    /**
     * reset clears earlier ImmersionBar settings so each style is rebuilt from scratch; the
     * navigation bar icons are dark only without a skin.
     */
    private fun changeBar(darkFont: Boolean): ImmersionBar {
        return ImmersionBar.with(this).reset().statusBarDarkFont(darkFont).navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin).navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            mWebView!!.destroy()
        }
    }

    open var toolbarDrawView: View? = null
    open var bottomComment: View? = null
    /**
     * Distance in pixels that the scroll must travel in one direction before the comment bar
     * moves.
     */
    open var dp120 = AdapterUtils.dp2px(120f)


    // 已经偏移的高度
    var offsetDownHeight = 0
    var offsetUpHeight = 0
    var measuredHeight = 0

    /**
     * 随滚动显示或隐藏底部评论栏
     */
    open fun scrollToolbar(top: Int, oldTop: Int) {
        // Each direction keeps its own running total, and a change of direction clears the other
        // total.
        if (top > oldTop) {
            // 向下滑动，重置向上滑动的值
            offsetUpHeight = 0
            offsetDownHeight += top - oldTop
        } else {
            // 向上滑动，重置向下滑动的值
            offsetDownHeight = 0
            offsetUpHeight += oldTop - top
        }
        // The toolbar height is cached once it is non-zero; until the toolbar is measured it stays
        // 0.
        if (measuredHeight <= 0) {
            measuredHeight = toolbarHelper?.toolbar?.measuredHeight ?: 0
        }
        // Scrolling up 120dp, or any upward scroll while near the top, raises the bar by the step
        // but never past the web view's bottom edge; for example, bottom 1100, web height 1000 and
        // step 150 give an offset of -100.
        if (offsetUpHeight >= dp120 || offsetUpHeight > 0 && top <= measuredHeight) {
            if (bottomComment != null && bottomComment!!.bottom > mWebView!!.measuredHeight) {
                val height = Math.abs(oldTop - top)
                val bottom = bottomComment!!.bottom - height
                if (bottom < mWebView!!.measuredHeight) {
                    Tools.Views.offsetVertical(bottomComment,
                            -(bottomComment!!.bottom - mWebView!!.measuredHeight))
                } else {
                    Tools.Views.offsetVertical(bottomComment, -height)
                }
            }
        } else if (offsetDownHeight >= dp120) {
            // Scrolling down 120dp lowers the bar by the step, stopping once its top reaches the
            // web view's height, which hides it.
            if (bottomComment != null && bottomComment!!.top < mWebView!!.measuredHeight) {
                val height = Math.abs(top - oldTop)
                val bottom = bottomComment!!.top + height
                if (bottom > mWebView!!.measuredHeight) {
                    Tools.Views.offsetVertical(bottomComment, mWebView!!.measuredHeight - bottomComment!!.top)
                } else {
                    Tools.Views.offsetVertical(bottomComment, height)
                }
            }
        }
    }

    private fun scrollAlpha(scrollH: Int, maxHeight: Int): Float {
        // Callers pass only tops below maxHeight, so the ratio stays under 1.
        return Math.abs(scrollH) * 1.0f / Math.abs(maxHeight)
    }

    /**
     * Returning false by default makes onScroll do nothing.
     */
    open fun openScroll() = false

    var isRunShowAnimation = false
    var isRunHideAnimation = false
}
