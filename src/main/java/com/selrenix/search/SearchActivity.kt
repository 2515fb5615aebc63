/*
 * Builds the search screen as a ViewPager of routed fragments under a scrolling tab indicator,
 * with a search box whose keyword is broadcast over EventBus. initView builds the pager and jumps
 * to the requested tab, and initEvent wires the box, the cancel button and page changes. search
 * stores the keyword, so each later page change can post it again with the new position. Pages
 * receive the keyword only through SearchEvent, and the keyword field is the only state that
 * search and the page listener share.
 */
package com.selrenix.search

import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.SearchEvent
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IActivityInit
import com.app.base.intface.IEventBusInit
import com.app.base.router.FontRouter
import com.app.base.ui.BaseActivity
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selsario.digit.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Host of the search pages: one tab per search (综合, 热门, 精华, then one per module). A keyword is sent
 * to the pages as a SearchEvent with the shown tab's position: each page keeps the keyword, and the page
 * whose position it is loads at once; moving to another tab sends it again for that tab. The "select"
 * extra names the tab shown first; a SearchChangeEvent (a "more" link of the 综合 page) moves to its tab.
 */
@Route(path = "/search/SearchActivity")
class SearchActivity : BaseActivity(), IActivityInit, IEventBusInit {

    private val etSearch by lazy { findViewById<EditText>(R.id.et_search) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val indicator by lazy { findViewById<ScrollIndicatorView>(R.id.indicator) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.view_pager) }
    private var indicatorViewPager: IndicatorViewPager? = null
    /**
     * Last keyword sent; it stays null until the first non-empty search, so page changes before
     * that post nothing.
     */
    private var keyword: String? = null

    override fun contentLayoutRes(): Int = R.layout.activity_search

    override fun initView() {
        val adapter = PagerAdapter()
        // The limit equals the tab count, so no page's fragment is destroyed and pages that got a
        // keyword earlier still hold it when shown again.
        viewPager.offscreenPageLimit = TABS.size
        indicatorViewPager = IndicatorViewPager(indicator, viewPager).apply { setAdapter(adapter) }
        // indexOfFirst gives -1 when the extra is missing or names no tab; both that and 0 leave
        // the pager on the first tab. For example, "精华" gives 2, and the pager jumps there without
        // animation.
        val first = TABS.indexOfFirst { it.first == intent.getStringExtra("select") }
        if (first > 0) indicatorViewPager?.setCurrentItem(first, false)
    }

    override fun initEvent() {
        tvCancel.setOnClickListener { finish() }
        // The IME search action and a hardware Enter both search. event is null for IME actions,
        // hence the safe call. Returning true consumes the action.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(v.text?.toString())
                true
            } else false
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Re-posts the stored keyword with the new position so the newly shown page can
                // load it.
                if (!keyword.isNullOrEmpty()) EventBus.getDefault().post(SearchEvent(keyword, position))
            }
        })
    }

    override fun initData() {}

    /** Sends the keyword (trimmed) to the pages; an empty keyword sends nothing. */
    fun search(text: String?) {
        // For example, "  手机 " becomes "手机". Null or blank input returns here and leaves the
        // stored keyword unchanged.
        val key = text?.trim()
        if (key.isNullOrEmpty()) return
        keyword = key
        // Posts the current tab's position, so only that page loads now; other pages load when
        // they are selected, through the page listener.
        EventBus.getDefault().post(SearchEvent(key, viewPager.currentItem))
    }

    /**
     * Runs on the main thread because it moves the pager. Positions outside TABS are ignored;
     * valid ones scroll there smoothly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchChange(event: SearchChangeEvent) {
        if (event.position in TABS.indices) indicatorViewPager?.setCurrentItem(event.position, true)
    }

    /**
     * Caching adapter, so each page's fragment is built once from its route.
     */
    private inner class PagerAdapter : CacheFragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int = TABS.size

        /**
         * ARouter builds the page from the route at this position in TABS, and the cast expects a
         * Fragment back.
         */
        override fun createFragmentForPage(position: Int): Fragment =
                ARouter.getInstance().build(TABS[position].second).navigation() as Fragment

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            // Reuses a recycled tab view when one is given; otherwise it inflates item_indicator
            // without a parent, leaving the indicator to attach it.
            val view = convertView ?: View.inflate(container.context, R.layout.item_indicator, null)
            val tvTitle = view.findViewById<SelectTextView>(R.id.tv_title)
            tvTitle.text = TABS[position].first
            // spaced and marked as the article home's tabs: the chosen one in bold
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(18f).toFloat())
            // FontRouter switches the font on every select change of the tab.
            tvTitle.setOnSelectStateChangeListener { selectTextView, isSelected -> FontRouter.changeFont(selectTextView, isSelected) }
            // The first tab gets 14dp on its left instead of 12dp, so the row starts a little
            // further from the screen edge.
            tvTitle.setPadding(if (position == 0) dp2px(14f) else dp2px(12f), 0, dp2px(12f), 0)
            return view
        }
    }

    /**
     * TABS is shared by the adapter, the "select" lookup and the SearchChangeEvent bounds check,
     * so reordering or adding entries shifts positions for all three.
     */
    companion object {
        /** Tab names and routes; a page's place here is the position its SearchEvent carries. */
        val TABS = listOf(
                "综合" to "/app/AppSearchFragment",
                "热门" to "/app/HotSearchFragment",
                "精华" to "/app/GigestSearchFragment",
                "产品" to "/remark/RemarkProductSearchFragment",
                "文章" to "/article/ArticleSearchFragment",
                "动态" to "/interest/SearchDynamicFragment",
                "众测" to "/testly/TestSearchFragment",
                "鲸图" to "/whaleimage/WhaleImageSearchFragment",
                "鲸闻" to "/whalewen/WhaleSearchFragment",
                "标签" to "/label/LabelSearchFragment",
                "活动" to "/exercise/ExerciseSearchFragment",
                "闲置" to "/idle/IdleSearchFragment",
                "用户" to "/center/SearchUserActivity"
        )
    }
}
