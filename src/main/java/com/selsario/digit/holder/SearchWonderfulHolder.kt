/*
 * Reuses SearchHotHolder's binding unchanged and only reports route index 2.
 */
package com.selsario.digit.holder

import android.view.View

class SearchWonderfulHolder(itemView: View) : SearchHotHolder(itemView) {
    override fun routeIndex(): Int {
        return 2
    }
}
