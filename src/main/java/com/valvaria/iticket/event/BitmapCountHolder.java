package com.valvaria.iticket.event;

import android.graphics.Bitmap;

/**
 * Pairs the photo with its EXIF orientation; both are mutable public fields.
 */
public class BitmapCountHolder {

    public Bitmap bitmap;
    public int orientation;

    public BitmapCountHolder(Bitmap bitmap, int orientation) {
        this.bitmap = bitmap;
        this.orientation = orientation;
    }
}
