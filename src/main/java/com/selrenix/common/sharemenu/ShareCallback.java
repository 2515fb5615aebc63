/*
 * Gives ShareController the share params and the listeners its menu actions call.
 */
package com.selrenix.common.sharemenu;

import com.selrenix.common.share.IShareParams;

public interface ShareCallback {

    IShareParams getShareParams();

    IShareListener getShareListener();

    IMoreListener getMoreListener();
}
