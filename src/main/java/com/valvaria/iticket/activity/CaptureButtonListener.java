package com.valvaria.iticket.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Starts a camera app that saves its photo into a file from MainActivity.createImageFile.
 */
class CaptureButtonListener implements View.OnClickListener {
    final MainActivity activity;

    CaptureButtonListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = activity.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Nothing is started if no camera app resolves or the file was not created.
                // Request code 1 comes back with the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
