package com.selrenix.label.bean

/**
 * A followed tag in the follow lists (v1/user/follow-tag, v1/user/attentioned-tag); is_attention is 1
 * while the current user follows it.
 */
class FollowTags {
    var id: Int = 0
    var title: String? = null
    var icon: String? = null
    var follow_num: Int = 0
    var is_attention: Int = 0
}
