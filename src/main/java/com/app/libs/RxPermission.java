package com.app.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions:
 * {@code RxPermission.with(activity).runtime(p1, p2).reminder(text).commit().request()}.
 * commit() keeps those not granted yet; request() asks for them, after showing the reminder first
 * when Android says the user should be told why.
 */
public final class RxPermission {

    public static final int REQUEST_CODE = 0x5250;

    private final Activity activity;
    private String[] permissions = new String[0];
    private String reminder;
    private final List<String> missing = new ArrayList<>();

    private RxPermission(Activity activity) {
        this.activity = activity;
    }

    public static RxPermission with(Activity activity) {
        return new RxPermission(activity);
    }

    public RxPermission runtime(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RxPermission reminder(String reminder) {
        this.reminder = reminder;
        return this;
    }

    public RxPermission commit() {
        missing.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return this;
    }

    public void request() {
        if (missing.isEmpty()) {
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        boolean explain = false;
        for (String permission : asked) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (explain && reminder != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(reminder)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
        }
    }
}
