/*
 * Shows a picture-activity detail page: a header with a background image, a title, a description
 * and a member count, above two pager tabs of picture fragments. The id comes from intent
 * injection or from a "data" bean in the "Bundle" extra. initView passes that id to
 * SpecialDetailApi, whose result replaces the bean and calls initData to fill the header and start
 * a refresh. Pull-to-refresh reloads only the fragment on the current page. The bean also feeds
 * the share parameters, and a PublishPictureEvent triggers another refresh.
 */
package com.selrenix.whaleimage.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.AdapterUtils
import com.app.base.Api
import com.app.base.indicator.CacheFragmentPagerAdapter
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IImmerse
import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.IndicatorViewPager
import com.app.tool.Tools
import com.selrenix.common.share.IShareParams
import com.selrenix.common.sharemenu.IShareListener
import com.selrenix.common.sharemenu.ShareCallback
import com.selrenix.common.sharemenu.ShareMenuDialog
import com.selrenix.common.sharemenu.SimpleMoreListener
import com.selrenix.commonview.view.ScrollToolbar
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.api.SpecialDetailApi
import com.selrenix.whaleimage.bean.PublishPictureEvent
import com.selrenix.whaleimage.bean.SpecialItemsBean
import com.selrenix.whaleimage.fragment.WhalePictureSpecialFragment
import com.google.android.material.appbar.AppBarLayout
import com.skin.libs.SkinManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

class WhalePictureActivityDetailsActivity : ToolbarActivity(), IImmerse, IIndicatorPager, ShareCallback, IEventBusInit {
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mIvPicture: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mIvAdd: ImageView
    private lateinit var mIndicator: FixedIndicatorView
    private lateinit var mToolbar: ScrollToolbar
    private lateinit var dataAdapter: WhalePictureAdapter
    /**
     * Holds the detail shown in the header and used for sharing. It is null until a bean arrives
     * from the intent or from SpecialDetailApi.
     */
    private var mItemsBean: SpecialItemsBean? = null

