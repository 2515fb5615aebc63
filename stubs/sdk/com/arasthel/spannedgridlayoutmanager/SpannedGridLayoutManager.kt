// Stand-in for com.arasthel:spannedgridlayoutmanager (not served): written from its callers.
// A grid of square cells, `spans` across; each item takes the SpanSize its lookup gives and is put
// in the first free place, row by row. It lays out all items at once (the multi-image grids it
// serves hold at most nine) and does not scroll.
package com.arasthel.spannedgridlayoutmanager

import androidx.recyclerview.widget.RecyclerView

class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) : RecyclerView.LayoutManager() {

    enum class Orientation { VERTICAL, HORIZONTAL }

    open class SpanSizeLookup {
        open fun getSpanSize(position: Int): SpanSize = SpanSize(1, 1)
    }

    var spanSizeLookup: SpanSizeLookup? = null

    /**
     * Both cover every item after a layout, because all items are laid out at once; in the library
     * they follow the scrolled window.
     */
    var firstVisiblePosition = 0
        private set
    var lastVisiblePosition = -1
        private set

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = state.itemCount
        if (count == 0) {
            firstVisiblePosition = 0
            lastVisiblePosition = -1
            return
        }
        val vertical = orientation == Orientation.VERTICAL
        val extent = if (vertical) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        val cell = extent / spans
        // taken[line] = cells used across that line
        val taken = ArrayList<BooleanArray>()
        fun free(line: Int, across: Int, w: Int, h: Int): Boolean {
            if (across + w > spans) return false
            for (l in line until line + h) {
                while (taken.size <= l) taken.add(BooleanArray(spans))
                for (a in across until across + w) if (taken[l][a]) return false
            }
            return true
        }
        for (position in 0 until count) {
            val size = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            val w = if (vertical) size.width.coerceIn(1, spans) else size.height.coerceIn(1, spans)
            val h = if (vertical) size.height.coerceAtLeast(1) else size.width.coerceAtLeast(1)
            var line = 0
            var across = 0
            while (!free(line, across, w, h)) {
                across++
                if (across + w > spans) {
                    across = 0
                    line++
                }
            }
            for (l in line until line + h) for (a in across until across + w) taken[l][a] = true
            val view = recycler.getViewForPosition(position)
            addView(view)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            lp.width = w * cell
            lp.height = h * cell
            measureChildWithMargins(view, 0, 0)
            val x = across * cell
            val y = line * cell
            if (vertical) {
                layoutDecoratedWithMargins(view, paddingLeft + x, paddingTop + y, paddingLeft + x + w * cell, paddingTop + y + h * cell)
            } else {
                layoutDecoratedWithMargins(view, paddingLeft + y, paddingTop + x, paddingLeft + y + h * cell, paddingTop + x + w * cell)
            }
        }
        firstVisiblePosition = 0
        lastVisiblePosition = count - 1
    }
}
