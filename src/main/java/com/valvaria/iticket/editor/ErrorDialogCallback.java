/*
 * When the upload error dialog is confirmed, sets the upload screen's image view back to the
 * fragment's photoBitmap. The fragment is reached through the runnable and callback that raised
 * the dialog.
 */
package com.valvaria.iticket.editor;

import com.valvaria.iticket.dialog.AlertListener;

class ErrorDialogCallback implements AlertListener {
    final ShowErrorRunnable runnable;

    ErrorDialogCallback(ShowErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onOk() {
        runnable.callback.fragment.croppedView.setImageBitmap(runnable.callback.fragment.photoBitmap);
    }
}
