/*
 * Gives the picture list fragments one shared layout, fragment_pic_recycler_view, through
 * createViewRes.
 */
package com.selrenix.whaleimage.fragment

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.whaleimage.R

abstract class BasePictureRecyclerViewFragment : RecyclerViewFragment() {

    override fun createViewRes(): Int {
        return R.layout.fragment_pic_recycler_view

    }
}
