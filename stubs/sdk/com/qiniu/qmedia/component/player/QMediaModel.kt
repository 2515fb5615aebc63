// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): what to play.
package com.qiniu.qmedia.component.player

class QMediaModel(val streamElements: List<QStreamElement>, val isLive: Boolean)

class QStreamElement(val userType: String, val urlType: QURLType, val quality: Int, val url: String, val isSelected: Boolean)
