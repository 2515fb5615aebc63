package com.selrenix.interest.activity

/**
 * ARouter paths of the interest screens, as registered in ARouter$$Group$$interest.
 */
object Path {
    const val InterestDetailActivity = "/interest/InterestDetailActivity"
    const val PublishInterestActivity = "/interest/InterestPublishActivity"
}
