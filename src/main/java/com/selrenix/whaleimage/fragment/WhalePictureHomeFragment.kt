/*
 * Builds a tabbed picture home screen with a header list fed by HomeBannerApi and one pager page
 * per tab. TagsApiModel supplies tags, and initTags puts three fixed tabs in front of them. The
 * page adapter then creates a WhalePictureListFragment for each tab from its TypeBean id and the
 * current timeOrder. The sizer button opens a TwoSelectLabView whose picks come back through
 * result(), which moves the pager and updates the page's order. EventBus tag clicks and the routed
 * position also select tabs, and both need setIndicator to have filled the lateinit
 * indicatorPagerAdapter first.
 */
package com.selrenix.whaleimage.fragment

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentEdit
import com.app.base.intface.IFragmentInit
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IIndicatorPagerImpl
import com.app.base.intface.InitTitle
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.common.api.ModuleReportApiModel
import com.selrenix.common.bean.TypeBean
import com.selrenix.commonview.view.TwoSelectLabView
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.activity.WhalePictureActActivity
import com.selrenix.whaleimage.activity.WhalePictureAlbumActivity
import com.selrenix.whaleimage.activity.WhalePictureRankActivity
import com.selrenix.whaleimage.adapter.WhalePictureHeadAdapter
import com.selrenix.whaleimage.api.HomeBannerApi
import com.selrenix.whaleimage.api.TagsApiModel
import com.selrenix.whaleimage.bean.ClickPicTagEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePictureHomeFragment : BaseFragment(), IFragmentInit, IFragmentReturn,
        IFragmentSearch, IIndicatorPagerImpl, IFragmentEdit, TwoSelectLabView.OnSelectResultListener, IEventBusInit, InitTitle {

    /**
     * Holds a tag id, not a tab index, and is set by the generated syringe. initTags matches it
     * against TypeBean ids, and 0 selects the first tab.
     */
    @Autowired(name = "position") @JvmField
    var position = 0
    private var mIndicator: ScrollIndicatorView? = null
    private var mViewPager: ViewPager? = null
    private var mIvSizer: ImageView? = null
    private var mLlToolbar: LinearLayout? = null
    private var mTvAlbum: TextView? = null

    private var mTvRankList: TextView? = null

    private var mTvActivity: TextView? = null

    private var mRecyclerHead: RecyclerView? = null

    /**
     * Null until the tags request succeeds, so the adapter reports zero pages until then. Indices
     * 0 to 2 hold the fixed tabs.
     */
    private var mData: MutableList<TypeBean>? = null

    /**
     * Time-order option last chosen in the filter popup. It is read when a page fragment is
     * created and by the popup for tag pages.
     */
    private var timeOrder = 0

    private lateinit var pictureHeadAdapter: WhalePictureHeadAdapter
    private var whalePictureHomeAdapter: WhalePictureHomeAdapter? = null

    private lateinit var indicatorPagerAdapter: IndicatorViewPager


    private fun initTags(result: MutableList<TypeBean>) {
        // Three fixed tabs go in front of the fetched tags
        result.add(0, TypeBean(-2, "热门"))
        // Each insert at index 0 pushes the earlier ones right, so the final order is ids 0, -1,
        // -2 followed by the fetched tags.
        result.add(0, TypeBean(-1, "最新"))
        result.add(0, TypeBean(0, "精选"))
        mData = result
        // Refreshes the page count before any selection, so setCurrentItem sees the new tabs.
        indicatorPagerAdapter.notifyDataSetChanged()
        // Every entry is checked, so if ids repeat the last match wins. An id that matches nothing
        // leaves the selection as it was. For example, position 57 found at index 5 selects page
        // 5.
        if (position != 0) {
            mData?.forEachIndexed { i: Int, typeBean: TypeBean ->
                if (position == typeBean.id) {
                    indicatorPagerAdapter.setCurrentItem(i, false)
                    // Reports scroll state 0 to the indicator after the jump, which is made
                    // without animation.
                    mIndicator?.onPageScrollStateChanged(0)
                }
            }
        } else {
            indicatorPagerAdapter.setCurrentItem(0, false)
            mIndicator?.onPageScrollStateChanged(0)
        }
    }

    override fun initView(rootView: View) {
        ModuleReportApiModel.moduleReport(10)
        mLlToolbar = rootView.findViewById<View>(R.id.ll_toolbar) as LinearLayout
        mTvAlbum = rootView.findViewById(R.id.tv_album)
        mTvRankList = rootView.findViewById(R.id.tv_rank_list)
        mTvActivity = rootView.findViewById(R.id.tv_activity)
        mRecyclerHead = rootView.findViewById(R.id.recycler_head)
        mIndicator = rootView.findViewById(R.id.indicator)

        mIvSizer = rootView.findViewById(R.id.iv_sizer)
        mViewPager = rootView.findViewById<View>(R.id.view_pager) as ViewPager
        // Pixel gaps for the header list's item decoration, converted from 20dp and 10dp for the
        // screen density.
        val hgap = dp2px(20f)
        val vgap = dp2px(10f)
        pictureHeadAdapter = WhalePictureHeadAdapter()
        RecyclerHelper.with(mRecyclerHead)
            .linearManager().orientation(true).addCommonDecoration()
            .space(vgap, 0, hgap, hgap).adapter(pictureHeadAdapter)
            .init()

    }


    override fun createViewRes(): Int {
        return R.layout.fragment_whale_picture_home
    }

    /**
     * Runs on the main thread. It selects the first tab whose id equals the event id; the return
     * leaves the whole method after that match. It does nothing if tags are not loaded or no id
     * matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickTagEvent(event: ClickPicTagEvent) {
        mData?.forEachIndexed { i: Int, typeBean: TypeBean ->
            if (event.id == typeBean.id) {
                indicatorPagerAdapter.setCurrentItem(i, false)
                mIndicator?.onPageScrollStateChanged(0)
                return
            }
        }
    }

    override fun onReturn() {
        activity?.finish()
    }

    /**
     * Opens search through ARouter with this module's title string as the preselected category.
     */
    override fun onSearch() {
        ARouter.getInstance()
            .build("/search/SearchActivity")
            .withString("select", "鲸图")
            .navigation()
    }

    override fun onEdit() {
        // The && stops before the phone check when the login check returns false.
        if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(context)) {
            ARouter.getInstance().build("/app/PublishActivity").withInt("position", 2).navigation()
        }
    }

    override fun initEvent() {
        // Clicks on these four views arrive in onClick below.
        setOnClick(mTvRankList, mTvAlbum, mTvActivity, mIvSizer)
    }

    override fun initData() {
        // This request and the tags one run independently. The banner one may answer from cache,
        // and its items fill the header list as given.
        getProvider(HomeBannerApi::class)
            .bindErrorView { code, anim, msg -> showToast(msg) }
            .bindView { anim, result ->
                pictureHeadAdapter.setDatasAndNotify(result?.items)

            }
            .byCache()
            .execute()
        // Passes its result to initTags, which needs a non-null list to add the fixed tabs to.
        getProvider(TagsApiModel::class)
            .bindView { anim, result ->
                initTags(result!!)

            }.bindErrorView { code, anim, msg ->
                showToast(msg)
            }

            .execute()
    }

    /**
     * Built on the first sizer click from the loaded tabs and then reused, so tags fetched later
     * do not reach it.
     */
    private var mSelectLabView: TwoSelectLabView<TypeBean>? = null

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_sizer -> {
                // If the sizer is tapped before tags load, the popup stays null and nothing is
                // shown. Splitting at index 3 gives the fixed tabs as the first group.
                if (mSelectLabView == null) {
                    mData?.let {
                        mSelectLabView = TwoSelectLabView(activity as Context, it.subList(0, 3), it.subList(3, it.size))
                    }
                }
                mViewPager?.let {
                    // The first three pages are the fixed tabs, the rest are tags
                    if (it.currentItem == 0 || it.currentItem == 1 || it.currentItem == 2) {
                        // On a fixed tab its page index is the first selection and -1 marks no
                        // tag; for example, page 1 shows (1, -1).
                        mSelectLabView?.show(mIndicator, it.currentItem, -1)
                    } else {
                        // On a tag page the saved timeOrder is the first selection and the tag
                        // index is the page minus 3; for example, page 5 shows (timeOrder, 2).
                        mSelectLabView?.show(mIndicator, timeOrder, it.currentItem - 3)
                    }
                }
                // Re-set on each click, routing the popup's picks to result().
                mSelectLabView?.setOnSelectResultListener(this)
            }
            R.id.tv_rank_list -> {
                openActivity(WhalePictureRankActivity::class.java)
            }
            R.id.tv_album -> {
                openActivity(WhalePictureAlbumActivity::class.java)
            }
            R.id.tv_activity -> {
                openActivity(WhalePictureActActivity::class.java)
            }
        }
    }

    /**
     * When a tag is picked (index2 of 0 or more), the pager jumps to page index2 + 3 and that page
     * gets the new order. Otherwise index1 is both the new timeOrder and the fixed tab to show.
     */
    override fun result(index1: Int, index2: Int) {
        timeOrder = index1
        if (index2 > -1) {
            mViewPager?.setCurrentItem(index2 + 3, false)
            // A result that is not a WhalePictureListFragment, including null, is skipped.
            val currentFragment = whalePictureHomeAdapter?.getFragmentForPage(index2 + 3)
            if (currentFragment is WhalePictureListFragment) {
                currentFragment.setOrder(timeOrder)
            }
        } else {
            mViewPager?.setCurrentItem(index1, false)
        }
    }

    /**
     * Reads timeOrder only when a page is created, so existing pages learn of a new order only
     * through setOrder in result().
     */
    private inner class WhalePictureHomeAdapter(fm: FragmentManager) : CacheFragmentPagerAdapter(fm) {
        override fun createFragmentForPage(position: Int): Fragment {
        val bean = mData!![position]
            return WhalePictureListFragment.newConstructor(bean.id, timeOrder)
        }

        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val textView = View.inflate(
                container.context,
                R.layout.item_indicator, null
            )
            // Applied with COMPLEX_UNIT_PX, so the 18dp size follows screen density but not the
            // user's font scale.
            val textSize = AdapterUtils.dp2px(container.context, 18f).toFloat()
            val padding = AdapterUtils.dp2px(container.context, 15f)
            val edgePadding = AdapterUtils.dp2px(container.context, 20f)
            val tvTitle = textView.findViewById<SelectTextView>(R.id.tv_title)
            tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
            )
            tvTitle.gravity = Gravity.CENTER
            tvTitle.text = mData!![position].cate_name
            // Changes the tab font through FontRouter whenever its selected state flips.
            tvTitle.setOnSelectStateChangeListener { textView, select -> FontRouter.changeFont(textView, select) }
            // The first tab gets a 20dp leading inset and the last a 100dp trailing one, while the
            // others get 15dp on both sides. With a single tab only the first-tab rule applies.
            if (position == 0) {
                tvTitle.setPadding(edgePadding, 0, padding, 0)
            } else if (mData != null && position == mData!!.size - 1) {
                tvTitle.setPadding(padding, 0, AdapterUtils.dp2px(container.context, 100f), 0)
            } else {
                tvTitle.setPadding(padding, 0, padding, 0)
            }
            return textView
        }


    }


    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        // Keeps the adapter so result() can reach its page fragments.
        whalePictureHomeAdapter = WhalePictureHomeAdapter(childFragmentManager)
        return whalePictureHomeAdapter!!
    }

    override fun bindIndicator(): ScrollIndicatorView? {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager? {
        return mViewPager
    }

    override fun initTitle(): String {
        return "鲸图"
    }

    override fun setIndicator(pager: IndicatorViewPager) {
        // Fills the lateinit field; initTags and onClickTagEvent throw if this has not run first.
        this.indicatorPagerAdapter = pager
    }

}
