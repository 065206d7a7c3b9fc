package com.valvaria.iticket.event;

import android.graphics.Bitmap;

/**
 * Pairs a bitmap with a count, and both are mutable public fields.
 */
public class BitmapCountHolder {

    public Bitmap bitmap;
    public int count;

    public BitmapCountHolder(Bitmap bitmap, int count) {
        this.bitmap = bitmap;
        this.count = count;
    }
}
