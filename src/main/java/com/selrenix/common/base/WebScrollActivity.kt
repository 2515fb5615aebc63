/*
 * Base screen for a web page shown under a transparent toolbar. The web view reports each scroll,
 * and onScroll fades the toolbar, its icons, its title and the status bar from transparent to
 * opaque over the first mBarHeight pixels. The opaque colour is white, or near-black when a skin
 * is active. Subclasses that return true from openScroll also get scrollToolbar. It slides the
 * toolbar up and a bottom comment view down after a long downward scroll, and brings both back
 * after a long upward one.
 */
package com.selrenix.common.base

import android.graphics.Color
import android.view.View
import com.app.base.AdapterUtils
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.common.R
import com.selrenix.common.sharemenu.ShareMenuHelper
import com.selrenix.commonview.empty.BlankPageHelper
import com.selrenix.network.web.BaseX5WebView
import com.selrenix.network.web.RefreshWebView
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager
import kotlin.math.roundToInt

/**
 * 此类用于WebView滑动
 */
abstract class WebScrollActivity : ToolbarActivity(), BaseX5WebView.OnScrollChangedCallback {
    open var mWebView: RefreshWebView? = null
    /**
     * Fades in step with the toolbar in scrollToolbar; its alpha follows how much of the toolbar
     * is still on screen.
     */
    open var toolbarDrawView: View? = null
    open var bottomComment: View? = null
    /**
     * Returns false here, so scrollToolbar runs only in subclasses that override this to return
     * true.
     */
    open fun openScroll(): Boolean {
        return false
    }

    /**
     * Pixels scrolled upward (offsetUpHeight) or downward (offsetDownHeight) since the direction
     * last changed; each change of direction resets the other one to zero.
     */
    var offsetUpHeight = 0
    var offsetDownHeight = 0
    var isRunHideAnimation = false
    var isRunShowAnimation = false
    /**
     * Distance a scroll must cover in one direction before scrollToolbar hides or reveals the
     * bars.
     */
    open var dp120 = AdapterUtils.dp2px(120f)

    override fun initView() {
        mWebView = findViewById(R.id.web_view)
        toolbarDrawView = findViewById(R.id.toolbar_draw_view)
        // A layout without one of these ids leaves that field null. The bottom comment handling
        // also dereferences mWebView with !!, so a layout with bt_content needs web_view as well.
        bottomComment = findViewById(R.id.bt_content)
    }

    override fun initTransparentToolbar() {
        super.initTransparentToolbar()
        // Registers this activity as the web view's scroll listener, which is what drives
        // onScroll.
        mWebView?.setOnScrollChangedCallback(this)
    }

    override fun onRecycle() {
        super.onRecycle()
        BlankPageHelper.onDestroy(this)
        mWebView?.destroy()
    }

