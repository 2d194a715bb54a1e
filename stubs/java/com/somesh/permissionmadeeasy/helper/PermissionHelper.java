// Stand-in for com.somesh.permissionmadeeasy.helper.PermissionHelper (PermissionMadeEasy), which
// no registry here serves. Written from this app's callers, which reach the builder as
// PermissionHelper.Builder(). requestPermissions()
// reports at once when everything is already granted; otherwise it shows the rationale when
// Android asks for one and requests the missing permissions from the activity, whose own
// onRequestPermissionsResult handles the answer (the callers do not forward it here).
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;

public class PermissionHelper {

    private Activity activity;
    private int requestCode;
    private PermissionListener listener;
    private final ArrayList<String> permissions = new ArrayList<>();
    private String rationalMessage;

    public static PermissionHelper Builder() {
        return new PermissionHelper();
    }

    public PermissionHelper with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper setPermissionResultCallback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionHelper askFor(Permission... asked) {
        for (Permission p : asked) {
            Collections.addAll(permissions, p.manifestPermissions);
        }
        return this;
    }

    public PermissionHelper rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionHelper build() {
        return this;
    }

    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
            return;
        }
        final String[] ask = missing.toArray(new String[0]);
        if (explain && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, ask, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }
}
