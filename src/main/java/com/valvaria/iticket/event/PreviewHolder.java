/*
 * Wraps one Bitmap in a public, reassignable field.
 */
package com.valvaria.iticket.event;

import android.graphics.Bitmap;

public class PreviewHolder {

    public Bitmap bitmap;
    public PreviewHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
