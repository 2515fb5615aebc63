/*
 * Bundles one media item: builds its JNI object from the constructor arguments and a control
 * handler that wraps that same object.
 */
package com.qiniu.qmedia.component.player

class QMediaItemContext constructor(model: QMediaModel, logLevel: QLogLevel, localStorageDir: String, startPos: Long = 0, soPath: String? = null) {
    internal val mQPlayMediaJNI = QMediaItemJNI(model, startPos, logLevel, localStorageDir, soPath)

    val playMediaControlHandler = QMediaItemControlHandler(mQPlayMediaJNI)
}
