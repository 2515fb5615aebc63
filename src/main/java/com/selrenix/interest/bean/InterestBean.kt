package com.selrenix.interest.bean

import android.text.TextUtils
import com.app.addition.ad.MobileAdData
import com.app.base.bean.AuthorInfo
import com.selrenix.common.bean.BaseExtraBean
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.bean.InterestExtraBean
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.bean.TagsBean
import com.evil.recycler.inface.IRecyclerData

/**
 * Feed item whose recycleType picks the view layout from post type, quoted post and image shape.
 */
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

    var quotedrow: InterestQuotedBean? = null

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

    var pathArray: ArrayList<String?>? = null

    /**
     * -1 means no cached type; any other value short-circuits recycleType.
     */
    var cacheType = -1

    /**
     * A nonzero value set through the constructor overrides all computed types.
     */
    var recyclerType = 0

    var relativeTime: String? = null

    constructor(recyclerType: Int) {
        this.recyclerType = recyclerType
    }

    constructor() {}

    open val array: ArrayList<String?>
        get() {
            // Built once from imgs_url and cached; later changes to imgs_url are not reflected. A
            // null imgs_url gives an empty list.
            if (pathArray == null) {
                pathArray = ArrayList<String?>()
                imgs_url?.forEach {
                    pathArray?.add(it.path)
                }
            }
            return pathArray!!
        }

    override fun recycleType(): Int {
        // Precedence: explicit recyclerType, then cacheType, then quoted post, then own type.
        if (recyclerType != 0) {
            return recyclerType
        }
        if (cacheType != -1) {
            return cacheType
        }
        // Forwarded post: the view type follows the quoted content
        if (quotedrow != null) {
            when (quotedrow!!.type) {
                1 -> return 1298
                3 -> return 1299
                4 -> {
                    // Null and empty image lists are treated alike as the no-image layout.
                    val imgsCount = if (quotedrow!!.imgs_url != null) quotedrow!!.imgs_url!!.size else null
                    if (imgsCount == null || imgsCount == 0) {
                        return 1280
                    }
                    if (imgsCount == 1) {
                        val path = quotedrow!!.imgs_url!![0]
                        // Integer division: 500x200 gives 2, below 2.5, so only ratios of 3 or
                        // more count as long images. A zero side skips the check.
                        val longType = if (path.width > path.height) {
                            if (0 != path.height && path.width / path.height >= 2.5) 20497 else 0
                        } else {
                            if (0 != path.width && path.height / path.width >= 2.5) 20499 else 0
                        }
                        if (longType != 0) {
                            return longType
                        }
                        // Single images narrower than 500 use a small-image layout.
                        return if (path.width < 500) {
                            20498
                        } else 1281
                    }
                    // Counts above 9 fall back to the no-image type.
                    return when (imgsCount) {
                        2 -> 1282
                        3 -> 1283
                        4 -> 1284
                        5 -> 1285
                        6 -> 1286
                        7 -> 1287
                        8 -> 1288
                        9 -> 1289
                        else -> 1280
                    }
                }
                // Without extra or with have not equal to 1 the plain layout is used; otherwise
                // the count of images picks 0, 1 to 2, or 3 and more.
                6 -> return if (quotedrow!!.extra == null || quotedrow!!.extra!!.have != 1) {
                    1313
                } else {
                    val size = if (quotedrow!!.imgs_url != null) quotedrow!!.imgs_url!!.size else 0
                    when (size) {
                        0 -> 1314
                        1, 2 -> 1315
                        else -> 1317
                    }
                }
                10 -> return 1312
                11 -> return 1297
                14 -> return 1296
            }
            // Quoted types not listed fall back to 256.
            return 256
        }
        when (type) {
            -19 -> return -19
            -17 -> return -17
            0, 4 -> {
                // A nonempty link wins over any images.
                if (!TextUtils.isEmpty(link)) {
                    return 276
                }
                val size = if (imgs_url != null) imgs_url!!.size else null
                if (size == null || size == 0) {
                    return 256
                }
                if (size == 1) {
                    val path = imgs_url!![0]
                    val longType = if (path.width > path.height) {
                        // Same integer ratio rule as the quoted case, with a different set of type
                        // codes.
                        if (0 != path.height && path.width / path.height >= 2.5) 4113 else 0
                    } else {
                        if (0 != path.width && path.height / path.width >= 2.5) 4115 else 0
                    }
                    if (longType != 0) {
                        return longType
                    }
                    return if (path.width < 500) {
                        4114
                    } else 257
                }
                return when (size) {
                    2 -> 258
                    3 -> 259
                    4 -> 260
                    5 -> 261
                    6 -> 262
                    7 -> 263
                    8 -> 264
                    9 -> 265
                    else -> 256
                }
            }
            1 -> return 18
            2 -> return 20
            3 -> return 19
            5 -> return 21
            6 -> return if (extra != null && extra!!.have == 1) {
                val size = if (imgs_url != null) imgs_url!!.size else 0
                when (size) {
                    0 -> 34
                    1, 2 -> 35
                    else -> 37
                }
            } else {
                33
            }
            10 -> return 32
            11 -> return 17
            14 -> return 16
            17 -> return 24
            18 -> return 23
            19, 20 -> return 22
            29 -> return 513
            30 -> return 514
            32 -> return 515
        }
        // Unknown types fall back to the plain text layout.
        return 256
    }


    /**
     * 广告
     */
    open class AD(val ad: MobileAdData) : InterestBean() {

        companion object {
            const val AD_CODE = 2453

            const val AD_CODE_3 = 2454

            const val AD_CODE_TEMP1 = 2455

            const val AD_CODE_TEMP2 = 2456

            const val AD_CODE_TEMP3 = 2457
        }

        override fun recycleType(): Int {
            // Ads with a ready view use template types chosen by index; otherwise fewer than 3
            // images, or none, gives the single type.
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
