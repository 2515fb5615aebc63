/*
 * Implemented by module classes whose onCreate receives the Application object to run their
 * start-up work.
 */
package com.app.base.intface;

import android.app.Application;

/**
 * A module's start-up work, named in the app-init XML asset and started by AppInitHandler with
 * the application.
 */
public interface IApplicationInit {
    void onCreate(Application application);
}
