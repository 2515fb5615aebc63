package com.selrenix.common.country;

/**
 * Receives the chosen dialling prefix as a number.
 */
public interface OnSelectCodeListener {

    public void onSelect(int mobile);
}
