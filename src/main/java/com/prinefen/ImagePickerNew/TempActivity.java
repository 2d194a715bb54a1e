/*
 * Runs a photo pick-and-crop flow through the shared PickerManager. On creation the activity hands
 * itself to the manager and starts a pick that asks for permission first. Activity and permission
 * results then come back here and are passed to the manager. A picked or captured photo supplies
 * the URI that cropping starts from, and the crop result's data goes back to the manager. A non-OK
 * result, a crop result without data, or an unexpected permission request code closes the
 * activity.
 */
package com.prinefen.ImagePickerNew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garrolor.GlobalHolder;
import com.garrolor.PickerManager;
import com.norvalia.location.LocationPermissionActivity;

public class TempActivity extends LocationPermissionActivity {
    PickerManager pickerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerManager = GlobalHolder.getInstance().getPickerManager();
        // The activity is registered on the manager before the pick starts, so the manager already
        // holds it when the results arrive here.
        pickerManager.setActivity(this);
        pickerManager.pickPhotoWithPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result for any request ends the activity without the manager being
        // told.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            // crop result
            case 69:
                if (data != null) {
                    pickerManager.handleCropResult(data);
                } else {
                    finish();
                }
                break;
            // picked or captured photo
            case 200:
                // When the result carries no Intent or no data URI, the image URI comes from
                // pickerManager.getImageFile() instead.
                Uri uri = data != null && data.getData() != null ? data.getData() : pickerManager.getImageFile();
                // The URI is stored first, so it is already set on the manager when cropping is
                // started on the next line.
                pickerManager.setUri(uri);
                pickerManager.startCropActivity();
                break;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 201 passes its grant results to the manager; any other code closes
            // the activity.
            case 201:
                pickerManager.handlePermissionResult(grantResults);
                break;
            default:
                finish();
                break;
        }
    }



}
