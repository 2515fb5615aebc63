/*
 * Final outcome: true with a parsed GtResult, or false with null.
 */
package com.selrenix.common.gt;

import com.selrenix.common.bean.GtResult;

public interface IsNeedGtListener {
    void onGt(boolean need, GtResult result);
}
