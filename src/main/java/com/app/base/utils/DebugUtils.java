/*
 * Both methods have empty bodies, so calling them has no effect.
 */
package com.app.base.utils;

import android.app.Application;

public class DebugUtils {

    public static void init(Application ctx)
    {
    }

    public static void open()
    {
    }
}
