/*
 * Chains the callbacks, then start checks canWrite and either reports at once or sends the user to
 * the system write-settings page. That page returns no result, so openPage first registers an
 * app-wide activity watcher. The first resume of any app activity after a pause unregisters the
 * watcher and reads canWrite again. dispatch is the single exit, and it picks the granted or the
 * denied action.
 */
package com.app.permission.setting.write;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.app.permission.Action;
import com.app.permission.Rationale;
import com.app.permission.source.Source;

/**
 * From Android 6 the user allows writing system settings on a system page. Granted at once if
 * already allowed; otherwise (after the rationale, if set) that page opens, and the answer is read
 * when an activity of the app comes back to the front.
 */
public class MWriteRequest implements WriteRequest {

    private final Source mSource;
    private Action<Void> mGranted;
    private Action<Void> mDenied;
    private Rationale<Void> mRationale;

    public MWriteRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public WriteRequest onGranted(Action<Void> granted) {
        mGranted = granted;
        return this;
    }

    @Override
    public WriteRequest onDenied(Action<Void> denied) {
        mDenied = denied;
        return this;
    }

    @Override
    public WriteRequest rationale(Rationale<Void> rationale) {
        mRationale = rationale;
        return this;
    }

    private boolean canWrite() {
        // Below Android 6 this is true without asking, and the short-circuit keeps
        // Settings.System.canWrite, which exists from Android 6, from being called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(mSource.getContext());
    }

    @Override
    public void start() {
        if (canWrite()) {
            dispatch(true);
        } else if (mRationale != null) {
            // The rationale gets null as its data because the type is Void. execute goes on to the
            // page, and cancel reports denied without opening it.
            mRationale.showRationale(mSource.getContext(), null, new Rationale.RequestExecutor() {
                @Override
                public void execute() {
                    openPage();
                }

                @Override
                public void cancel() {
                    dispatch(false);
                }
            });
        } else {
            openPage();
        }
    }

    private void openPage() {
        Context context = mSource.getContext();
        // Registered on the Application, so the watcher sees every activity of the app and not
        // only the one that started the request.
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean mPaused;

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume that comes before any pause is skipped, so only a return after the
                // app's screen has left the front counts as the user's answer.
                if (!mPaused) {
                    return;
                }
                // Unregistered before dispatching, so the answer is delivered once even though
                // later resumes keep happening.
                app.unregisterActivityLifecycleCallbacks(this);
                // The page reports nothing back, so the right is read again. Coming back without
                // switching it on yields denied.
                dispatch(canWrite());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mPaused = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The package: URI opens the page for this app rather than the list of all apps.
        mSource.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    private void dispatch(boolean granted) {
        // An outcome with no action set is dropped. Both actions receive null as data.
        Action<Void> action = granted ? mGranted : mDenied;
        if (action != null) {
            action.onAction(null);
        }
    }
}
