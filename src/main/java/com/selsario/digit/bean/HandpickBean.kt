/*
 * Holds one mixed feed item as a flat set of fields and converts it on demand into an interest,
 * whale or experience bean. Each converter returns its matching pre-set bean field if that field
 * is not null. Otherwise it builds a new bean by copying the fields not declared in this class
 * (id, status, timing, counters) plus its own subset of the fields below. The built bean is never
 * stored back, so every call on an item with no pre-set bean returns a fresh object, and edits to
 * that object do not reach this item.
 */
package com.selsario.digit.bean

import com.app.base.bean.AuthorInfo
import com.selrenix.common.bean.BaseExtraBean
import com.selrenix.common.bean.ImagePath
import com.selrenix.common.bean.InterestExtraBean
import com.selrenix.common.bean.InterestQuotedBean
import com.selrenix.common.bean.TagsBean
import com.selrenix.experience.bean.ExperBean
import com.selrenix.interest.bean.AdvertBean
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.bean.RecommendUser
import com.selrenix.interest.bean.TodayHot
import com.selrenix.whalewen.bean.LiveExtra
import com.selrenix.whalewen.bean.WhaleBean
import com.evil.recycler.inface.IRecyclerData

/**
 * As recycler data, the item reports its view type through recycleType.
 */
class HandpickBean : BaseExtraBean(), IRecyclerData {

    /**
     * These three beans act as ready results: when one is set, its converter returns it unchanged
     * and copies none of the flat fields into it.
     */
    var interestBean: InterestBean? = null
    var whaleBean: WhaleBean? = null
    var experBean: ExperBean? = null

    var pathArray: ArrayList<String?>? = null
    /**
     * Every converter copies relativeTime; none copies relative_time.
     */
    var relativeTime: String? = null

    var keyword: String? = null

    var tagsList: List<TagsBean>? = null
    var userList: List<RecommendUser>? = null
    var hot_today: List<TodayHot>? = null
    var extra: InterestExtraBean? = null

    var advert: AdvertBean? = null

    var imgs_url: List<ImagePath>? = null
    var pushed: Int = 0
    var quotedrow: InterestQuotedBean? = null
    var img: List<String>? = null
    /**
     * Only toInterestBean copies recyclerType; recycleType returns type instead.
     */
    var recyclerType: Int = 0
    /**
     * Starts at -1 rather than 0, and only the interest bean receives it.
     */
    var cacheType: Int = -1
    /**
     * Only toWhaleBean copies num.
     */
    var num: String? = null
    var agree_num: Int = 0
    var disagree_num: Int = 0

    /**
     * Used as the recycler view type and copied into interest and whale beans, but not into the
     * experience bean.
     */
    var type: Int = 0
    /**
     * Only the interest bean receives the score.
     */
    var score: Double = 0.toDouble()
    var _id: String? = null
    var title: String? = null
    var cover: String? = null
    var link: String? = null
    var content: String? = null
    var author: AuthorInfo? = null
    var recommend: Int = 0
    var shared: Int = 0
    var quoted: Int = 0
    var digest: Int = 0
    var category_id: Int = 0
    var top: Int = 0
    var is_self: Int = 0

    /**
     * Only the whale bean receives the summary.
     */
    var summary: String? = null

    // 话题
    var tag_id: List<TagsBean>? = null

    var tel_type: String? = null
    /**
     * Only the experience bean receives test_id.
     */
    var test_id: Int = 0


    // 鲸记
    var relative_time: String? = null
    /**
     * unit, from, column_id and cate_name are copied only by toWhaleBean.
     */
    var unit: String? = null
    var from: String? = null
    var column_id: String? = null
    var cate_name: String? = null

    /**
     * The whale and experience beans take tags, while the interest bean takes tag_id and tagsList
     * instead.
     */
    var tags: List<TagsBean>? = null

