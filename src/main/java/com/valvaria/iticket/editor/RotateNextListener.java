/*
 * Steps the crop view one entry through CropFragment.ROTATIONS after dropping the EXIF orientation
 * and the initial zoom. The shared rotationIndex moves back one place, or forward when the view is
 * flipped.
 */
package com.valvaria.iticket.editor;

import android.media.ExifInterface;
import android.view.View;

class RotateNextListener implements View.OnClickListener {
    final CropFragment editor;

    RotateNextListener(CropFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.orientation = ExifInterface.ORIENTATION_UNDEFINED;
        editor.cropView.setInitZoom(false);
        // A flipped image turns the other way, so the step direction is swapped
        if (editor.cropView.isFlipped()) {
            editor.rotationIndex = (editor.rotationIndex + 1) % CropFragment.ROTATIONS.length;
        } else {
            // Adding the length first keeps the index from going negative, because Java's % keeps
            // the dividend's sign. With four entries, index 0 becomes (4 + 0 - 1) % 4 = 3.
            editor.rotationIndex = (CropFragment.ROTATIONS.length + editor.rotationIndex - 1) % CropFragment.ROTATIONS.length;
        }
        editor.cropView.setRotation(CropFragment.ROTATIONS[editor.rotationIndex]);
    }
}
