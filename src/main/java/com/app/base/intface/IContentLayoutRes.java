package com.app.base.intface;

/**
 * Supplies the layout resource used as the content view.
 */
public interface IContentLayoutRes {

    /**
     * layout布局
     *
     * @return int
     */
    int contentLayoutRes();
}
