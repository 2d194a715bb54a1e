// Stand-in for com.somesh.permissionmadeeasy.intefaces.PermissionListener (PermissionMadeEasy;
// the package name is spelled as the callers import it), written from this app's callers.
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
