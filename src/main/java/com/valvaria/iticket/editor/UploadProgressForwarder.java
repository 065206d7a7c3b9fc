/*
 * Relays progress reports from FileRequestBody on the upload thread to the UI thread by posting a
 * ProgressRunnable for each value.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.upload.ProgressListener;

class UploadProgressForwarder implements ProgressListener {
    final PhotoUploadFragment fragment;

    UploadProgressForwarder(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {
        fragment.getActivity().runOnUiThread(new ProgressRunnable(this, progress));
    }
}
