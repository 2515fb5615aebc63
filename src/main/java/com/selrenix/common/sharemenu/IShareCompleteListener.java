/*
 * Extends IShareListener with a callback for a completed share.
 */
package com.selrenix.common.sharemenu;

public interface IShareCompleteListener extends IShareListener{
    void onShareComplete();
}
