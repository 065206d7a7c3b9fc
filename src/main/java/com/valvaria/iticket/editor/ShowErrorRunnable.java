/*
 * Runs on the UI thread after a failed upload. It builds an apology dialog in the fragment's
 * language and returns the upload screen to its idle state so done can be tapped again. It then
 * shows the dialog, and ErrorDialogCallback resets the image when OK is pressed.
 */
package com.valvaria.iticket.editor;

import android.view.View;

import com.valvaria.iticket.dialog.AlertMessageDialog;

class ShowErrorRunnable implements Runnable {
    final UploadCallback callback;

    ShowErrorRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AlertMessageDialog dialog = null;
        switch (callback.fragment.language) {
            case EN:
                dialog = AlertMessageDialog.newInstance("Sorry...", "No internet connection. Please try again.");
                break;

            case THAI:
                dialog = AlertMessageDialog.newInstance("ขออภัย...", "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e23\u0e30\u0e1a\u0e1a\u0e2d\u0e34\u0e19\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
                break;
        }

        // The reset happens whether or not a dialog was built, so the user can always retry.
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.percentText.setVisibility(View.GONE);
        callback.fragment.cancelText.setVisibility(View.VISIBLE);
        callback.fragment.doneButton.setEnabled(true);
        // Only EN and THAI build a dialog. For any other language the screen is reset but no
        // dialog appears.
        if (dialog != null) {
            dialog.setListener(new ErrorDialogCallback(this));
            // Shown through the activity's fragment manager under the tag "dialog". The callback
            // chain leads ErrorDialogCallback back to this fragment.
            dialog.show(callback.fragment.getActivity().getSupportFragmentManager(), "dialog");
        }
    }
}
