// Replacement for EasyPermission (com.zyq.easypermission, not served): asks Android for the permissions and answers
// the request's callback whichever activity asked: an AndroidX activity's answer comes back through its result
// registry, another activity's through the result it forwards (onRequestPermissionsResult). When some are
// refused for good and the request says so, a dialog offers the app's settings page and the answer
// follows the user's return from it.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;
import com.zyq.easypermission.bean.EasyTopAlertStyle;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private Application application;
    private EasyAppSettingDialogStyle dialogStyle = new EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_DEFAULT);
    private EasyTopAlertStyle topAlertStyle = new EasyTopAlertStyle(EasyTopAlertStyle.AlertStyle.STYLE_DEFAULT);
    private EasyPermission pending;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }

    public void setDialogStyle(EasyAppSettingDialogStyle style) {
        dialogStyle = style;
    }

    public void setTopAlertStyle(EasyTopAlertStyle style) {
        topAlertStyle = style;
    }

    public boolean hasPermission(String... perms) {
        return denied(application, perms).isEmpty();
    }

    private static List<String> denied(Context context, String[] perms) {
        List<String> out = new ArrayList<>();
        for (String p : perms) {
            if (context == null || ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) out.add(p);
        }
        return out;
    }

    void request(EasyPermission request) {
        if (denied(request.context, request.perms).isEmpty()) {
            if (request.result != null) request.result.onPermissionsAccess(request.requestCode);
            return;
        }
        pending = request;
        if (request.context instanceof ComponentActivity) {
            once((ComponentActivity) request.context, new ActivityResultContracts.RequestMultiplePermissions(), request.perms, granted -> {
                int[] results = new int[request.perms.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = Boolean.TRUE.equals(granted.get(request.perms[i])) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                onRequestPermissionsResult(request.requestCode, request.perms, results, request.context);
            });
            return;
        }
        ActivityCompat.requestPermissions(request.context, request.perms, request.requestCode);
    }

    /** Launches through the activity's result registry and hands the one answer on. */
    private static <I, O> void once(ComponentActivity activity, ActivityResultContract<I, O> contract, I input,
                                    androidx.activity.result.ActivityResultCallback<O> answer) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("easy-permission-" + System.nanoTime(), contract, out -> {
            launcher.get(0).unregister();
            answer.onActivityResult(out);
        }));
        launcher.get(0).launch(input);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) return;
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i]);
        }
        if (refused.isEmpty()) {
            finish(request, refused);
            return;
        }
        boolean forGood = false;
        for (String p : refused) forGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (request.autoOpenAppDetails && forGood) {
            offerSettings(request, activity, refused);
        } else {
            finish(request, refused);
        }
    }

    private void offerSettings(EasyPermission request, Activity activity, List<String> refused) {
        String title = request.alertInfo != null ? request.alertInfo.title : null;
        String message = request.alertInfo != null ? request.alertInfo.content : null;
        // The dialog built here takes only the style's cancel and confirm texts and the alert
        // info's title and content, so the title gravity, sizes and colors set on
        // EasyAppSettingDialogStyle have no effect in this stub, unlike the library, whose
        // settings dialog is styled by them.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(dialogStyle.cancelText, (d, w) -> finish(request, refused))
                .setPositiveButton(dialogStyle.confirmText, (d, w) -> {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    if (activity instanceof ComponentActivity) {
                        once((ComponentActivity) activity, new ActivityResultContracts.StartActivityForResult(), settings,
                                back -> onActivityResult(request.requestCode, back.getResultCode(), back.getData()));
                    } else {
                        activity.startActivityForResult(settings, request.requestCode);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission request = pending;
        if (request == null || request.requestCode != requestCode) return;
        finish(request, denied(request.context, request.perms));
    }

    private void finish(EasyPermission request, List<String> refused) {
        if (pending == request) pending = null;
        if (request.result == null) return;
        if (refused.isEmpty()) request.result.onPermissionsAccess(request.requestCode);
        else request.result.onPermissionsDismiss(request.requestCode, refused);
    }
}
