// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): the player's states.
package com.qiniu.qmedia.component.player

enum class QPlayerState {
    NONE, INIT, PREPARE, PLAYING, PAUSED_RENDER, COMPLETED, SEEKING, STOPPED, ERROR, END
}