    /**
     * Copies the widest set of fields, including list data such as hot_today, userList, advert and
     * keyword. No converted data is cached, so repeated calls allocate new beans.
     */
    fun toInterestBean(): InterestBean {
        var interestBean = this.interestBean
        if (interestBean == null) {
            interestBean = InterestBean()
            interestBean!!.id = id
            interestBean!!.aid = aid
            interestBean!!.status = status
            interestBean!!.send_at = send_at
            interestBean!!.close_at = close_at
            interestBean!!.updated_at = updated_at
            interestBean!!.created_at = created_at
            interestBean!!.start_time = start_time
            interestBean!!.end_time = end_time
            interestBean!!.issue_date = issue_date
            interestBean!!.list_time = list_time
            interestBean!!.is_like = is_like
            interestBean!!.is_favourite = is_favourite
            interestBean!!.is_focus = is_focus
            interestBean!!.liketimes = liketimes
            interestBean!!.commentnum = commentnum
            interestBean!!.membernum = membernum
            // Image paths, quote, counts and interest-only lists pass by reference, so the new
            // bean shares these lists with this item.
            interestBean!!.imgs_url = imgs_url
            interestBean!!.type = type
            interestBean!!._id = _id
            interestBean!!.score = score
            interestBean!!.title = title
            interestBean!!.cover = cover
            interestBean!!.link = link
            interestBean!!.content = content
            interestBean!!.recommend = recommend
            interestBean!!.shared = shared
            interestBean!!.quoted = quoted
            interestBean!!.category_id = category_id
            interestBean!!.top = top
            interestBean!!.is_self = is_self
            interestBean!!.digest = digest
            interestBean!!.author = author
            interestBean!!.tag_id = tag_id
            interestBean!!.tel_type = tel_type
            interestBean!!.relativeTime = relativeTime
            interestBean!!.extra = extra
            interestBean!!.hot_today = hot_today
            interestBean!!.userList = userList
            interestBean!!.tagsList = tagsList
            interestBean!!.recyclerType = recyclerType
            interestBean!!.cacheType = cacheType
            interestBean!!.quotedrow = quotedrow
            interestBean!!.pathArray = pathArray
            interestBean!!.advert = advert
            interestBean!!.keyword = keyword
            interestBean!!.agree_num = agree_num
            interestBean!!.disagree_num = disagree_num
        }
        return interestBean!!
    }

    /**
     * Copies the shared fields plus the whale-only text fields, then builds a separate live-extra
     * object rather than reusing extra.
     */
    fun toWhaleBean(): WhaleBean {
        var whaleBean = this.whaleBean
        if (whaleBean == null) {
            whaleBean = WhaleBean()
            whaleBean!!.id = id
            whaleBean!!.aid = aid
            whaleBean!!.status = status
            whaleBean!!.send_at = send_at
            whaleBean!!.close_at = close_at
            whaleBean!!.updated_at = updated_at
            whaleBean!!.created_at = created_at
            whaleBean!!.start_time = start_time
            whaleBean!!.end_time = end_time
            whaleBean!!.issue_date = issue_date
            whaleBean!!.list_time = list_time
            whaleBean!!.is_like = is_like
            whaleBean!!.is_favourite = is_favourite
            whaleBean!!.is_focus = is_focus
            whaleBean!!.liketimes = liketimes
            whaleBean!!.commentnum = commentnum
            whaleBean!!.membernum = membernum
            whaleBean!!._id = _id
            whaleBean!!.title = title
            whaleBean!!.content = content
            whaleBean!!.summary = summary
            whaleBean!!.cover = cover
            whaleBean!!.type = type
            whaleBean!!.relativeTime = relativeTime
            whaleBean!!.author = author
            whaleBean!!.num = num
            whaleBean!!.unit = unit
            whaleBean!!.from = from
            whaleBean!!.cate_name = cate_name
            whaleBean!!.column_id = column_id
            whaleBean!!.tags = tags

            // A new LiveExtra is always attached, even when extra is null. Example: with extra
            // null, start_time and end_time become 0L, and live_type and live_status become 0.
            val extra = LiveExtra()
            // this.extra is needed because the local val extra shadows the field. Without it, the
            // line would read the new empty object.
            extra.start_time = this.extra?.start_time ?: 0L
            extra.end_time = this.extra?.end_time ?: 0L
            extra.live_type = this.extra?.live_type ?: 0
            extra.live_status = this.extra?.live_status ?: 0
            whaleBean!!.extra = extra

        }
        return whaleBean!!
    }

    /**
     * Copies the smallest set of fields. It has no type, _id or score, so an experience bean built
     * here keeps its own defaults for those.
     */
    fun toExperBean(): ExperBean {
        var experBean = this.experBean
        if (experBean == null) {
            experBean = ExperBean()
            experBean!!.id = id
            experBean!!.aid = aid
            experBean!!.status = status
            experBean!!.send_at = send_at
            experBean!!.close_at = close_at
            experBean!!.updated_at = updated_at
            experBean!!.created_at = created_at
            experBean!!.start_time = start_time
            experBean!!.end_time = end_time
            experBean!!.issue_date = issue_date
            experBean!!.list_time = list_time
            experBean!!.is_like = is_like
            experBean!!.is_favourite = is_favourite
            experBean!!.is_focus = is_focus
            experBean!!.liketimes = liketimes
            experBean!!.commentnum = commentnum
            experBean!!.membernum = membernum
            experBean!!.test_id = test_id
            experBean!!.cover = cover

            experBean!!.title = title
            experBean!!.content = content
            experBean!!.relativeTime = relativeTime
            experBean!!.author = author

            experBean!!.tags = tags
        }
        return experBean!!
    }

    /**
     * The view type is the content type field, so two items with equal type share a layout
     * whatever recyclerType holds.
     */
    override fun recycleType(): Int {
        return type
    }

}
