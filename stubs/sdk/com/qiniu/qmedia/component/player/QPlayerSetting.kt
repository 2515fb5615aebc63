// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): player settings.
package com.qiniu.qmedia.component.player

object QPlayerSetting {
    enum class QPlayerSeek {
        QPLAYER_SEEK_SETTING_NORMAL, QPLAYER_SEEK_SETTING_ACCURATE
    }
}
