/*
 * A click on the bound view asks the system to pick an image from the shared external image
 * collection, and the held MainActivity receives the result.
 */
package com.valvaria.iticket.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Starts a pick of an image from the gallery. Request code 2 comes back with the result.
 */
class GalleryClickListener implements View.OnClickListener {
    final MainActivity activity;

    GalleryClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 must stay distinct from the camera's request code 1, so that MainActivity
        // can tell the two results apart.
        activity.startActivityForResult(intent, 2);
    }
}
