/*
 * Closes the hosting activity when the upload screen's cancel text is tapped, so nothing is saved
 * or sent.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PhotoUploadFragment fragment;

    CancelClickListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
