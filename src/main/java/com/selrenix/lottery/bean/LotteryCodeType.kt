package com.selrenix.lottery.bean

/**
 * How a lottery code is asked for: the "type" field of POST v1/operation/lottery.
 * SIGN_UP: joined by signing up; SHARER: earned by sharing the lottery.
 */
enum class LotteryCodeType(val value: Int) {
    SIGN_UP(1),
    SHARER(2)
}
