/*
 * Base for photo pickers. A subclass supplies sendToExternalApp, and this class gates it behind
 * the camera permission, keeps the photo's Uri between steps, launches the system crop intent on
 * it and returns the result. The host activity must forward its permission result to
 * handlePermissionResult and its crop result to handleCropResult. mProcessingPhotoUri must be set
 * before startCropActivity runs.
 */
package com.garrolor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Drives the photo pick for TempActivity: permission (request 201), the source app (result 200),
 * then the crop (result 69), whose image goes back to the caller of TempActivity.
 */
public abstract class PickerManager {
    /**
     * All permission, launch and result calls go through this activity, and setActivity replaces
     * it.
     */
    protected Activity activity;
    protected Uri mProcessingPhotoUri;

    public PickerManager(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected abstract void sendToExternalApp();

    public void pickPhotoWithPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            sendToExternalApp();
        } else {
            // 201 is the request code the host must match before it calls handlePermissionResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 201);
        }
    }

    public void handlePermissionResult(int[] grantResults) {
        // An empty result array counts as a denial, and a denial closes the activity with no
        // result set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendToExternalApp();
        } else {
            activity.finish();
        }
    }

    public Uri getImageFile() {
        return mProcessingPhotoUri;
    }

    public void setUri(Uri uri) {
        mProcessingPhotoUri = uri;
    }

    public void startCropActivity() {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(mProcessingPhotoUri, "image/*");
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 69 is the request code the host must match before it calls handleCropResult.
        activity.startActivityForResult(crop, 69);
    }

    public void handleCropResult(Intent data) {
        // When the crop app returns no data Uri, the uncropped photo is returned instead.
        Uri cropped = data.getData() != null ? data.getData() : mProcessingPhotoUri;
        activity.setResult(Activity.RESULT_OK, new Intent().setData(cropped));
        activity.finish();
    }
}
