/*
 * Launches the camera app to capture a photo into a new JPEG in the shared Pictures directory,
 * handing the camera a FileProvider content URI and keeping that URI in the inherited
 * mProcessingPhotoUri field before the capture starts with request code 200.
 */
package com.garrolor;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CameraPickerManager extends PickerManager {

    public CameraPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name comes from System.currentTimeMillis, so each capture gets a new name such
        // as 1234567890123.jpg.
        File filePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        // getUriForFile throws IllegalArgumentException when no provider with the package name
        // plus ".provider" authority covers this path.
        mProcessingPhotoUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", filePath);
        mProcessingPhotoUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", filePath);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(cameraIntent, 200);
    }
}
