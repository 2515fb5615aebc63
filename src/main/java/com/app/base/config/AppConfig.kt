/*
 * Groups string key constants for night mode, night skin and first launch, plus one Boolean
 * constant set to true.
 */
package com.app.base.config

interface AppConfig {
    companion object{
        //是否系统默认
        const val APP_SYSTEM_NIGHT_MODE = "SystemDrakMode"
        //是否夜间模式
        const val APP_NIGHT_MODE = "nightMode"
        const val IS_FIRST_OPEN_APP = "isFirstSelrenix"
        const val APP_NIGHT_SKIN = "night.skin"
        const val APP_SYSTEM_NIGHT = true
    }
}
