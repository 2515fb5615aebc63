/*
 * Event naming which Scene to refresh; each Scene carries its lowercase string value.
 */
package com.app.base.event

data class InterestRefreshEvent(var scene: Scene) {

    enum class Scene(val value:String) {
        FOCUSED("focused"),
        HOT("hot")
    }
}
