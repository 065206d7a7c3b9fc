/*
 * Toggles the crop view's flip state on tap. RotateNextListener and RotatePrevListener read that
 * state to choose their step direction.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class EditorActionListener implements View.OnClickListener {
    final CropFragment editor;

    EditorActionListener(CropFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.cropView.toggleFlip();
    }
}
