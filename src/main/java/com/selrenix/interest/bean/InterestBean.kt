/*
 * Holds one feed entry as parsed fields and maps it to an InterestAdapter view type. recycleType
 * checks in a fixed order: a non-zero recyclerType from the constructor, then a cacheType other
 * than -1, then the quoted post's type if the entry quotes one, and only then the entry's own
 * type. For image posts, the number of images and, when there is only one, its shape split the
 * layouts further. The nested AD subclass skips all of this and takes its codes from the ad data
 * alone. array lazily builds and caches the image paths.
 */
package com.selrenix.interest.bean

import android.text.TextUtils
import com.app.addition.ad.MobileAdData
import com.app.base.bean.AuthorInfo
import com.selrenix.common.bean.BaseExtraBean
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.bean.InterestExtraBean
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.bean.TagsBean
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.network.SelrenixTypes
import com.evil.recycler.inface.IRecyclerData

open class InterestBean : BaseExtraBean, IRecyclerData {

    var digest = 0

    var category_id = 0

    var content: String? = null

    var author: AuthorInfo? = null

    var imgs_url: List<ImagePath>? = null

    var cover: String? = null

    var tag_id: List<TagsBean>? = null

    var tagsList: List<TagsBean>? = null

    var title: String? = null

    var extra: InterestExtraBean? = null

    var hot_today: List<TodayHot>? = null

    var is_self = 0

    var top = 0

    var quoted = 0

    /**
     * When non-null, recycleType picks a share layout from this object's type and never looks at
     * the entry's own type.
     */
    var quotedrow: InterestQuotedBean? = null

    /**
     * Read only when quotedrow is null; 0 is handled the same as SelrenixTypes.FEED.
     */
    var type = 0

    var keyword: String? = null

    var tel_type: String? = null

    var link: String? = null

    var agree_num = 0

    var disagree_num = 0

    var score = 0.0

    var userList: List<RecommendUser>? = null

    var recommend = 0

    var _id: String? = null

    var advert: AdvertBean? = null

    var shared = 0

    /**
     * 是否私密
     */
    open val isPrivate: Boolean
        get() = status == 5

    var location: String? = null

    /**
     * Cache behind array; null until array is first read, and once set it is returned as is even
     * if imgs_url changes later.
     */
    var pathArray: ArrayList<String?>? = null

    /**
     * -1 means unset; any other value is returned by recycleType ahead of the quoted and type
     * checks, unless recyclerType is non-zero.
     */
    var cacheType = -1

    /**
     * 0 means unset; any non-zero value is returned by recycleType before anything else is
     * checked.
     */
    var recyclerType = 0

    var relativeTime: String? = null

    constructor(recyclerType: Int) {
        this.recyclerType = recyclerType
    }

    constructor() {}

    /**
     * Copies each path from imgs_url in order on first read. A null imgs_url still caches an empty
     * list, so the result is never null.
     */
    open val array: ArrayList<String?>
        get() {
            if (pathArray == null) {
                pathArray = ArrayList<String?>()
                imgs_url?.forEach {
                    pathArray?.add(it.path)
                }
            }
            return pathArray!!
        }

