package com.prinefen.ImagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks an image from the gallery or the camera and reads the result back as a Bitmap, decoded
 * no smaller than the minimum size set with setMinQuality.
 */
public class ImagePicker {

    private static int minWidth = 0;
    private static int minHeight = 0;

    public static void setMinQuality(int minW, int minH) {
        minWidth = minW;
        minHeight = minH;
    }

    /**
     * Starts a chooser of the gallery with the camera offered beside it; the result comes back to
     * the activity under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Image");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Null when the pick was cancelled or the image cannot be read. A gallery pick returns a URI;
     * the camera, started without an output file, returns its picture in the "data" extra.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
            return picture instanceof Bitmap ? (Bitmap) picture : null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Halve the size while both sides stay at or above the minimum.
            int sample = 1;
            if (minWidth > 0 && minHeight > 0) {
                while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
