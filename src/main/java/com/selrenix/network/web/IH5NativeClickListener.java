/*
 * The single route method carries the action's code and its values in a varargs array, which may
 * be empty.
 */
package com.selrenix.network.web;

/**
 * Receives the page's native actions that H5NativeClickRouter hands over to the screen: a
 * H5NativeClickRouter.RouteCode and the values read from the link.
 */
public interface IH5NativeClickListener {
    void route(int routeCode, String... values);
}
