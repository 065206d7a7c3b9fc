/*
 * Wraps one Bitmap in a public, reassignable field.
 */
package com.valvaria.iticket.event;

import android.graphics.Bitmap;

public class ThumbnailHolder {

    public Bitmap bitmap;

    public ThumbnailHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
