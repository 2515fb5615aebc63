/*
 * Carries one mutable integer; the companion exposes one fixed integer constant.
 */
package com.selrenix.center.event

class CenterReturnEvent(var fragment: Int) {

    companion object {
        val CENTER_SETTING_FRAGMENT = 296
    }
}
