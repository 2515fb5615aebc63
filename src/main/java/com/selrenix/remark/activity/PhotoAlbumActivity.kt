/*
 * Shows an album screen with three tabs (video, official pictures, editor pictures) above a
 * ViewPager. IIndicatorPagerImpl gets the indicator, pager and adapter through the bind and create
 * overrides, and initView must fill those first. Routing extras written by the injector supply aid
 * and title. Each tab's width is measured from its text so the indicator fits the labels, and the
 * scroll bar colour depends on whether a skin is loaded.
 */
package com.selrenix.remark.activity

import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.view.SelectTextView
import com.app.indicator.HomeColorBar
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.remark.R
import com.selrenix.remark.fragment.PhotoAlbumFragment
import com.skin.libs.SkinManager

/**
 * desc : 相册入口
 * <p>
 */
class PhotoAlbumActivity : ToolbarActivity() ,IIndicatorPagerImpl,InitTitle{

    private var mIndicator: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null
    @JvmField
    var aid: Int = 0
    /**
     * Used as the toolbar title; it stays empty when no "title" extra arrives.
     */
    @JvmField
    var title = ""

    override fun contentLayoutRes(): Int {
        return R.layout.activity_photo_album
    }

    override fun initView() {
        mIndicator = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.view_pager)
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun setIndicator(pager: IndicatorViewPager?) {
        // The literals are Long because 0xFF... does not fit a signed Int, and toInt keeps the
        // same 32-bit ARGB bits.
        val normalColorCode = if (SkinManager.getInstance().isHasSkin) 0xFFE8E8E8 else 0xFF67ABFF
        // The colour bar is 2dp thick.
        val colorBar = HomeColorBar(context, mIndicator, dp2px(2F), normalColorCode.toInt())
        pager?.setIndicatorScrollBar(colorBar)
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        return AlbumIndicatorAdapter(supportFragmentManager)
    }

    // 计算字长, 用于根据字长动态调节indicator宽度
    fun getTextBounds(paint: Paint, text: CharSequence?): Rect {
        val rect = Rect()
        // A null or empty text leaves the Rect all zeros, so its width adds nothing to the tab
        // width.
        if (text != null && text.isNotEmpty()) {
            val str = text.toString()
            paint.getTextBounds(str, 0, text.length, rect)
        }
        return rect
    }

    override fun initTitle(): String {
        return title
    }

    /**
     * 相册indicator的adapter
     */
    private inner class AlbumIndicatorAdapter(fragmentManager: FragmentManager) :
        IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * getCount comes from this list, so adding a title adds a page.
         */
        private val mTitle = arrayListOf("视频", "官方图片", "编辑美图")
        /**
         * Holds only the most recently created page; each getFragmentForPage call overwrites it.
         */
        private lateinit var mFragment: PhotoAlbumFragment
        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // Inflated with no parent, so the tab size is set below through explicit LinearLayout
            // params.
            val indicatorView = View.inflate(container.context, R.layout.item_indicator, null)
            // 动态设定view的宽和高
            val paddingH = dp2px(17F)
            val paddingMin = dp2px(5F)
            val textView = indicatorView.findViewById<SelectTextView>(R.id.tv_title)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingH.toFloat())
            // Tab width is the measured label width plus 5dp; for example, a 60px label at density
            // 3 gives 60 + 15 = 75px.
            val textB: Int = getTextBounds(textView.paint, mTitle[position]).width() + paddingMin
            // 告诉indicator, 每个控件的宽度大小是textB, 而不是匹配父布局
            val layoutParams = LinearLayout.LayoutParams(textB, ViewGroup.LayoutParams.MATCH_PARENT)
            // Only the middle tab gets side margins, 4 × 5dp = 20dp each, which spaces it from its
            // neighbours.
            if (position == 1) {
                layoutParams.rightMargin = paddingMin * 4
                layoutParams.leftMargin = paddingMin * 4
            }
            textView.layoutParams = layoutParams
            textView.setOnSelectStateChangeListener { view, selected -> FontRouter.changeFont(selected, view) }
            textView.text = mTitle[position]
            return indicatorView
        }

        override fun getFragmentForPage(position: Int): Fragment {
            // Each page gets a new fragment whose album type is its position (0, 1 or 2) and whose
            // product id is aid.
            mFragment = PhotoAlbumFragment()
            mFragment.setAlbumType(position)
            mFragment.setProductId(aid)
            return mFragment
        }
    }

}