    /**
     * Set by the generated injector from the "aid" extra, and 0 when neither the extra nor a bean
     * supplies an id. The pager fragments, the publish screen and the share id all read it.
     */
    @JvmField
    @Autowired
    var aid = 0
    private lateinit var swipeRefreshLayout: BaseSmartRefreshLayout
    private lateinit var mTvNumber: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTransparentToolbar()
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_whale_picture_activity_details
    }

    override fun initView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        mAppBarLayout = findViewById(R.id.app_bar_layout)
        mViewPager = findViewById(R.id.view_pager)
        mIvPicture = findViewById(R.id.iv_picture)
        mIvAdd = findViewById(R.id.iv_add_activity)
        mTvTitle = findViewById(R.id.tv_title)
        mTvContent = findViewById(R.id.tv_content)
        mTvNumber = findViewById(R.id.tv_number)
        mIndicator = findViewById(R.id.indicator)
        mToolbar = findViewById(R.id.toolbar)
        FontRouter.boldFont(mTvTitle, mTvNumber)
        // The offset is zero or negative as the bar collapses, so its absolute value drives the
        // toolbar's scroll effect; -120 becomes 120.
        mAppBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            mToolbar.scroll(abs(verticalOffset.toFloat()))
        }
        // A link, a push or a feed item opens this page by aid alone, without the "data" bean.
        // The bean's id then replaces any aid that was injected from the intent.
        mItemsBean = intent.getBundleExtra("Bundle")?.getSerializable("data") as SpecialItemsBean?
        mItemsBean?.run {
            aid = id
        }
        // Top padding equal to the status bar height keeps the toolbar's content below the status
        // bar once the toolbar is made transparent.
        mToolbar.setPadding(0, AdapterUtils.getStatusBarHeight(), 0, 0)
        swipeRefreshLayout.setEnableRefresh(true)
        // The request uses aid as it stands here, after any bean id has replaced the injected
        // value. Refreshing asks only the current page's fragment to reload, and the cast holds
        // because the adapter creates only WhalePictureSpecialFragment pages. An error shows its
        // message as a toast. A result replaces mItemsBean and redraws the header.
        getProvider(SpecialDetailApi::class).setId(aid)
            .bindRefreshView(swipeRefreshLayout)
            .bindRefreshListener {
                (dataAdapter.getFragmentForPage(mViewPager.currentItem) as WhalePictureSpecialFragment).refreshData()
            }
            .bindErrorView { _, _, s -> showToast(s) }
            .bindView { _, item ->
                mItemsBean = item
                initData()
            }.execute()
    }

    override fun initEvent() {
        setOnClick(mIvAdd)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The publish screen opens only when ifGoLogin returns true, and it receives aid as a
        // string under "id".
        if (v.id == R.id.iv_add_activity && LoginUtils.ifGoLogin()) {
            openActivity(PublishPictureActivity::class.java, Bundle().apply {
                putString("id", aid.toString())
            })
        }
    }

    /**
     * When mItemsBean is null, the title and content are set to null, which a TextView shows as
     * empty.
     */
    override fun initData() {
        GlideUtils.loadWithDefault(mItemsBean?.backpic, mIvPicture)
        mTvTitle.text = mItemsBean?.title
        mTvContent.text = mItemsBean?.content

        // The count appears only at 100 members or more. Below that, INVISIBLE hides it but keeps
        // its layout space.
        if (mItemsBean != null && mItemsBean!!.membernum >= 100) {
            mTvNumber.visibility = View.VISIBLE
            val memberCount = mItemsBean?.membernum.toString()
            val join = Tools.Strings.join("已有 ", memberCount, " 人参加")
            val spannableStringBuilder = SpannableStringBuilder(join)
            val colorSpan = ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.color61B3FF))
            spannableStringBuilder.setSpan(ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colorAAAAAA)), 0, join.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Offset 3 is the length of the prefix "已有 ". For 120 members, the text "已有 120 人参加"
            // is grey over all 10 characters and blue over 3 to 6, the digits. The blue span is
            // added second, so it is applied over the grey.
            spannableStringBuilder.setSpan(colorSpan, 3, 3 + memberCount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvNumber.text = spannableStringBuilder
        } else {
            mTvNumber.visibility = View.INVISIBLE
        }
        // Every header fill, including the one after each successful detail load, triggers
        // autoRefresh.
        swipeRefreshLayout.autoRefresh()
    }

    override fun bindIndicator(): FixedIndicatorView {
        return mIndicator
    }

    override fun bindViewPager(): ViewPager {
        return mViewPager
    }

    /**
     * The refresh listener in initView reads dataAdapter to find the current fragment, so this
     * must run before any refresh.
     */
    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        dataAdapter = WhalePictureAdapter(supportFragmentManager)
        return dataAdapter
    }

    override fun actionMore() {
        // Type 0 share menu. setCallback(this) hands it this activity's ShareCallback methods.
        getProvider(ShareMenuDialog::class).setType(0)
            .setCallback(this)
            .show()
    }

    /**
     * Returns null until a bean is present. The captured item fixes the title, content and image.
     * The id is read from aid each time, so with aid 42 the URL is the activity URL constant
     * followed by "42".
     */
    override fun getShareParams(): IShareParams? {
        val item = mItemsBean
        return if (item != null) object : IShareParams {
            override fun getContentId(): Int {
                return aid
            }

            override fun shareTitle(): String {
                return item.title
            }

            override fun shareContent(): String {
                return item.content
            }

            override fun shareImage(): String {
                return item.homepic
            }

            override fun shareUrl(): String {
                return Api.WHALE_PIC_ACTIVITY_URL + contentId
            }

            override fun shareHeader(): String {
                return "数字尾巴的鲸图活动："
            }
        } else null
    }

    /**
     * Share events are ignored.
     */
    override fun getShareListener(): IShareListener {
        return IShareListener { }
    }

    override fun getMoreListener(): SimpleMoreListener {
        return object : SimpleMoreListener() {

        }
    }

    /**
     * Delivered on the main thread because it touches the refresh view. Each published picture
     * triggers another refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPublishEvent(event: PublishPictureEvent) {
        swipeRefreshLayout.autoRefresh()
    }

    inner class WhalePictureAdapter(fragmentManager: FragmentManager) : CacheFragmentPagerAdapter(fragmentManager) {
        private val mTitle = arrayOf("精选", "最新")
        override fun getCount(): Int {
            return mTitle.size
        }

        override fun createFragmentForPage(position: Int): Fragment {
            // Page 0 gets true and page 1 gets false. Both read aid when the fragment is created,
            // so a later change of aid does not reach fragments that already exist.
            return WhalePictureSpecialFragment.newConstructor(aid, position == 0)
        }

        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View? {
            // convertView is not reused, and a fresh tab view is inflated on each call.
            val textView = LayoutInflater.from(container.context).inflate(R.layout.item_indicator, container, false)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val textSize = dp2px(18f)
            val padding = dp2px(12f)
            val paddingTop = dp2px(15f)
            val tvTitle = textView.findViewById<SelectTextView>(R.id.tv_title)
            // The sizes are already converted to pixels, so the PX unit keeps them from being
            // scaled a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            tvTitle.text = mTitle[position]
            tvTitle.setOnSelectStateChangeListener { view, isSelect -> FontRouter.changeFont(view, isSelect) }
            //设置左右方向
            if (position == 0) {
                tvTitle.gravity = Gravity.RIGHT
                tvTitle.setPadding(0, paddingTop, padding, paddingTop)
            } else {
                tvTitle.gravity = Gravity.LEFT
                tvTitle.setPadding(padding, paddingTop, 0, paddingTop)
            }
            return textView
        }
    }
}
