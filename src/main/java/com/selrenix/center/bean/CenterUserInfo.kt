/*
 * Mutable holder of an optional AuthorInfo, integer flags and counts, optional text fields and an
 * IdentificationBean; numbers start at zero and exIsCache starts false.
 */
package com.selrenix.center.bean

import com.app.base.bean.AuthorInfo
import com.app.base.bean.IdentificationBean

class CenterUserInfo {
    var author: AuthorInfo? = null
    var is_self = 0
    var is_black = 0
    var is_focus = 0

    var focus = 0
    var fans = 0
    var likes = 0

    var location: String? = null
    var gender = 0
    var cover_path: String? = null
    var digest = 0
    var identification: IdentificationBean? = null
    var exIsCache = false
}
