/*
 * Callbacks for the non-share menu actions that ShareController dispatches by label.
 */
package com.selrenix.common.sharemenu;

public interface IMoreListener {
    void onEdit();
    void onFont();
    void onDelete();
    void onReport();
    void onComplete();
}
