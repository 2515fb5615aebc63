/*
 * Backend replacement (see BackendServer): the endpoints of the start chain (jobs 1 and 2): user info and
 * status, the ad switch, ads and their counters, the launch wallpaper, the push registration.
 */
package com.selsario.digit.host;

public final class StartHandler implements BackendServer.Module {
    @Override
    public void register(BackendServer server) {
    }
}
