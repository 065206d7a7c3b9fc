/*
 * Applies one progress value to the upload screen's bar and percent label, for example 42 becomes
 * "42%". UploadProgressForwarder runs it on the UI thread, since views are not touched from the
 * upload thread.
 */
package com.valvaria.iticket.editor;

class ProgressRunnable implements Runnable {
    final UploadProgressForwarder forwarder;
    final int progress;

    ProgressRunnable(UploadProgressForwarder forwarder, int progress) {
        this.forwarder = forwarder;
        this.progress = progress;
    }

    @Override
    public void run() {
        forwarder.fragment.progressBar.setProgress(progress);
        forwarder.fragment.percentText.setText(progress + "%");
    }
}
