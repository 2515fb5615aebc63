/*
 * Callback given the grid and its new page number when the displayed page changes.
 */
package com.selsario.digit.pageddragdropgrid;

/**
 * 页面切换回调
 *
 */
public interface OnPageChangedListener {
    void onPageChanged(PagedDragDropGrid pagedDragDropGrid,
                       int newPageNumber);
}
