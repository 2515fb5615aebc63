/*
 * Sets the spacing around each image cell of a multi-image RecyclerView grid. It picks each cell's
 * left, top, right and bottom offsets from the adapter's image count (1 to 9) and the cell's
 * layout position. Cells with a zero left offset take a right margin, and cells with a zero right
 * offset take a left margin, so neighbours are split by a margin on each side of the seam. Every
 * handled cell gets a bottom margin.
 */
package com.arasthel.spannedgridlayoutmanager.sample

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selrenix.interest.imagemuilt.ImageMulitAdapter

// Spacing for the multi-image grid; each cell's offsets depend on how many images are shown
class SpaceItemDecorator(val margin: Int) : RecyclerView.ItemDecoration() {

    /**
     * RecyclerView calls this for each child. The parent's adapter must be an ImageMulitAdapter,
     * or the cast below throws.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {

        val adapter = parent.adapter as ImageMulitAdapter
        val count = adapter.dataCount
        // Uses the layout position rather than the adapter position, so the offsets follow where
        // the view sits in the current layout pass.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

        // A count outside 1 to 9 matches no branch, so outRect stays exactly as it was passed in.
        when (count) {
            // A single image gets only top and bottom margins and no side spacing.
            1 -> outRect.set(0, margin, 0, margin)
            // With margin 8, the first image gets right 8 and the second gets left 8, which leaves
            // a 16 gap between them.
            2 -> if (position == 0) {
                outRect.set(0, 0, margin, margin)
            } else {
                outRect.set(margin, 0, 0, margin)
            }
            // Position 0 and any position past 2 fall into else. Only position 2 also gets a top
            // margin.
            3 -> when (position) {
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(margin, margin, 0, margin)
                else -> outRect.set(0, 0, margin, margin)
            }
            4 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(0, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
            5 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(0, margin, margin, margin)
                // Of the five cells, only position 3 has margins on all four sides.
                3 -> outRect.set(margin, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
            6 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(margin, margin, 0, margin)
                3 -> outRect.set(0, margin, margin, margin)
                4 -> outRect.set(margin, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
            7 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(0, margin, margin, margin)
                3 -> outRect.set(margin, margin, 0, margin)
                4 -> outRect.set(0, margin, margin, margin)
                5 -> outRect.set(margin, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
            8 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                1 -> outRect.set(margin, 0, 0, margin)
                2 -> outRect.set(0, margin, margin, margin)
                3 -> outRect.set(margin, margin, margin, margin)
                4 -> outRect.set(margin, margin, 0, margin)
                5 -> outRect.set(0, margin, margin, margin)
                6 -> outRect.set(margin, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
            9 -> when (position) {
                0 -> outRect.set(0, 0, margin, margin)
                // With nine images, position 1 takes both side margins, and positions 4 and 7 take
                // margins on all four sides.
                1 -> outRect.set(margin, 0, margin, margin)
                2 -> outRect.set(margin, 0, 0, margin)
                3 -> outRect.set(0, margin, margin, margin)
                4 -> outRect.set(margin, margin, margin, margin)
                5 -> outRect.set(margin, margin, 0, margin)
                6 -> outRect.set(0, margin, margin, margin)
                7 -> outRect.set(margin, margin, margin, margin)
                else -> outRect.set(margin, margin, 0, margin)
            }
        }
    }

}
