/*
 * Callbacks for failed opens and for the start and end of reconnect attempts. Each gives the front
 * URL, its URL type and the real URL, with results as OpenError cases.
 */
package com.qiniu.qmedia.component.player

interface QIPlayerMediaNetworkListener {
    fun onOpenFailed(frontUrlUsed: String, type: QURLType, realUrlUsed: String, error: OpenError)
    fun onReconnectStart(frontUrlRunning: String, type: QURLType, realUrlRunning: String, times: Int)
    fun onReconnectEnd(frontUrlRunning: String, type: QURLType, realUrlRunning: String, times: Int, error: OpenError)

    enum class OpenError(val error: Int) {
        UNKOWN(10000),
        NONE(0),
        IOERROR(-5),
        INTERRUPT(-1414092869),
        URL_INVALID(-875574520),
        FORMAT_INVALID(-1094995529);

        companion object {
            /**
             * Unmatched codes map to UNKOWN, not NONE, so NONE means an exact 0 only.
             */
            fun valueOf(value: Int): OpenError = values().find { it.error == value } ?: UNKOWN
        }

    }
}
