// Stand-in for com.arasthel:spannedgridlayoutmanager (not served): the cell size of one item.
package com.arasthel.spannedgridlayoutmanager

/** How many columns ([width]) and rows ([height]) an item of the spanned grid takes. */
data class SpanSize(val width: Int, val height: Int)
