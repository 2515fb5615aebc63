/*
 * Builds the mixed home feed list. Each item's view type picks either an ad holder that is created
 * directly, or a layout and a holder looked up in the companion's two tables. At construction the
 * adapter attaches a video scroll listener to the RecyclerView and binds a load-more helper to the
 * list and the refresh layout. Every data setter first updates the base list and then hands the
 * same incoming list to that helper, and disabledLoading only forwards to the helper.
 */
package com.app.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.home.bean.HomeBean
import com.app.home.holder.ActivityHomeHolder
import com.app.home.holder.ActivitySpecialHomeHolder
import com.app.home.holder.AdvertHomeHolder
import com.app.home.holder.BaseHomeHolder
import com.app.home.holder.DayWorldHomeHolder
import com.app.home.holder.EditorRecommendHomeHolder
import com.app.home.holder.HomeAdHolder
import com.app.home.holder.HomeAdHolder3
import com.app.home.holder.HomeAdTempHolder
import com.app.home.holder.HomeNewProductHolder
import com.app.home.holder.HomeTestlyProductHolder
import com.app.home.holder.HomeVideoHolder
import com.app.home.holder.InterestHomeHolder
import com.app.home.holder.LiveHomeHolder
import com.app.home.holder.LotteryHomeHolder
import com.app.home.holder.PkHomeHolder
import com.app.home.holder.PublishTestHomeHolder
import com.app.home.holder.ReadNumberHomeHolder
import com.app.home.holder.RemarkHomeHolder
import com.app.home.holder.RemarkProductHomeHolder
import com.app.home.holder.ShopHomeHolder
import com.app.home.holder.WhalePicHomeHolder
import com.app.home.holder.WhalePicPlanHomeHolder
import com.selrenix.home.R
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.video.listener.OnVideoOnScrollListener
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

/**
 * Both constructor arguments are used only inside init; neither is kept as a field.
 */
class HomeAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout)
    : ComRecyclerViewAdapter<HomeBean, RecyclerViewHolder<HomeBean>>() {

    /**
     * The load-more helper is bound once at construction, and every list the adapter receives is
     * also passed to it through bindData.
     */
    private val bindRecyclerView: RecyclerViewLoadMore

    init {
        // The listener is registered on the RecyclerView itself, not on the adapter, so it stays
        // on that list even if another adapter is set later.
        recyclerView.addOnScrollListener(OnVideoOnScrollListener())
        bindRecyclerView = RecyclerViewLoadMore
                .bindRecyclerView(recyclerView, smartRefreshLayout)
    }

    /**
     * This only delegates to the load-more helper; the adapter keeps no loading flag of its own.
     */
    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }


    /**
     * super runs first, so the base list already holds the items when bindData sees them. For the
     * add variants, bindData receives only the incoming items, not the whole list, and a null list
     * is forwarded unchanged.
     */
    override fun addDatas(datas: MutableList<HomeBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: MutableList<HomeBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    /**
     * The set variants keep the same super-then-bindData order as the add variants. Any further
     * data-setting override would need the same bindData call for the helper to see its list.
     */
    override fun setDatas(datas: MutableList<HomeBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: MutableList<HomeBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        // Ad view types are built here, before the layout-based path; AD_CODE and AD_CODE_3 wrap a feed
        // view from MobileAdSdk, not an inflated layout.
        when (viewType) {
            // Ad codes are tested before the fallback, so a feed type that shared a number with an
            // ad code would get the ad holder instead of its table entry.
            HomeBean.AD.AD_CODE_3 -> {
                return HomeAdHolder3(MobileAdSdk.createFeedView(
                        parent.context, com.selrenix.common.R.layout.holder_ad_mobile_adapter3))
                        .also { it.selfAdapter = this }
            }
            // The three temp ad codes all share one inflated temp ad layout and one holder class.
            HomeBean.AD.AD_CODE_TEMP2, HomeBean.AD.AD_CODE_TEMP3, HomeBean.AD.AD_CODE_TEMP1 -> {
                return HomeAdTempHolder(LayoutInflater.from(parent.context)
                        .inflate(com.selrenix.common.R.layout.holder_ad_mobile_temp_adapter, parent, false))
                        .also { it.selfAdapter = this }
            }
            HomeBean.AD.AD_CODE -> {
                // Setting selfAdapter on each ad holder gives it a reference back to this adapter
                // instance.
                return HomeAdHolder(MobileAdSdk.createFeedView(
                        parent.context, com.selrenix.common.R.layout.holder_ad_mobile_adapter))
                        .also { it.selfAdapter = this }
            }
            else -> {
                // Every other view type goes to the base adapter, and onCreateLayoutRes and
                // createViewHolder below are this class's hooks for that path.
                return super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * This returns true here, while VideoAdapter returns false for the same hook.
     */
    override fun attachParent(): Boolean {
        return true
    }

    /**
     * This delegates to the companion, so the type-to-layout table can also be used without an
     * adapter instance.
     */
    override fun onCreateLayoutRes(viewType: Int): Int {
        return HomeAdapter.onCreateInterestLayoutRes(viewType)
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<HomeBean> {
        return HomeAdapter.createInterestViewHolder(view, viewType)
    }

    /**
     * The companion holds the view-type codes and the two lookup tables keyed by them. A new type
     * must be added to both tables, or it silently falls back to the default layout or to
     * BaseHomeHolder.
     */
    companion object {

        /**
         * The codes are not contiguous; for example, 65 and 66 sit beside 1 to 3. Only equality
         * matters, because both tables match them in when branches.
         */
        const val HOME_ARTICLE_TYPE = 1 //文章
        const val HOME_TESTLY_TYPE = 2 //征集申请
        const val HOME_TESTLY_EXPER_TYPE = 3 //免费申请
        const val HOME_TESTLY_EXPER_NO_IMAGE_TYPE = 65 //免费申请
        const val HOME_TESTLY_PRODUCT_TYPE = 66 //免费申请
        const val HOME_ARTICLE_SELECTION_TYPE = 23 //文章精选
        const val HOME_SELECTION_TYPE = 28

        const val HOME_WHALE_PIC_TYPE = 12 //大咖
        const val HOME_WHALE_PLAN_TYPE = 13 //大咖
        const val HOME_WHALE_TYPE = 14 //大咖

        const val HOME_LIVE_TYPE = 5 //直播
        const val HOME_DAY_WORD_TYPE = 15 //每日一字
        const val HOME_READ_NUMBER_TYPE = 16 //数读
        const val HOME_PK_TYPE = 17 //PK

        const val HOME_CLUB_TYPE = 18 //社区
        const val HOME_REMARK_ACTIVITY_TYPE = 19 //活动
        const val HOME_REMARK_ACTIVITY_SPECIAL_TYPE = 20 //专辑
        const val HOME_REMARK_PRODUCT_TYPE = 24 //产品点评
        const val HOME_ADVERT_TYPE = 80 //广告

        const val HOME_VIDEO_TYPE = 30 //视频
        const val HOME_EDITOR_RECOMMEND_TYPE = 31 //小编推荐
        const val HOME_LOTTERY_TYPE = 32 //抽奖
        const val HOME_SHOP_TYPE = 88 //商店
        /**
         * The four remark codes from 97 to 100 each get their own layout but share
         * RemarkHomeHolder.
         */
        const val HOME_REMARK_NOT_PIC_TYPE = 97 // 点评 无图
        const val HOME_REMARK_ONE_PIC_TYPE = 98 //点评 一张图
        const val HOME_REMARK_TWO_PIC_TYPE = 99 //点评 二张图
        const val HOME_REMARK_MORE_PIC_TYPE = 100 //点评 多张图

        /**
         * The four interest codes from 113 to 116 each get their own layout but share
         * InterestHomeHolder.
         */
        const val HOME_INTEREST_NOT_TYPE = 113 //自定义推荐 无图
        const val HOME_INTEREST_ONE_TYPE = 114 //自定义推荐 一张图
        const val HOME_INTEREST_TWO_TYPE = 115 //自定义推荐 二张图
        const val HOME_INTEREST_MORE_TYPE = 116 //自定义推荐 多张图

        const val HOME_NEW_PRODUCT_TYPE = 145 //新产品



        /**
         * Resolves one layout per code and falls back to a default. Several codes share a layout:
         * 1 and 3 both give holder_article_home_adapter, 19 and 20 both give
         * holder_activity_home_adapter, and 23 and 28 both give the selection layout. An unknown
         * code such as 999 yields holder_default_home_adapter.
         */
        fun onCreateInterestLayoutRes(viewType: Int): Int {
            return when (viewType) {
                HOME_ARTICLE_TYPE -> R.layout.holder_article_home_adapter
                HOME_ADVERT_TYPE -> R.layout.holder_advert_home_adapter
                HOME_TESTLY_TYPE -> R.layout.holder_publish_test_home_adapter
                HOME_TESTLY_PRODUCT_TYPE -> R.layout.holder_testly_product_home_adapter
                HOME_TESTLY_EXPER_TYPE -> R.layout.holder_article_home_adapter
                HOME_INTEREST_ONE_TYPE -> R.layout.holder_interest_one_home_adapter
                HOME_INTEREST_TWO_TYPE -> R.layout.holder_interest_two_home_adapter
            HOME_INTEREST_MORE_TYPE -> R.layout.holder_interest_more_home_adapter
            HOME_INTEREST_NOT_TYPE -> R.layout.holder_interest_not_home_adapter
                HOME_ARTICLE_SELECTION_TYPE,
                HOME_SELECTION_TYPE -> R.layout.holder_article_selection_home_adapter
            HOME_NEW_PRODUCT_TYPE -> R.layout.holder_new_product_home_adapter
                HOME_REMARK_ACTIVITY_TYPE -> R.layout.holder_activity_home_adapter
                HOME_REMARK_ACTIVITY_SPECIAL_TYPE -> R.layout.holder_activity_home_adapter

            HOME_WHALE_TYPE -> R.layout.holder_whale_home_adapter
            HOME_WHALE_PLAN_TYPE -> R.layout.holder_whale_plan_home_adapter
            HOME_WHALE_PIC_TYPE -> R.layout.holder_whale_pic_home_adapter

            HOME_DAY_WORD_TYPE -> R.layout.holder_day_word_home_adapter
            HOME_LIVE_TYPE -> R.layout.holder_live_home_adapter
            HOME_PK_TYPE -> R.layout.holder_pk_home_adapter
            HOME_CLUB_TYPE -> R.layout.holder_club_home_adapter
            HOME_READ_NUMBER_TYPE -> R.layout.holder_read_number_home_adapter
                HOME_EDITOR_RECOMMEND_TYPE -> R.layout.holder_editor_recommend_home_adapter
                HOME_VIDEO_TYPE -> R.layout.holder_video_home_adapter
                HOME_REMARK_ONE_PIC_TYPE -> R.layout.holder_remark_one_pic_home_adapter
                HOME_REMARK_TWO_PIC_TYPE -> R.layout.holder_remark_two_pic_home_adapter
                HOME_REMARK_MORE_PIC_TYPE -> R.layout.holder_remark_pic_home_adapter
                HOME_REMARK_NOT_PIC_TYPE -> R.layout.holder_remark_not_pic_home_adapter
                HOME_SHOP_TYPE -> R.layout.holder_shop_home_adapter
                HOME_TESTLY_EXPER_NO_IMAGE_TYPE -> R.layout.holder_article_noimage_home_adapter
                HOME_REMARK_PRODUCT_TYPE -> R.layout.holder_new_market_home_adapter
                // LotteryHomeHolder, chosen for this code in createInterestViewHolder, is paired
                // with this empty frame as its view.
                HOME_LOTTERY_TYPE -> R.layout.empty_frame_layout //抽奖后面单独处理
                else -> R.layout.holder_default_home_adapter
            }
        }


        /**
         * Pairs with onCreateInterestLayoutRes by view type. Codes 3, 18, 28 and 65 are not listed
         * and fall to BaseHomeHolder. For example, 28 shares the selection layout with 23, but 28
         * gets BaseHomeHolder while 23 gets ActivitySpecialHomeHolder.
         */
        fun createInterestViewHolder(view: View, viewType: Int): RecyclerViewHolder<HomeBean> {
            return when (viewType) {
                HOME_ARTICLE_TYPE -> BaseHomeHolder(view)
                // Code 23 shares ActivitySpecialHomeHolder with code 20, although the two codes
                // map to different layouts.
                HOME_ARTICLE_SELECTION_TYPE -> ActivitySpecialHomeHolder(view)
            HOME_NEW_PRODUCT_TYPE -> HomeNewProductHolder(view)

            HOME_TESTLY_TYPE -> PublishTestHomeHolder(view)
                HOME_REMARK_ACTIVITY_TYPE -> ActivityHomeHolder(view)
                HOME_REMARK_ACTIVITY_SPECIAL_TYPE -> ActivitySpecialHomeHolder(view)
                HOME_REMARK_PRODUCT_TYPE -> RemarkProductHomeHolder(view)
                HOME_ADVERT_TYPE -> AdvertHomeHolder(view)
                HOME_SHOP_TYPE -> ShopHomeHolder(view)
                HOME_TESTLY_PRODUCT_TYPE -> HomeTestlyProductHolder(view)
                // Code 14 reuses BaseHomeHolder, the same holder as code 1, on the whale layout.
                HOME_WHALE_TYPE -> BaseHomeHolder(view)
                HOME_WHALE_PIC_TYPE -> WhalePicHomeHolder(view)
                HOME_WHALE_PLAN_TYPE -> WhalePicPlanHomeHolder(view)
                HOME_LIVE_TYPE -> LiveHomeHolder(view)
                HOME_DAY_WORD_TYPE -> DayWorldHomeHolder(view)
                HOME_PK_TYPE -> PkHomeHolder(view)
                HOME_READ_NUMBER_TYPE -> ReadNumberHomeHolder(view)
                HOME_EDITOR_RECOMMEND_TYPE -> EditorRecommendHomeHolder(view)
                HOME_VIDEO_TYPE -> HomeVideoHolder(view)
                // The holder receives the empty_frame_layout view chosen for this code.
                HOME_LOTTERY_TYPE -> LotteryHomeHolder(view)
                HOME_REMARK_ONE_PIC_TYPE -> RemarkHomeHolder(view)
                HOME_REMARK_TWO_PIC_TYPE -> RemarkHomeHolder(view)
                HOME_REMARK_MORE_PIC_TYPE -> RemarkHomeHolder(view)
                HOME_REMARK_NOT_PIC_TYPE -> RemarkHomeHolder(view)
                HOME_INTEREST_ONE_TYPE, HOME_INTEREST_NOT_TYPE,
                HOME_INTEREST_MORE_TYPE, HOME_INTEREST_TWO_TYPE -> InterestHomeHolder(view)
                else -> BaseHomeHolder(view)
            }
        }
    }

}
