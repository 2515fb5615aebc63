/*
 * Adapts a RecyclerView feed of InterestBean items, picking a layout and holder class for each
 * numeric view type and loading further pages quietly as the user scrolls near the end. A scroll
 * listener added in the constructor asks the BaseSmartRefreshLayout for more data. The isLoading
 * and isNoMoreLoadData flags stop repeat requests until addDatas or addDatasAndNotify reports the
 * next batch. positionType is pushed into holders at creation and again at every bind, so holders
 * see its latest value. Empty, no-login and no-follow views are registered under mode keys and
 * must be registered before they are shown.
 */
package com.selrenix.interest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.event.InterestRefreshIcon
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.interest.R
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.holder.BaseInterestHolder
import com.selrenix.interest.holder.InterestActivityLiveHolder
import com.selrenix.interest.holder.InterestAdHolder
import com.selrenix.interest.holder.InterestAdTempHolder
import com.selrenix.interest.holder.InterestArticleHolder
import com.selrenix.interest.holder.InterestClubHolder
import com.selrenix.interest.holder.InterestDefaultHolder
import com.selrenix.interest.holder.InterestHomeVideoHolder
import com.selrenix.interest.holder.InterestIdleHolder
import com.selrenix.interest.holder.InterestLiveHolder
import com.selrenix.interest.holder.InterestLotteryHolder
import com.selrenix.interest.holder.InterestOwnHolder
import com.selrenix.interest.holder.InterestPkHolder
import com.selrenix.interest.holder.InterestShareArticleHolder
import com.selrenix.interest.holder.InterestShareHolder
import com.selrenix.interest.holder.InterestShareIdleHolder
import com.selrenix.interest.holder.InterestShareRemarkHolder
import com.selrenix.interest.holder.InterestShareReportHolder
import com.selrenix.interest.holder.InterestShareWhaleHolder
import com.selrenix.interest.holder.InterestShareWhalePictureHolder
import com.selrenix.interest.holder.InterestShortVideoHolder
import com.selrenix.interest.holder.InterestTestProductHolder
import com.selrenix.interest.holder.InterestTestReportHolder
import com.selrenix.interest.holder.InterestWantHolder
import com.selrenix.interest.holder.InterestWhaleHolder
import com.selrenix.interest.holder.InterestWhalePictureHolder
import com.selrenix.interest.otherholder.FunnyUserHolder
import com.selrenix.interest.otherholder.InterestAdvertHolder
import com.selrenix.interest.otherholder.InterestCareTagHolder
import com.selrenix.interest.otherholder.InterestCareUserHolder
import com.selrenix.interest.otherholder.InterestRefreshHolder
import com.selrenix.interest.otherholder.TodayHotHolder
import com.selrenix.video.listener.OnVideoOnScrollListener
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

/**
 * Only the constructor uses recyclerView and smartRefreshLayout, to wire up the load-more
 * listener; the adapter keeps no field for either.
 */
class InterestAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) : ComRecyclerViewAdapter<InterestBean, RecyclerViewHolder<InterestBean>>() {
    /**
     * Copied into each holder at creation and at every bind; the value 1 also turns on the
     * InterestRefreshIcon event while scrolling.
     */
    @JvmField
    var positionType = 0

    /**
     * Changing the value does not rebind visible rows; rows pick it up the next time they are
     * bound.
     */
    fun setPositionType(positionType: Int) {
        this.positionType = positionType
    }
    /**
     * Number of rows from the end at which load-more fires, fixed at 8 in init.
     */
    private val visibleThreshold: Int
    /**
     * True from the moment a quiet load-more starts until a batch arrives through addDatas or
     * addDatasAndNotify, or until disabledLoading is called; it blocks duplicate requests while a
     * page is in flight.
     */
    private var isLoading = false
    /**
     * Set when the last added batch counts as empty, which stops any further load-more from
     * scrolling.
     */
    private var isNoMoreLoadData = false
    var isNoMore = false

