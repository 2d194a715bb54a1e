// Stand-in for com.somesh.permissionmadeeasy.enums.Permission (PermissionMadeEasy), which no
// registry here serves. The callers ask only for LOCATION.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    public final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }
}
