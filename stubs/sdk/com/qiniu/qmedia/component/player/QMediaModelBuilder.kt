// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): builds a QMediaModel.
package com.qiniu.qmedia.component.player

class QMediaModelBuilder {
    private val elements = mutableListOf<QStreamElement>()

    fun addStreamElement(userType: String, urlType: QURLType, quality: Int, url: String, isSelected: Boolean): QMediaModelBuilder {
        elements.add(QStreamElement(userType, urlType, quality, url, isSelected))
        return this
    }

    fun build(isLive: Boolean): QMediaModel = QMediaModel(elements.toList(), isLive)
}