    init {
        visibleThreshold = 8
        recyclerView.addOnScrollListener(object : OnVideoOnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing happens until the list holds real data and the refresh layout has
                // finished its first refresh, so scrolling over a placeholder or empty view cannot
                // start paging.
                if (!isNotRealEmpty || !smartRefreshLayout.isFirstRefreshComplete) {
                    return
                }
                val layoutManager = recyclerView.layoutManager
                // Only linear layouts are handled, because findLastVisibleItemPosition is needed;
                // any other layout manager turns off both the icon event and load-more.
                if (layoutManager !is LinearLayoutManager) {
                    return
                }
                val lm = layoutManager
                val totalItemCount = lm.itemCount
                // Short lists are skipped. With the threshold of 8, a list needs at least 10 items
                // before anything below runs.
                if (totalItemCount <= visibleThreshold + 1) {
                    return
                }
                val lastVisibleItem = lm.findLastVisibleItemPosition()
                // This check comes before the loading guard, so the icon event is posted on every
                // scroll callback once row 6 or later is visible, even while a page is loading or
                // no more data exists.
                if (positionType == 1 && lastVisibleItem > 5) {
                    EventBus.getDefault().post(InterestRefreshIcon(true))
                }
                if (isNoMoreLoadData || isLoading) {
                    return
                }
                // Example: with 30 items, load-more starts once the last visible position reaches
                // 22 (30 - 8). The flag is set before the call so that the next onScrolled
                // callbacks return early.
                if (lastVisibleItem >= totalItemCount - visibleThreshold) {
                    isLoading = true
                    smartRefreshLayout.quietnessLoadMore()
                }
            }
        })
    }

    /**
     * Every appended batch ends the current load. A batch that Tools.Empty.isEmpty treats as empty
     * is taken as the end of the feed, and load-more stays off until a later non-empty batch
     * clears the flag.
     */
    override fun addDatas(datas: List<InterestBean>?) {
        super.addDatas(datas)
        isNoMoreLoadData = Tools.Empty.isEmpty(datas)
        isLoading = false
    }

    /**
     * Keeps the same flag handling as addDatas for callers that also want a notify; the two
     * overrides must stay in step or paging will stall or repeat.
     */
    override fun addDatasAndNotify(datas: List<InterestBean>?) {
        super.addDatasAndNotify(datas)
        isNoMoreLoadData = Tools.Empty.isEmpty(datas)
        isLoading = false
    }

    /**
     * positionType is written before super binds the row, so a recycled holder created under an
     * older value binds with the current one.
     */
    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        if (holder is BaseInterestHolder) {
            holder.positionType = positionType
        }
        super.onBindViewHolder(holder, position)
    }

    /**
     * Delegates to the companion factory, so code outside the adapter can build the same holders
     * for a given view type.
     */
    override fun createViewHolder(itemView: View, viewType: Int): RecyclerViewHolder<InterestBean> {
        return createInterestViewHolder(itemView, viewType, positionType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        // Ad view types skip the base class path, which inflates from onCreateLayoutRes. Their
        // views come from the ad SDK or a template layout, and the adapter hands itself to the
        // holder as selfAdapter.
        when (viewType) {
            // 广告
            InterestBean.AD.AD_CODE -> {
                // The !! turns a null feed view from MobileAdSdk into a NullPointerException when
                // the holder is created.
                val view = MobileAdSdk.createFeedView(parent.context, com.selrenix.common.R.layout.holder_ad_mobile_adapter)!!
                val holder = InterestAdHolder(view)
                holder.positionType = positionType
                holder.selfAdapter = this
                return holder
            }
            // 模板广告
            InterestBean.AD.AD_CODE_TEMP1, InterestBean.AD.AD_CODE_TEMP2, InterestBean.AD.AD_CODE_TEMP3 -> {
                val view = LayoutInflater.from(parent.context).inflate(com.selrenix.common.R.layout.holder_ad_mobile_temp_adapter, parent, false)!!
                val holder = InterestAdTempHolder(view)
                holder.positionType = positionType
                holder.selfAdapter = this
                return holder
            }
        }
        // Every other view type goes through the base adapter, which calls onCreateLayoutRes and
        // then createViewHolder.
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return onCreateInterestLayoutRes(viewType)
    }

    /**
     * When useEmpty is off, the container is cleared and no placeholder is shown. Otherwise the
     * placeholder depends on login state at call time: the no-more view for a logged-in user, the
     * no-login view for anyone else.
     */
    override fun initEmpty() {
        if (!useEmpty) {
            setContainer(null)
            return
        }
        // getContainerView looks up views registered through setNoMoreEmpty and setNoLoginEmpty,
        // so those must be called before the empty state is initialised for the chosen view to
        // exist.
        setContainer(getContainerView(if (LoginUtils.isHasLogin()) NO_MORE_MODE else NO_LOGIN_MODE))
    }

    /**
     * Registers the view under NO_MORE_MODE; showNoMoreEmpty and initEmpty later look it up by
     * that key.
     */
    fun setNoMoreEmpty(recyclerView: RecyclerView) {
        addContainerView(NO_MORE_MODE, EmptyViewHelper.getNoMoreFeed(recyclerView))
    }

    fun setNoLoginEmpty(recyclerView: RecyclerView) {
        addContainerView(NO_LOGIN_MODE, EmptyViewHelper.getRecyclerNoLogin(recyclerView))
    }

    /**
     * Only showNoFollowEmpty uses this view; initEmpty never picks NO_FOLLOW_MODE.
     */
    fun setNoFollowEmpty(recyclerView: RecyclerView) {
        addContainerView(NO_FOLLOW_MODE, EmptyViewHelper.getNoMoreFeedFollow(recyclerView))
    }

    fun setLoading(recyclerView: RecyclerView) {
        setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
    }

    fun setError(recyclerView: RecyclerView, listener: OnReloadListener) {
        setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, listener))
    }

    /**
     * Shows whatever view was registered for the mode, so setNoMoreEmpty must have run first.
     */
    fun showNoMoreEmpty() {
        showExtensionView(NO_MORE_MODE)
    }

    fun showNoLoginEmpty() {
        showExtensionView(NO_LOGIN_MODE)
    }

    fun showNoFollowEmpty() {
        showExtensionView(NO_FOLLOW_MODE)
    }

    override fun attachParent(): Boolean {
        return true
    }

    /**
     * Lets a caller re-enable load-more when a request ends without passing data to addDatas, for
     * example on failure; otherwise isLoading stays true and scrolling never asks again.
     */
    fun disabledLoading() {
        isLoading = false
    }

    companion object {
        /**
         * Every view type code below is a key for both onCreateInterestLayoutRes and
         * createInterestViewHolder, so the values must stay distinct from each other and from the
         * InterestBean.AD codes handled in onCreateViewHolder.
         */
        const val INTEREST_REFRESH = 1

        const val INTEREST_REMARK_OWN0 = 34
        const val INTEREST_REMARK_OWN1 = 35
        const val INTEREST_REMARK_OWN3 = 37
        const val INTEREST_IDLE = 32 //我的闲置 ->

        const val INTEREST_REMARK_WANT = 33 //我的想要 ->

        /**
         * Negative codes are used by the recommend-user and recommend-tag rows.
         */
        const val INTEREST_RECOMMEND_USER = -17 //关注推荐用户

        const val INTEREST_RECOMMEND_USER2 = -19
        const val INTEREST_RECOMMEND_TAGS = -18 //关注推荐标签
        /**
         * 256 equals 0x100, so this value sits in the same hex run as INTEREST_DEFAULT_1 through
         * INTEREST_DEFAULT_9.
         */
        const val INTEREST_DEFAULT_0 = 256
        const val INTEREST_DEFAULT_1 = 0X101
        const val INTEREST_DEFAULT_1_SHORT = 0x1012
        const val INTEREST_DEFAULT_1_LONG1 = 0x1011
        const val INTEREST_DEFAULT_1_LONG3 = 0x1013
        const val INTEREST_DEFAULT_2 = 0X102
        const val INTEREST_DEFAULT_3 = 0X103
        const val INTEREST_DEFAULT_4 = 0X104
        const val INTEREST_DEFAULT_5 = 0X105
        const val INTEREST_DEFAULT_6 = 0X106
        const val INTEREST_DEFAULT_7 = 0X107
        const val INTEREST_DEFAULT_8 = 0X108
        const val INTEREST_DEFAULT_9 = 0X109

        const val INTEREST_SHARE_1 = 0x501
        const val INTEREST_SHARE_1_SHORT = 0x5012
        const val INTEREST_SHARE_1_LONG1 = 0x5011
        const val INTEREST_SHARE_1_LONG3 = 0x5013
        const val INTEREST_SHARE_2 = 0x502
        const val INTEREST_SHARE_3 = 0x503
        const val INTEREST_SHARE_4 = 0x504
        const val INTEREST_SHARE_5 = 0x505
        const val INTEREST_SHARE_6 = 0x506
        const val INTEREST_SHARE_7 = 0x507
        const val INTEREST_SHARE_8 = 0x508
        const val INTEREST_SHARE_9 = 0x509
        const val INTEREST_SHARE_0 = 0x500
        const val INTEREST_LOTTERY = 0x203
        const val INTEREST_TODAY_HOT_FOCUS = 0x201
        const val INTEREST_VIDEO = 0x202
        const val INTEREST_SHARE_IDLE = 0x520

        const val INTEREST_SHARE_REMARK_WANT = 0x521
        const val INTEREST_SHARE_REMARK_OWN0 = 0x522
        const val INTEREST_SHARE_REMARK_OWN1 = 0x523
        const val INTEREST_SHARE_REMARK_OWN3 = 0x525
        const val INTEREST_SHARE_WAHLE = 0x510
        const val INTEREST_SHARE_WHALE_PICTURE = 0x511
        const val INTEREST_SHARE_ARTICLE = 0x512
        const val INTEREST_SHARE_TESTLY_EXPER = 0x513
        const val INTEREST_SHORT_VIDEO = 0x114
        const val INTEREST_ARTICLE = 18
        const val INTEREST_TESTLY_EXPER = 19
        const val INTEREST_TESTLY_PRODUCT = 20
        const val INTEREST_LIVE = 21
        const val INTEREST_ACTIVITY_SALON = 22
        const val INTEREST_ACTIVITY_CLUB = 23
        const val INTEREST_ACTIVITY_PK = 24
        const val INTEREST_ADVERT = 25
        /**
         * INTEREST_ACTIVITY_SUBJECT and INTEREST_SPECIAL_SUBJECT appear in neither mapping below.
         * They fall to the default layout and BaseInterestHolder.
         */
        const val INTEREST_ACTIVITY_SUBJECT = 51
        const val INTEREST_SPECIAL_SUBJECT = 52
        const val INTEREST_WHALE = 16
        const val INTEREST_WHALE_PICTURE = 17
        /**
         * Keys for the extension views; they are separate from the row view type codes above.
         */
        const val NO_MORE_MODE = 4
        const val NO_LOGIN_MODE = 5
        const val NO_FOLLOW_MODE = 6

        /**
         * Maps a view type to its row layout. Several types share one layout: INTEREST_WHALE,
         * INTEREST_ARTICLE and INTEREST_TESTLY_EXPER all use holder_interest_article. Any code not
         * listed gets holder_interest_default.
         */
        fun onCreateInterestLayoutRes(viewType: Int): Int {
            return when (viewType) {
                INTEREST_WHALE -> R.layout.holder_interest_article
                INTEREST_WHALE_PICTURE -> R.layout.holder_interest_whale_picture
                INTEREST_ARTICLE -> R.layout.holder_interest_article
                INTEREST_TESTLY_EXPER -> R.layout.holder_interest_article
                INTEREST_TESTLY_PRODUCT -> R.layout.holder_interest_testly_product
                // The lottery row is given an empty frame layout, so InterestLotteryHolder starts
                // from a bare container.
                INTEREST_LOTTERY -> R.layout.empty_frame_layout
                INTEREST_LIVE -> R.layout.holder_interest_live
                INTEREST_ACTIVITY_SALON -> R.layout.holder_interest_line_live
                INTEREST_ACTIVITY_CLUB -> R.layout.holder_interest_activity_club
                INTEREST_ACTIVITY_PK -> R.layout.holder_interest_activity_pk
                INTEREST_SHORT_VIDEO -> R.layout.holder_interest_short_video
                INTEREST_ADVERT -> R.layout.holder_interest_advert
                //我的想要
                INTEREST_REMARK_WANT -> R.layout.holder_interest_remark_want
                INTEREST_IDLE -> R.layout.holder_interest_idle
                INTEREST_REMARK_OWN3 -> R.layout.holder_interest_remark_own3
                INTEREST_REMARK_OWN0 -> R.layout.holder_interest_remark_own0
                INTEREST_REMARK_OWN1 -> R.layout.holder_interest_remark_own1
                // Recommended users and tags share the care layout but get different holders in
                // createInterestViewHolder.
                INTEREST_RECOMMEND_USER, INTEREST_RECOMMEND_TAGS -> R.layout.holder_interest_care
                INTEREST_SHARE_0 -> R.layout.holder_interest_share
                INTEREST_SHARE_1 -> R.layout.holder_interest_share_1
                INTEREST_SHARE_1_LONG1 -> R.layout.holder_interest_share_1_long1
                INTEREST_DEFAULT_1_LONG1 -> R.layout.holder_interest_default_1_long1
                INTEREST_SHARE_1_SHORT -> R.layout.holder_interest_share_1_short
                INTEREST_DEFAULT_1_SHORT -> R.layout.holder_interest_default_1_short
                INTEREST_DEFAULT_1_LONG3 -> R.layout.holder_interest_default_1_long3
                INTEREST_SHARE_1_LONG3 -> R.layout.holder_interest_share_1_long3
                // The three share types here share one layout but map to three different holder
                // classes in createInterestViewHolder.
                INTEREST_SHARE_WAHLE, INTEREST_SHARE_ARTICLE, INTEREST_SHARE_TESTLY_EXPER -> R.layout.holder_interest_share_article
                INTEREST_SHARE_WHALE_PICTURE -> R.layout.holder_interest_share_whale_picture
                INTEREST_SHARE_2 -> R.layout.holder_interest_share_2
                INTEREST_SHARE_3 -> R.layout.holder_interest_share_3
                INTEREST_SHARE_4 -> R.layout.holder_interest_share_4
                INTEREST_SHARE_5 -> R.layout.holder_interest_share_5
                INTEREST_SHARE_6 -> R.layout.holder_interest_share_6
                INTEREST_SHARE_7 -> R.layout.holder_interest_share_7
                INTEREST_SHARE_8 -> R.layout.holder_interest_share_8
                INTEREST_SHARE_9 -> R.layout.holder_interest_share_9
                INTEREST_TODAY_HOT_FOCUS -> R.layout.holder_interest_today_hot_focus
                INTEREST_VIDEO -> R.layout.holder_interest_video

                //我的闲置
                INTEREST_SHARE_IDLE -> R.layout.holder_interest_share_idle
                INTEREST_SHARE_REMARK_WANT -> R.layout.holder_interest_share_remark_want
                INTEREST_SHARE_REMARK_OWN0 -> R.layout.holder_interest_share_remark_own0
                INTEREST_SHARE_REMARK_OWN1 -> R.layout.holder_interest_share_remark_own1
                INTEREST_SHARE_REMARK_OWN3 -> R.layout.holder_interest_share_remark_own3
                INTEREST_RECOMMEND_USER2 -> R.layout.holder_interest_funny_user
                INTEREST_REFRESH -> R.layout.holder_interest_refresh
                INTEREST_DEFAULT_0 -> R.layout.holder_interest_default_0
                INTEREST_DEFAULT_1 -> R.layout.holder_interest_default_1
                INTEREST_DEFAULT_2 -> R.layout.holder_interest_default_2
                INTEREST_DEFAULT_3 -> R.layout.holder_interest_default_3
                INTEREST_DEFAULT_4 -> R.layout.holder_interest_default_4
                INTEREST_DEFAULT_5 -> R.layout.holder_interest_default_5
                INTEREST_DEFAULT_6 -> R.layout.holder_interest_default_6
                INTEREST_DEFAULT_7 -> R.layout.holder_interest_default_7
                INTEREST_DEFAULT_8 -> R.layout.holder_interest_default_8
                INTEREST_DEFAULT_9 -> R.layout.holder_interest_default_9
                else -> R.layout.holder_interest_default
            }
        }

        /**
         * Must agree with onCreateInterestLayoutRes for each code, since the holder is built over
         * the view inflated from that layout. Most holders get positionType at construction, while
         * the refresh, care, funny-user, today-hot and lottery holders take only the view.
         * Unmatched codes fall back to BaseInterestHolder.
         */
        fun createInterestViewHolder(itemView: View, viewType: Int, positionType: Int): RecyclerViewHolder<InterestBean> {
            return when (viewType) {
                INTEREST_REFRESH -> InterestRefreshHolder(itemView)
                INTEREST_ARTICLE -> InterestArticleHolder(itemView, positionType)
                INTEREST_TESTLY_EXPER -> InterestTestReportHolder(itemView, positionType)
                INTEREST_WHALE -> InterestWhaleHolder(itemView, positionType)
                INTEREST_WHALE_PICTURE -> InterestWhalePictureHolder(itemView, positionType)
                INTEREST_TESTLY_PRODUCT -> InterestTestProductHolder(itemView, positionType)
                INTEREST_LIVE -> InterestLiveHolder(itemView, positionType)
                INTEREST_ACTIVITY_SALON -> InterestActivityLiveHolder(itemView, positionType)
                INTEREST_ACTIVITY_CLUB -> InterestClubHolder(itemView, positionType)
                INTEREST_ACTIVITY_PK -> InterestPkHolder(itemView, positionType)
                INTEREST_ADVERT -> InterestAdvertHolder(itemView, positionType)
                INTEREST_SHORT_VIDEO -> InterestShortVideoHolder(itemView, positionType)
                //我的想要
                INTEREST_IDLE -> InterestIdleHolder(itemView, positionType)
                INTEREST_REMARK_WANT -> InterestWantHolder(itemView, positionType)
                // All three OWN variants build InterestOwnHolder and differ only in the layout
                // chosen for them.
                INTEREST_REMARK_OWN0, INTEREST_REMARK_OWN1 -> InterestOwnHolder(itemView, positionType)
                INTEREST_REMARK_OWN3 -> InterestOwnHolder(itemView, positionType)
                INTEREST_RECOMMEND_TAGS -> InterestCareTagHolder(itemView)
                INTEREST_RECOMMEND_USER -> InterestCareUserHolder(itemView)
                INTEREST_RECOMMEND_USER2 -> FunnyUserHolder(itemView)
                // The thirteen share variants differ only in layout; one InterestShareHolder class
                // binds them all.
                INTEREST_SHARE_0, INTEREST_SHARE_1, INTEREST_SHARE_2, INTEREST_SHARE_3, INTEREST_SHARE_4, INTEREST_SHARE_5,
                    INTEREST_SHARE_6, INTEREST_SHARE_7, INTEREST_SHARE_8, INTEREST_SHARE_9,
                    INTEREST_SHARE_1_LONG1, INTEREST_SHARE_1_SHORT, INTEREST_SHARE_1_LONG3 -> InterestShareHolder(itemView, positionType)
                INTEREST_SHARE_WAHLE -> InterestShareWhaleHolder(itemView, positionType)
                INTEREST_SHARE_WHALE_PICTURE -> InterestShareWhalePictureHolder(itemView, positionType)
                INTEREST_SHARE_ARTICLE -> InterestShareArticleHolder(itemView, positionType)
                INTEREST_SHARE_TESTLY_EXPER -> InterestShareReportHolder(itemView, positionType)
                // In the same way, the thirteen default variants share InterestDefaultHolder and
                // differ only by layout.
                INTEREST_DEFAULT_0, INTEREST_DEFAULT_1, INTEREST_DEFAULT_2, INTEREST_DEFAULT_3, INTEREST_DEFAULT_4,
                    INTEREST_DEFAULT_5, INTEREST_DEFAULT_6, INTEREST_DEFAULT_7, INTEREST_DEFAULT_8, INTEREST_DEFAULT_9,
                    INTEREST_DEFAULT_1_LONG1, INTEREST_DEFAULT_1_SHORT, INTEREST_DEFAULT_1_LONG3 -> InterestDefaultHolder(itemView, positionType)
                INTEREST_TODAY_HOT_FOCUS -> TodayHotHolder(itemView)
                INTEREST_VIDEO -> InterestHomeVideoHolder(itemView, positionType)
                INTEREST_LOTTERY -> InterestLotteryHolder(itemView)
                //我的闲置
                INTEREST_SHARE_IDLE -> InterestShareIdleHolder(itemView, positionType)
                // The want and own share-remark types all use InterestShareRemarkHolder over their
                // own layouts.
                INTEREST_SHARE_REMARK_WANT -> InterestShareRemarkHolder(itemView, positionType)
                INTEREST_SHARE_REMARK_OWN0, INTEREST_SHARE_REMARK_OWN1 -> InterestShareRemarkHolder(itemView, positionType)
                INTEREST_SHARE_REMARK_OWN3 -> InterestShareRemarkHolder(itemView, positionType)
                else -> BaseInterestHolder(itemView, positionType)
            }
        }
    }
}
