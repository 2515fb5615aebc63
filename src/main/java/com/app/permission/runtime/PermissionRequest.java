/*
 * The rationale and the granted and denied callbacks all take the list of permission names as
 * their data. start is the call that acts on them.
 */
package com.app.permission.runtime;

import com.app.permission.Action;
import com.app.permission.Rationale;

import java.util.List;

/**
 * A runtime permission request; the setters chain before start() runs it.
 */
public interface PermissionRequest {

    PermissionRequest rationale(Rationale<List<String>> rationale);

    PermissionRequest onGranted(Action<List<String>> granted);

    PermissionRequest onDenied(Action<List<String>> denied);

    void start();
}
