/*
 * Mutable holder of an optional AuthorInfo and seven integer counters, each starting at zero.
 */
package com.selrenix.center.bean

import com.app.base.bean.AuthorInfo

class CenterHomeBean {
    var author: AuthorInfo? = null
    var coin = 0
    var focus = 0
    var fans = 0
    var likes = 0
    var favorites = 0
    var creates = 0
    var total_draft = 0
}
