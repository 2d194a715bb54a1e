/*
 * Wraps a single Bitmap, which stays null until setImagebitmape stores one.
 */
package com.norvalia.GetSet;

import android.graphics.Bitmap;

public class BannerImagesGeSe {

    private Bitmap imagebitmape;

    public Bitmap getImagebitmape() {
        return imagebitmape;
    }

    public void setImagebitmape(Bitmap imagebitmape) {
        this.imagebitmape = imagebitmape;
    }
}
