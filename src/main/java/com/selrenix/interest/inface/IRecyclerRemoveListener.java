/*
 * Declares a single no-argument callback, onChange, for listeners to implement.
 */
package com.selrenix.interest.inface;

public interface IRecyclerRemoveListener {
    void onChange();
}