    /**
     * t is the new vertical scroll offset. At or above the top, the toolbar is transparent with
     * white icons. Between 0 and mBarHeight it fades in, and beyond that it is fully opaque.
     */
    override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
        val hasSkin = SkinManager.getInstance().isHasSkin
        // Long literals, converted with toInt where used: near-black when a skin is loaded, white
        // otherwise.
        val colorSkin = if (hasSkin) 0xFF010101 else 0xFFFFFFFF
        if (t <= 0) {
            Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, Color.WHITE)
            Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, Color.WHITE)
            toolbarHelper?.mTvTitle?.setTextColor(Color.WHITE)
            toolbarHelper?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
            changeBar(false).transparentStatusBar().init()
        } else if (t < mBarHeight) {
            // Example: mBarHeight 100 and t 50 give f 0.5 and alpha 128. Without a skin, the icons
            // and title become gray rgb(72, 72, 72), darkening to black as alpha passes 200.
            val f = t.toFloat() / mBarHeight
            val alpha = (f * 255).roundToInt()
            if (!hasSkin) {
                val valInt = Math.max(200 - alpha, 0)
                val rgb = Color.rgb(valInt, valInt, valInt)
                Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, rgb)
                Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, rgb)
                toolbarHelper?.mTvTitle?.setTextColor(rgb)
            } else {
                Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, Color.WHITE)
                Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, Color.WHITE)
                toolbarHelper?.mTvTitle?.setTextColor(Color.WHITE)
            }
            val setColorAlpha = Tools.Color.setColorAlpha(colorSkin.toInt(), alpha)
            toolbarHelper?.toolbar?.setBackgroundColor(setColorAlpha)
            // Dark status bar text is used only without a skin, when the bar is turning white.
            changeBar(!hasSkin).statusBarColorInt(colorSkin.toInt())
                    .statusBarAlpha(f)
                    .init()
        } else {
            val valInt = if (hasSkin) Color.WHITE else Color.BLACK
            toolbarHelper?.toolbar?.setBackgroundColor(if (hasSkin) 0xFF010101.toInt() else Color.WHITE)
            Tools.Tint.tintDrawable(toolbarHelper?.mIvReturn?.drawable, valInt)
            Tools.Tint.tintDrawable(toolbarHelper?.ivMore?.drawable, valInt)
            toolbarHelper?.mTvTitle?.setTextColor(valInt)
            changeBar(!hasSkin).statusBarColorInt(colorSkin.toInt())
                    .statusBarAlpha(1f)
                    .init()
        }
        if (openScroll()) {
            scrollToolbar(t, oldt)
        }
    }

    /**
     * Returns a builder that is not yet applied; each caller must finish the chain with init() for
     * it to take effect.
     */
    private fun changeBar(darkFont: Boolean): ImmersionBar {
        return ImmersionBar.with(this).statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin)
                .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
    }

    override fun onDestroy() {
        ShareMenuHelper.destory(this)
        super.onDestroy()
    }

    /**
     * 滑动toolbar标题
     */
    open fun scrollToolbar(l: Int, oldL: Int) {
        // A growing offset means the page moved further down, so the downward run grows and the
        // upward run starts again from zero.
        if (l > oldL) {
            offsetUpHeight = 0
            offsetDownHeight += l - oldL
        } else {
            offsetDownHeight = 0
            offsetUpHeight += oldL - l
        }
        // Hide branch: taken while the upward run is under dp120 and either no upward scroll has
        // built up or the page is past the toolbar's height (a null toolbar counts as 0). Views
        // move only once the downward run reaches dp120. The early return skips the reveal code
        // below.
        if (offsetUpHeight < dp120 && (offsetUpHeight <= 0 || l > toolbarHelper?.toolbar?.measuredHeight ?: 0)) {
            if (offsetDownHeight >= dp120) {
                toolbarHelper?.toolbar?.let {
                    if (it.top > -it.measuredHeight) {
                        val abs = Math.abs(l - oldL)
                        if (it.top - abs < -it.measuredHeight) {
                            Tools.Views.offsetVertical(it, -(Math.abs(it.top) + it.measuredHeight))
                        } else {
                            Tools.Views.offsetVertical(it, -abs)
                        }
                        // One minus the hidden fraction of the toolbar, floored at 0.
                        val f = 1 - scrollAlpha(it.top, it.measuredHeight)
                        toolbarDrawView?.alpha = Math.max(f, 0f)
                    } else {
                        toolbarDrawView?.alpha = 0f
                    }
                }
                bottomComment?.let {
                    if (it.top < mWebView!!.measuredHeight) {
                        val abs = Math.abs(l - oldL)
                        // Stops the comment bar exactly at the web view's bottom edge. Example:
                        // web view 1000, top 950 and step 80 move it by 50, to top 1000.
                        if (it.top + abs > mWebView!!.measuredHeight) {
                            Tools.Views.offsetVertical(it, mWebView!!.measuredHeight - it.top)
                        } else {
                            Tools.Views.offsetVertical(it, abs)
                        }
                    }
                }
            }
            return
        }
        // Reveal branch: reached after an upward run of at least dp120, or when scrolling up
        // within the toolbar's height of the page top.
        toolbarHelper?.toolbar?.let {
            if (it.top < 0) {
                val abs = Math.abs(oldL - l)
                // Stops the toolbar at top 0 instead of letting it overshoot.
                if (it.top + abs > 0) {
                    Tools.Views.offsetVertical(it, Math.abs(it.top))
                } else {
                    Tools.Views.offsetVertical(it, Math.abs(abs))
                }
                // Example: top -75 on a 150 high toolbar gives alpha 1 - 0.5 = 0.5.
                toolbarDrawView?.alpha = 1 - scrollAlpha(it.top, it.measuredHeight).coerceAtMost(1f)
            } else {
                toolbarDrawView?.alpha = 1f
            }
        }
        bottomComment?.let {
            if (it.bottom > mWebView!!.measuredHeight) {
                val abs = Math.abs(oldL - l)
                // Pulls the comment bar back up until its bottom meets the web view's bottom edge.
                if (it.bottom - abs < mWebView!!.measuredHeight) {
                    Tools.Views.offsetVertical(it, -(it.bottom - mWebView!!.measuredHeight))
                } else {
                    Tools.Views.offsetVertical(it, -abs)
                }
            }
        }
    }

    /**
     * The fraction of maxHeight that scrollH covers, ignoring the signs of both.
     */
    private fun scrollAlpha(scrollH: Int, maxHeight: Int): Float {
        return Math.abs(scrollH) * 1f / Math.abs(maxHeight)
    }
}
