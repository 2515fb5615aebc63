/*
 * Callback through which a price dialog reports the prices the user entered.
 */
package com.selrenix.idle.inface;

import com.selrenix.idle.bean.PriceBean;

public interface OnInputPriceListener {
    void onResult(PriceBean priceBean);
}
