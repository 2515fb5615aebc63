/*
 * Supplies share data for a hot-discussion item, reading title, text and image from its nested
 * tag_id and building the link from the item's own id.
 */
package com.selrenix.label.activity

import com.app.base.Api
import com.selrenix.common.share.IShareParams
import com.selrenix.interest.bean.HotDiscussBean

class HotDiscussShareParams(private val bean: HotDiscussBean) : IShareParams {
    override fun getContentId(): Int {
        // Uses the item's own id when tag_id is null.
        return bean.tag_id?.id ?: bean.id
    }

    override fun shareTitle(): String? {
        return bean.tag_id?.title
    }

    override fun shareContent(): String? {
        return bean.tag_id?.subtitle
    }

    override fun shareImage(): String? {
        return bean.tag_id?.icon
    }

    override fun shareUrl(): String {
        return "${Api.HOT_LABEL_DETAIL_URL}${bean.id}"
    }

    override fun shareHeader(): String {
        return " 在示例社区的标签 "
    }
}
