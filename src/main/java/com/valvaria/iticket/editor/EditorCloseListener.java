/*
 * Abandons the crop editor. It releases the cropped, preview and original bitmaps through the
 * fragment's recycleBitmap, then finishes the activity.
 */
package com.valvaria.iticket.editor;

import android.view.View;

class EditorCloseListener implements View.OnClickListener {
    final CropFragment editor;

    EditorCloseListener(CropFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.recycleBitmap(editor.croppedBitmap);
        editor.recycleBitmap(editor.previewBitmap);
        editor.recycleBitmap(editor.photoBitmap);
        editor.getActivity().finish();
    }
}
