/*
 * Implements WriteRequest for systems that grant the right at install. Only the granted action is
 * kept, and start calls it straight away.
 */
package com.app.permission.setting.write;

import com.app.permission.Action;
import com.app.permission.Rationale;
import com.app.permission.source.Source;

/**
 * Before Android 6 the right to write system settings comes with the install, so the request is
 * granted at once.
 */
public class LWriteRequest implements WriteRequest {

    private final Source mSource;
    private Action<Void> mGranted;

    public LWriteRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public WriteRequest onGranted(Action<Void> granted) {
        mGranted = granted;
        return this;
    }

    @Override
    public WriteRequest onDenied(Action<Void> denied) {
        // The denied action is dropped, because denial cannot happen on this path.
        return this;
    }

    @Override
    public WriteRequest rationale(Rationale<Void> rationale) {
        return this;
    }

    @Override
    public void start() {
        // Does nothing when no granted action was set. The action receives null, since the data
        // type is Void.
        if (mGranted != null) {
            mGranted.onAction(null);
        }
    }
}
