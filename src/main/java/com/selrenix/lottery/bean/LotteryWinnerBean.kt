/*
 * A winner's name and avatar, plus the inherited lottery code.
 */
package com.selrenix.lottery.bean

class LotteryWinnerBean : LotteryCodeBean() {
    var username //                 	是      	用户名
            = ""
    var avatar_path //               	是      	用户头像
            : String? = null
}
