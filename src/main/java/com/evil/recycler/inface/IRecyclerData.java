/*
 * Multi-type adapters ask each item for its view type through this method.
 */
package com.evil.recycler.inface;

/**
 * A list item that names its own view type (used by the multi-type adapters).
 */
public interface IRecyclerData {
    int recycleType();
}
