package com.app.base.intface

/**
 * 定义消息id
 */
object HandlerCode {
    /** IM取消黑名单通知  */
    const val CHAT_ACCOUNT_REMOVE = 784

    /** IM账号在别处登录通知  */
    const val CHAT_LOGIN_ANOTHER_DEVICE = 785

    /** IM消息已发送到远程通知  */
    const val CHAT_NEW_MESSAGE = 788

    /** IM刷新消息列表通知  */
    const val CHAT_NEW_MESSAGE_LIST = 787

    /** IM已加入黑名单通知  */
    const val CHAT_BLACK_MESSAGE = 789

    /** im重新加载并滚动到底部  */
    const val CHAT_REFRESH_AND_SCROLL_BOTTOM = 75826
}
