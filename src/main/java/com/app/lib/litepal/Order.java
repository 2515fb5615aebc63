/*
 * RxLitePal.order appends desc for DESC and asc otherwise.
 */
package com.app.lib.litepal;

/** Sort direction for RxLitePal.order. */
public enum Order {
    ASC, DESC
}
