/*
 * A chainable write-settings request: onGranted, onDenied and rationale each return the request,
 * and start launches it.
 */
package com.app.permission.setting.write;

import com.app.permission.Action;
import com.app.permission.Rationale;

public interface WriteRequest {
    WriteRequest onGranted(Action<Void> granted);

    WriteRequest onDenied(Action<Void> denied);

    WriteRequest rationale(Rationale<Void> rationale);

    void start();
}