    override fun recycleType(): Int {
        if (recyclerType != 0) {
            return recyclerType
        }
        if (cacheType != -1) {
            return cacheType
        }
        // Forwarded post: the view type follows the quoted content
        if (quotedrow != null) {
            // Quoted types that match no case here go to INTEREST_DEFAULT_0 below, not on to the
            // own-type switch.
            when (quotedrow!!.type) {
                SelrenixTypes.ARTICLE -> return InterestAdapter.INTEREST_SHARE_ARTICLE
                SelrenixTypes.REPORT -> return InterestAdapter.INTEREST_SHARE_TESTLY_EXPER
                SelrenixTypes.FEED -> {
                    // null when the quoted post has no image list; null and 0 both give
                    // INTEREST_SHARE_0.
                    val imgsCount = if (quotedrow!!.imgs_url != null) quotedrow!!.imgs_url!!.size else null
                    if (imgsCount == null || imgsCount == 0) {
                        return InterestAdapter.INTEREST_SHARE_0
                    }
                    if (imgsCount == 1) {
                        val path = quotedrow!!.imgs_url!![0]
                        // Long images are tested by ratio only when the divisor is non-zero, e.g.
                        // 1500×500 gives 3, at least 2.5, so SHARE_1_LONG1; square images take the
                        // height branch.
                        val longType = if (path.width > path.height) {
                            if (0 != path.height && path.width / path.height >= 2.5) InterestAdapter.INTEREST_SHARE_1_LONG1 else 0
                        } else {
                            if (0 != path.width && path.height / path.width >= 2.5) InterestAdapter.INTEREST_SHARE_1_LONG3 else 0
                        }
                        if (longType != 0) {
                            return longType
                        }
                        // Not long: width under 500 picks the short layout, e.g. 400×300 gives
                        // SHARE_1_SHORT while 800×600 gives SHARE_1.
                        return if (path.width < 500) {
                            InterestAdapter.INTEREST_SHARE_1_SHORT
                        } else InterestAdapter.INTEREST_SHARE_1
                    }
                    // Counts above 9 fall back to SHARE_0, the same as no images.
                    return when (imgsCount) {
                        2 -> InterestAdapter.INTEREST_SHARE_2
                        3 -> InterestAdapter.INTEREST_SHARE_3
                        4 -> InterestAdapter.INTEREST_SHARE_4
                        5 -> InterestAdapter.INTEREST_SHARE_5
                        6 -> InterestAdapter.INTEREST_SHARE_6
                        7 -> InterestAdapter.INTEREST_SHARE_7
                        8 -> InterestAdapter.INTEREST_SHARE_8
                        9 -> InterestAdapter.INTEREST_SHARE_9
                        else -> InterestAdapter.INTEREST_SHARE_0
                    }
                }
                // A quoted review counts as owned only when extra.have is exactly 1; a missing
                // extra or any other value gives the want layout. Owned reviews group by image
                // count: 0, 1 or 2, and 3 or more.
                SelrenixTypes.REVIEW -> return if (quotedrow!!.extra == null || quotedrow!!.extra!!.have != 1) {
                    InterestAdapter.INTEREST_SHARE_REMARK_WANT
                } else {
                    val size = if (quotedrow!!.imgs_url != null) quotedrow!!.imgs_url!!.size else 0
                    when (size) {
                        0 -> InterestAdapter.INTEREST_SHARE_REMARK_OWN0
                        1, 2 -> InterestAdapter.INTEREST_SHARE_REMARK_OWN1
                        else -> InterestAdapter.INTEREST_SHARE_REMARK_OWN3
                    }
                }
                SelrenixTypes.SALE -> return InterestAdapter.INTEREST_SHARE_IDLE
                SelrenixTypes.WHALE_PIC -> return InterestAdapter.INTEREST_SHARE_WHALE_PICTURE
                SelrenixTypes.WHALE_NEWS -> return InterestAdapter.INTEREST_SHARE_WAHLE
            }
            return InterestAdapter.INTEREST_DEFAULT_0
        }
        when (type) {
            InterestAdapter.INTEREST_RECOMMEND_USER2 -> return InterestAdapter.INTEREST_RECOMMEND_USER2
            InterestAdapter.INTEREST_RECOMMEND_USER -> return InterestAdapter.INTEREST_RECOMMEND_USER
            // A null or empty link is skipped; any other link picks the short-video layout ahead
            // of all image checks.
            0, SelrenixTypes.FEED -> {
                if (!TextUtils.isEmpty(link)) {
                    return InterestAdapter.INTEREST_SHORT_VIDEO
                }
                val size = if (imgs_url != null) imgs_url!!.size else null
                if (size == null || size == 0) {
                    return InterestAdapter.INTEREST_DEFAULT_0
                }
                // Same ratio and width tests as the quoted branch, e.g. 500×1500 gives
                // height/width 3 and returns DEFAULT_1_LONG3.
                if (size == 1) {
                    val path = imgs_url!![0]
                    val longType = if (path.width > path.height) {
                        if (0 != path.height && path.width / path.height >= 2.5) InterestAdapter.INTEREST_DEFAULT_1_LONG1 else 0
                    } else {
                        if (0 != path.width && path.height / path.width >= 2.5) InterestAdapter.INTEREST_DEFAULT_1_LONG3 else 0
                    }
                    if (longType != 0) {
                        return longType
                    }
                    return if (path.width < 500) {
                        InterestAdapter.INTEREST_DEFAULT_1_SHORT
                    } else InterestAdapter.INTEREST_DEFAULT_1
                }
                return when (size) {
                    2 -> InterestAdapter.INTEREST_DEFAULT_2
                    3 -> InterestAdapter.INTEREST_DEFAULT_3
                    4 -> InterestAdapter.INTEREST_DEFAULT_4
                    5 -> InterestAdapter.INTEREST_DEFAULT_5
                    6 -> InterestAdapter.INTEREST_DEFAULT_6
                    7 -> InterestAdapter.INTEREST_DEFAULT_7
                    8 -> InterestAdapter.INTEREST_DEFAULT_8
                    9 -> InterestAdapter.INTEREST_DEFAULT_9
                    else -> InterestAdapter.INTEREST_DEFAULT_0
                }
            }
            SelrenixTypes.ARTICLE -> return InterestAdapter.INTEREST_ARTICLE
            SelrenixTypes.PRODUCT -> return InterestAdapter.INTEREST_TESTLY_PRODUCT
            SelrenixTypes.REPORT -> return InterestAdapter.INTEREST_TESTLY_EXPER
            SelrenixTypes.LIVE -> return InterestAdapter.INTEREST_LIVE
            // Same owned or want rule as quoted reviews, e.g. an owned review with three images
            // gives REMARK_OWN3.
            SelrenixTypes.REVIEW -> return if (extra != null && extra!!.have == 1) {
                val size = if (imgs_url != null) imgs_url!!.size else 0
                when (size) {
                    0 -> InterestAdapter.INTEREST_REMARK_OWN0
                    1, 2 -> InterestAdapter.INTEREST_REMARK_OWN1
                    else -> InterestAdapter.INTEREST_REMARK_OWN3
                }
            } else {
                InterestAdapter.INTEREST_REMARK_WANT
            }
            SelrenixTypes.SALE -> return InterestAdapter.INTEREST_IDLE
            SelrenixTypes.WHALE_PIC -> return InterestAdapter.INTEREST_WHALE_PICTURE
            SelrenixTypes.WHALE_NEWS -> return InterestAdapter.INTEREST_WHALE
            SelrenixTypes.ACTIVITY_PK -> return InterestAdapter.INTEREST_ACTIVITY_PK
            SelrenixTypes.ACTIVITY_CLUB -> return InterestAdapter.INTEREST_ACTIVITY_CLUB
            SelrenixTypes.ACTIVITY_SALON, SelrenixTypes.ACTIVITY_SUBJECT -> return InterestAdapter.INTEREST_ACTIVITY_SALON
            SelrenixTypes.FEED_TODAY_HOT -> return InterestAdapter.INTEREST_TODAY_HOT_FOCUS
            SelrenixTypes.VIDEO -> return InterestAdapter.INTEREST_VIDEO
            SelrenixTypes.LOTTERY -> return InterestAdapter.INTEREST_LOTTERY
        }
        // Types with no case, including the recommend-user values only as listed, land here on the
        // same type as a feed post without images.
        return InterestAdapter.INTEREST_DEFAULT_0
    }


    /**
     * 广告
     */
    open class AD(val ad: MobileAdData) : InterestBean() {

        /**
         * Ad view types returned by AD.recycleType; the TEMP codes apply only when the ad carries
         * an adView.
         */
        companion object {
            const val AD_CODE = 2453

            const val AD_CODE_3 = 2454

            const val AD_CODE_TEMP1 = 2455

            const val AD_CODE_TEMP2 = 2456

            const val AD_CODE_TEMP3 = 2457
        }

        /**
         * With an adView, index 1 gives TEMP2, 2 gives TEMP3 and any other value TEMP1. Without
         * one, a null list or fewer than three images gives AD_CODE and three or more give
         * AD_CODE_3. recyclerType, cacheType and the parent's other fields are not consulted.
         */
        override fun recycleType(): Int {
            return if (ad.adView != null) {
                when (ad.index) {
                    1 -> AD_CODE_TEMP2
                    2 -> AD_CODE_TEMP3
                    else -> AD_CODE_TEMP1
                }
            } else {
                if (ad.imgList == null || ad.imgList.size < 3) AD_CODE else AD_CODE_3
            }
        }
    }

}
