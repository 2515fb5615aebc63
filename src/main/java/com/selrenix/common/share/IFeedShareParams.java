/*
 * Share parameters for feed items, adding the type passed when posting in-app.
 */
package com.selrenix.common.share;

public interface IFeedShareParams extends IShareParams {

    int getSelrenixType();
}
