package com.selrenix.lottery.bean

import com.selrenix.common.bean.TagsBean

/**
 * Lottery detail as returned by the server; field names match the JSON keys, so they must not be
 * renamed.
 */
class LotteryBean {
    var tag: TagsBean? = null //付出标签
    var id = 0 //                   	是      	抽奖ID
    var sponsor_avatar //发起人头像
            : String? = null
    var sponsor_description //抽奖发起人签名
            : String? = null
    var sponsor //                  	是     	发起人名称
            : String? = null
    var content //                   	否      	抽奖内容 带格式内容
            : String? = null
    /**
     * 0 means repost lottery with automatic online draw, 1 means comment lottery with a manual
     * offline draw.
     */
    var share //                   	否      	抽奖形式 0转发抽奖（自动在线开奖） 1评论抽奖（手动线下开奖）
            = 0
    var share_number
            : String? = null
    var sign_up //                	否      	用户是否报名
            = 0
    var sign_up_number
            : String? = null
    /**
     * Unix time in seconds; LotteryCardHolder multiplies end_time by 1000 before formatting.
     */
    var start_time //               	是      	抽奖开始时间
            : Long = 0
    var end_time //                 	是      	抽奖结束时间
            : Long = 0
    /**
     * The card shows 2 as in progress and 3 as drawn; 1 and any other value show as not started.
     */
    var lottery_status //           	否      	抽奖案状态 1：未开始 2：进行中 3已开奖
            = 0
    var status_text //             	否      	抽奖状态文字
            : String? = null
    var winner //                    	是      	获奖用户
            : List<LotteryWinnerBean>? = null
    var num //                       	是      	奖品数量
            : String? = null
    var unit //                      	是      	奖品单位
            : String? = null
    var cover //                    	是      	奖品图片
            : String? = null
    var title //                     	是      	奖品名称
            : String? = null
    var tag_id //                     	是      	奖品类型标签
            = 0
    var tag_id_number //                    	是      	奖品类型标签对于文字
            : String? = null
    var commentnum //                一级评论数
            = 0
    var user_list
            : List<String>? = null
    var participate // 参与用户人数
            = 0
    /**
     * Colour string passed to Color.parseColor; if it is null or cannot be parsed, the card falls
     * back to #415F9B.
     */
    var background_color //                    	背景颜色
            : String? = null
}
