/*
 * Starts an upload when the done button is tapped. It puts the screen in its progress state,
 * writes the edited bitmap to a file, asks the media scanner to index that file, and hands the
 * path to the fragment's upload.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.bus.ImageSaver;

class DoneClickListener implements View.OnClickListener {
    final PhotoUploadFragment fragment;

    DoneClickListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.percentText.setVisibility(View.VISIBLE);
        fragment.cancelText.setVisibility(View.GONE);
        // With done disabled, a second upload cannot start while one is running. It stays disabled
        // until an error path turns it back on.
        fragment.doneButton.setEnabled(false);
        fragment.croppedView.dimImage();

        String path = ImageSaver.saveBitmap(fragment.photoBitmap);
        fragment.scanMediaFile(path);
        // uploadPhoto only builds and enqueues the request, so this catch covers building it. For
        // example, a null path from saveBitmap makes new File throw and lands here. Network
        // failures arrive later in UploadCallback.
        try {
            fragment.uploadPhoto(path);
        } catch (Exception e) {
            e.printStackTrace();
            // As ShowErrorRunnable does, so the user can try again.
            fragment.progressBar.setVisibility(View.GONE);
            fragment.percentText.setVisibility(View.GONE);
            fragment.cancelText.setVisibility(View.VISIBLE);
            fragment.doneButton.setEnabled(true);
        }
    }
}
