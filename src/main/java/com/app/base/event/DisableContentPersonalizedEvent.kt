package com.app.base.event

/**
 * 个性化内容推荐开关变化
 */
class DisableContentPersonalizedEvent(val disable: Boolean)
