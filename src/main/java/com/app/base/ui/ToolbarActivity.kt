/*
 * Gives activities a shared toolbar: ToolbarHelper finds the toolbar, return, title, more, edit
 * and search views by fixed ids, and initToolbar links the more, search and edit icons to
 * overridable action hooks. Activity titles are sent to the helper's title view, so they show only
 * after initToolbar has created the helper. initTransparentToolbar restyles the bar over a
 * transparent status bar, with colours chosen by whether a skin is loaded.
 */
package com.app.base.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.AdapterUtils
import com.app.base.R
import com.app.base.intface.IActivityInitWithToolbar
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.lib.rxview.RxView
import com.gyf.immersionbar.ImmersionBar
import com.skin.libs.SkinManager

abstract class ToolbarActivity : BaseActivity(), IActivityInitWithToolbar {

    /**
     * Null until initToolbar runs; every use is a safe call, so title or styling calls made
     * earlier do nothing.
     */
    protected var toolbarHelper: ToolbarHelper? = null
    var mBarHeight: Int = 0


    override fun initView() {}
    override fun initData() {}
    override fun initEvent() {}

    override fun initToolbar() {
        toolbarHelper = ToolbarHelper(this).init()
        RxView.debounceClick(toolbarHelper?.ivMore).subscribe { actionMore() }
        RxView.debounceClick(toolbarHelper?.ivSearch).subscribe { actionSearch() }
        RxView.debounceClick(toolbarHelper?.ivEdit).subscribe { actionEdit() }
        if (this is InitTitle) {
            // This assignment goes through the setTitle override below.
            title = (this as InitTitle).initTitle()
        }
    }

    interface IToolbar {
        var ivEdit: ImageView?
        var ivMore: ImageView?
        var ivMoreId: Int?
        var ivSearch: ImageView?
        fun setIvReturnId(id: Int)
        fun setTvTitleId(id: Int)
        fun setTitle(title: String)
        fun setTitle(title: Int)
        fun init(): ToolbarHelper
    }

    /**
     * super is not called, so the text reaches only the helper's title view.
     */
    override fun setTitle(title: CharSequence?) {
        toolbarHelper?.mTvTitle?.text = title
    }

    open class ToolbarHelper(var mActivity: Activity?) : IToolbar {
        open var toolbar: View? = null
        open var mIvReturn: ImageView? = null
        /**
         * Reading gives the current view's id; writing looks the view up in the activity, and
         * writing null clears ivMore.
         */
        override var ivMoreId: Int?
            get() = ivMore?.id
            set(value) {
                ivMore = if (value != null) mActivity?.findViewById(value) else null
            }
        override var ivMore: ImageView? = null
        open var mTvTitle: TextView? = null
        override var ivEdit: ImageView? = null
        override var ivSearch: ImageView? = null

        /**
         * An id missing from the layout leaves its field null; the helper returns itself so the
         * call can be chained.
         */
        override fun init(): ToolbarHelper {
            toolbar = mActivity?.findViewById(R.id.toolbar)
            mIvReturn = mActivity?.findViewById(R.id.iv_return)
            ivMore = mActivity?.findViewById(R.id.iv_more)
            mTvTitle = mActivity?.findViewById(R.id.tv_title)
            ivEdit = mActivity?.findViewById(R.id.iv_edit)
            mTvTitle?.let {
                FontRouter.changeFont(it, true)
            }
            ivSearch = mActivity?.findViewById(R.id.iv_search)
            initEvent()
            return this
        }

        override fun setIvReturnId(id: Int) {
            this.mIvReturn = mActivity?.findViewById(id)
        }

        override fun setTvTitleId(id: Int) {
            this.mTvTitle = mActivity?.findViewById(id)
        }

        override fun setTitle(title: String) {
            mTvTitle?.text = title
        }

        override fun setTitle(title: Int) {
            mTvTitle?.setText(title)
        }


        /**
         * Only the return view found during init gets this listener; one set later through
         * setIvReturnId does not.
         */
        private fun initEvent() {
            mIvReturn?.setOnClickListener {
                mActivity!!.onBackPressed()
            }
        }

    }


    open fun actionMore() {}
    open fun actionEdit() {}
    open fun actionSearch() {}


    open fun initTransparentToolbar() {
        val statusBarHeight = AdapterUtils.getStatusBarHeight()
        mBarHeight = statusBarHeight * 3
        toolbarHelper?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
        toolbarHelper?.mTvTitle?.setTextColor(Color.WHITE)
        // Applied only when the layout params are margin params; otherwise the safe cast yields
        // null and nothing changes.
        if (transparentMarginToolbar()) {
            (toolbarHelper?.toolbar?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = statusBarHeight
        }
        // Status bar text and navigation icons are dark only when no skin is loaded.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin)
                .statusBarDarkFont(!SkinManager.getInstance().isHasSkin)
                .init()
    }

    /**
     * Returning false leaves the toolbar without the status-bar top margin.
     */
    open fun transparentMarginToolbar() = true
}
