/*
 * Callback that takes a numeric type and an array of URL strings.
 */
package com.app.base.intface;

public interface OnH5OtherRouteListener {

    void other(int type, String[] urlArray);

}
