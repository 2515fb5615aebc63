/*
 * Static checks on the running system. The status bar height is read from the framework's own
 * dimension resource. The two vendor tests read the build display string and, by reflection, a
 * MIUI system property.
 */
package com.selsario.digit.miui;

import android.content.res.Resources;
import android.os.Build;

/** What the old app needs to know of vendor systems (MIUI, Flyme) to lay out under the status bar. */
public class OSHelper {

    /** The status bar height in pixels, from the system dimension. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the dimension was not found, and the height is then reported as 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Flyme names itself in the display build string. */
    public static boolean isFlyMe() {
        // The string is lowercased first, so any capitalisation matches.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** MIUI V6 and later (ro.miui.ui.version.code >= 4) lay the window under a translucent status bar. */
    public static boolean isTranslucentStatusMiUi() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            // SystemProperties is hidden from apps, hence the reflection; the empty default means
            // the property is absent.
            String code = (String) sp.getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.code", "");
            return code != null && !code.isEmpty() && Integer.parseInt(code) >= 4;
        } catch (Exception e) {
            // A missing class, a denied call, or a code that is not a number
            // (NumberFormatException) all count as not translucent.
            return false;
        }
    }
}
