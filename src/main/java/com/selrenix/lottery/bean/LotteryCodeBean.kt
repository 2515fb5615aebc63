/*
 * Stores a lottery code and shows it split by spaces into groups of three characters.
 */
package com.selrenix.lottery.bean

open class LotteryCodeBean {
    var lottery_number //                  	是      	抽奖码
            : String? = null
    val formatCode: String?
        get() = formatCode(lottery_number)

    companion object {
        fun formatCode(code: String?): String? {
            if (code == null) {
                return null
            }
            val stringBuffer = StringBuffer(code)
            // Each insert index i*3+i-1 steps past the i-1 spaces already added, and only times-1
            // gaps are made, so any leftover characters join the last group: "12345678" becomes
            // "123 45678".
            val times = code.length / 3 //需要插入空格
            for (i in 1 until times) {
                stringBuffer.insert(i * 3 + i - 1, ' ')
            }
            return stringBuffer.toString()
        }
    }
}
