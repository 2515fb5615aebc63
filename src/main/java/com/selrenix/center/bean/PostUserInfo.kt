/*
 * Collects optional profile fields and turns the set ones into request parameters.
 */
package com.selrenix.center.bean

/**
 * A partial profile change (PUT v1/user-profile): only the fields that are set are sent.
 */
class PostUserInfo {
    var gender: String? = null
    var birthday: String? = null
    var province: String? = null
    var city: String? = null
    var introduce: String? = null

    fun getParams(): Map<String, String> {
        // LinkedHashMap keeps the order gender, birthday, province, city, introduce; only city set
        // gives one entry, nothing set an empty map.
        val map = LinkedHashMap<String, String>()
        gender?.let { map["gender"] = it }
        birthday?.let { map["birthday"] = it }
        province?.let { map["province"] = it }
        city?.let { map["city"] = it }
        introduce?.let { map["introduce"] = it }
        return map
    }
}
