/*
 * Reads the active network from the system connectivity service, using the inherited getContext(),
 * and reduces it to either a connected flag or a coarse State.
 */
package com.app.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state of the device.
 */
public class NetworkUtils extends Util {

    public enum State {
        NONE, WIFI, MOBILE, OTHER
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network, so both public methods then return false or
        // NONE.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static State getNetWorkState() {
        NetworkInfo info = activeInfo();
        // A network that exists but is not yet connected counts as NONE, not as its type.
        if (info == null || !info.isConnected()) return State.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return State.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return State.MOBILE;
            default:
                return State.OTHER;
        }
    }
}
