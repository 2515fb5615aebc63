/*
 * Serializable result of publishing, holding only a nullable lottery_number string.
 */
package com.selrenix.interest.bean

import java.io.Serializable

class PublishInterestResult: Serializable {
    val lottery_number: String? = null
}
