/*
 * Plain holder filled from the tip response; id defaults to 0 and content to null.
 */
package com.selsario.digit.bean

/**
 * The creation tip shown above the home screen's create button (G v1/operation/creation).
 */
class HomeCreateTipBean {
    var id: Int = 0
    var content: String? = null
}
